package com.ixtafen.policy;

/**
 * Generated attribute ids. The values must match the compiled resources, so they are regenerated
 * rather than hand edited.
 */
public final class R$attr {
    public static int bgColor = 2130968734;
    public static int customEmail = 2130968959;
    public static int customPolicyAccount = 2130968964;
    public static int customPolicyBriefAccount = 2130968965;
    public static int ewContentType = 2130969056;
    public static int foreColor = 2130969174;
    public static int isCNAccount = 2130969239;
    public static int policyAccount = 2130969625;
}
