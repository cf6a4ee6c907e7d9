package com.ixtafen.paintboard;

/**
 * Layout resource IDs used for inflation, one per packaged layout.
 */
public final class R$layout {
    public static int color_picker = 2131624007;
    public static int color_picker_advanced_component = 2131624008;
    public static int color_picker_container = 2131624009;
}
