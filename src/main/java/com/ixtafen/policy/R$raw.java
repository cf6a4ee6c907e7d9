package com.ixtafen.policy;

/**
 * Generated raw resource ids, opened with Resources.openRawResource.
 */
public final class R$raw {
    public static int ew_policy_cn_policy = 2131886086;
    public static int ew_policy_cn_terms = 2131886087;
    public static int ew_policy_gp_policy = 2131886088;
    public static int ew_policy_gp_terms = 2131886089;
}
