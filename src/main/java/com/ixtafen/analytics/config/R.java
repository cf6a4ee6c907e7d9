package com.ixtafen.analytics.config;

public final class R {

/**
 * Android view id constants; values must match the packaged resource table.
 */
public static final class id {
    public static int content = 0x7f0b013e;
    public static int value = 0x7f0b04fb;
}

/**
 * Android layout id constants; values must match the packaged resource table.
 */
public static final class layout {
    public static int debugger_conifg_edit_dialog = 0x7f0e004e;
    public static int debugger_item_config = 0x7f0e004f;
}

/**
 * Android raw resource id; value must match the packaged resource table.
 */
public static final class raw {
    public static int ew_default_config = 0x7f120005;
}
}
