package com.ixtafen.dialog.rate;

public final class R$id {
    public static int btRate = 0x7f0b00e8;
    public static int conLayout = 0x7f0b0134;
    public static int ivClose = 0x7f0b0298;
    public static int ivHand = 0x7f0b0299;
    public static int ratingBar = 0x7f0b0430;
    public static int tvTip = 0x7f0b04f0;
}
