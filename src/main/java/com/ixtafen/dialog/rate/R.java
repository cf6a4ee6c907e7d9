package com.ixtafen.dialog.rate;

public final class R {

public static final class dimen {
    public static int ixtafen_lib_rate_dp_16 = 0x7f070105;
    public static int ixtafen_lib_rate_dp_8 = 0x7f070106;
    public static int ixtafen_lib_rate_sp_12 = 0x7f070107;
    public static int ixtafen_lib_rate_sp_14 = 0x7f070108;
    public static int ixtafen_lib_rate_sp_16 = 0x7f070109;
    public static int ixtafen_lib_rate_sp_8 = 0x7f07010a;
}

public static final class drawable {
    public static int ixtafen_lib_rate_bt_bg = 0x7f0801cc;
    public static int ixtafen_lib_rate_dialog_bg = 0x7f0801cd;
    public static int ixtafen_lib_rate_ic_close = 0x7f0801ce;
    public static int ixtafen_lib_rate_ic_rate_off = 0x7f0801cf;
    public static int ixtafen_lib_rate_ic_rate_on = 0x7f0801d0;
    public static int ixtafen_lib_rate_img_hand = 0x7f0801d1;
    public static int ixtafen_lib_rate_img_rate = 0x7f0801d2;
    public static int ixtafen_lib_rate_ratingbar_bg = 0x7f0801d3;
}

public static final class id {
    public static int btRate = 0x7f0b00e8;
    public static int conLayout = 0x7f0b0134;
    public static int ivClose = 0x7f0b0298;
    public static int ivHand = 0x7f0b0299;
    public static int ratingBar = 0x7f0b0430;
    public static int tvTip = 0x7f0b04f0;
}

public static final class layout {
    public static int ixtafen_lib_rate_layout = 0x7f0e007d;
}

public static final class string {
    public static int ixtafen_lib_rate_bt = 0x7f130126;
    public static int ixtafen_lib_rate_tip = 0x7f130127;
    public static int ixtafen_lib_rate_title = 0x7f130128;
}

public static final class style {
    public static int IxtafenRateDialog = 0x7f14016a;
    public static int IxtafenRateRatingBar = 0x7f14016b;
}
}
