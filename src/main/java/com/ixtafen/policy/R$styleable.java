package com.ixtafen.policy;

/**
 * Generated styleable data. EwPolicyWebView lists attribute ids in the order of the index
 * constants, so each array entry equals the matching R$attr value.
 */
public final class R$styleable {
    /**
     * Indexes into the TypedArray obtained for EwPolicyWebView; they are only valid with that
     * array.
     */
    public static int EwPolicyWebView_bgColor = 0;
    public static int EwPolicyWebView_customEmail = 1;
    public static int EwPolicyWebView_customPolicyAccount = 2;
    public static int EwPolicyWebView_customPolicyBriefAccount = 3;
    public static int EwPolicyWebView_ewContentType = 4;
    public static int EwPolicyWebView_foreColor = 5;
    public static int EwPolicyWebView_isCNAccount = 6;
    public static int EwPolicyWebView_policyAccount = 7;
    public static int[] EwPolicyWebView = {2130968734, 2130968959, 2130968964, 2130968965, 2130969056, 2130969174,
            2130969239, 2130969625};
}
