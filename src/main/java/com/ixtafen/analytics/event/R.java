package com.ixtafen.analytics.event;

public final class R {

/**
 * Same id value as debugger_conifg_edit_dialog in the config package's layouts.
 */
public static final class layout {
    public static int debugger_conifg_edit_dialog = 0x7f0e004e;
}
}
