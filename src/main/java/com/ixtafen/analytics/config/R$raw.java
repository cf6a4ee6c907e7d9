package com.ixtafen.analytics.config;

/**
 * Android raw resource id; value must match the packaged resource table.
 */
public final class R$raw {
    public static int ew_default_config = 0x7f120005;
}
