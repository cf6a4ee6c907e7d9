package com.ixtafen.paintboard;

/**
 * Dimension resource IDs; the sizes themselves live in the resources.
 */
public final class R$dimen {
    public static int color_picker_gradient_margin = 2131165336;
    public static int color_picker_width = 2131165337;
    public static int process_view_size = 2131166034;
    public static int subscribe_margin = 2131166042;
}
