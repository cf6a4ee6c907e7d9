package com.ixtafen.policy;

/**
 * Generated fraction id, resolved through Resources.getFraction.
 */
public final class R$fraction {
    public static int ewpolicy_dialog_width_percent = 2131361794;
}
