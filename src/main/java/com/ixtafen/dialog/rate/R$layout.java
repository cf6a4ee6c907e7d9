package com.ixtafen.dialog.rate;

public final class R$layout {
    public static int ixtafen_lib_rate_layout = 0x7f0e007d;
}
