package com.ixtafen.dialog.rate;

public final class R$drawable {
    public static int ixtafen_lib_rate_bt_bg = 0x7f0801cc;
    public static int ixtafen_lib_rate_dialog_bg = 0x7f0801cd;
    public static int ixtafen_lib_rate_ic_close = 0x7f0801ce;
    public static int ixtafen_lib_rate_ic_rate_off = 0x7f0801cf;
    public static int ixtafen_lib_rate_ic_rate_on = 0x7f0801d0;
    public static int ixtafen_lib_rate_img_hand = 0x7f0801d1;
    public static int ixtafen_lib_rate_img_rate = 0x7f0801d2;
    public static int ixtafen_lib_rate_ratingbar_bg = 0x7f0801d3;
}
