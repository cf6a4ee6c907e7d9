package com.ixtafen.dialog.rate;

public final class R$dimen {
    public static int ixtafen_lib_rate_dp_16 = 0x7f070105;
    public static int ixtafen_lib_rate_dp_8 = 0x7f070106;
    public static int ixtafen_lib_rate_sp_12 = 0x7f070107;
    public static int ixtafen_lib_rate_sp_14 = 0x7f070108;
    public static int ixtafen_lib_rate_sp_16 = 0x7f070109;
    public static int ixtafen_lib_rate_sp_8 = 0x7f07010a;
}
