package com.ixtafen.paintboard;

/**
 * Boolean resource IDs; the values are read from resources at runtime.
 */
public final class R$bool {
    public static int help_dialog_floating = 2131034119;
    public static int landscape = 2131034122;
    public static int tablet = 2131034139;
    public static int top_indicator_center = 2131034140;
    public static int top_indicator_right = 2131034141;
}
