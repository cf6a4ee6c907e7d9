package com.ixtafen.policy;

/**
 * Generated dimension ids, resolved at run time through Resources.
 */
public final class R$dimen {
    public static int ew_policy_dialog_land_width = 2131165403;
    public static int ew_policy_dialog_width = 2131165404;
}
