package com.ixtafen.paintboard;

/**
 * Animator resource IDs, resolved at runtime against the packaged resources.
 */
public final class R$animator {
    public static int fade_in = 2130837507;
    public static int fade_out = 2130837508;
}
