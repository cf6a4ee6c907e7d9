package com.ixtafen.analytics.event;

/**
 * Same id value as debugger_conifg_edit_dialog in the config package's layouts.
 */
public final class R$layout {
    public static int debugger_conifg_edit_dialog = 0x7f0e004e;
}
