package com.ixtafen.analytics.config;

/**
 * Android layout id constants; values must match the packaged resource table.
 */
public final class R$layout {
    public static int debugger_conifg_edit_dialog = 0x7f0e004e;
    public static int debugger_item_config = 0x7f0e004f;
}
