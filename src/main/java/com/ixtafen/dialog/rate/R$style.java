package com.ixtafen.dialog.rate;

public final class R$style {
    public static int IxtafenRateDialog = 0x7f14016a;
    public static int IxtafenRateRatingBar = 0x7f14016b;
}
