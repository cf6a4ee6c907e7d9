package com.ixtafen.analytics.config;

/**
 * Android view id constants; values must match the packaged resource table.
 */
public final class R$id {
    public static int content = 0x7f0b013e;
    public static int value = 0x7f0b04fb;
}
