package com.ixtafen.dialog.rate;

public final class R$string {
    public static int ixtafen_lib_rate_bt = 0x7f130126;
    public static int ixtafen_lib_rate_tip = 0x7f130127;
    public static int ixtafen_lib_rate_title = 0x7f130128;
}
