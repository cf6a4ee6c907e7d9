package com.ixtafen.paintboard;

/**
 * Animation resource IDs; a value that drifts from the packaged resources makes lookups fail.
 */
public final class R$anim {
    public static int activity_close_enter = 2130771980;
    public static int activity_close_exit = 2130771981;
    public static int scale_in = 2130772019;
    public static int scale_out = 2130772020;
    public static int shake = 2130772021;
    public static int slide_in_right = 2130772022;
    public static int slide_in_up = 2130772023;
    public static int slide_out_down = 2130772024;
    public static int slide_out_left = 2130772025;
}
