package com.ixtafen.paintboard;

/**
 * Drawable resource IDs. Each must match the packaged resource table, or a lookup loads the wrong
 * image or throws.
 */
public final class R$drawable {
    public static int airbrush = 2131230822;
    public static int b01 = 2131230956;
    public static int b02 = 2131230957;
    public static int b05 = 2131230958;
    public static int b06 = 2131230959;
    public static int bg_bottom_line = 2131230964;
    public static int bg_curr_color = 2131230967;
    public static int bg_prev_color = 2131230971;
    public static int btn_blue_ = 2131230990;
    public static int circle_gray = 2131231016;
    public static int circle_white = 2131231018;
    public static int color_picker_advanced_select_handle = 2131231032;
    public static int crayon = 2131231059;
    public static int crop_ring = 2131231061;
    public static int knife = 2131231284;
    public static int pencil = 2131231526;
    public static int pencil_slim = 2131231528;
    public static int texture = 2131231590;
    public static int texture02 = 2131231591;
    public static int water_brush = 2131231702;
    public static int water_spot1 = 2131231703;
    public static int water_spot2 = 2131231704;
}
