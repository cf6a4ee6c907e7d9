package com.ixtafen.policy;

/**
 * Generated color resource ids. Each value must match the compiled resource table.
 */
public final class R$color {
    public static int ew_policy_button_text_color = 2131099798;
    public static int ew_policy_disagree_button_text_color = 2131099799;
    public static int ew_policy_edittext_color_selector = 2131099800;
    public static int ew_policy_error_text_color = 2131099801;
    public static int ew_policy_hint_text_color = 2131099802;
    public static int ew_policy_primary_text_color = 2131099803;
    public static int ew_policy_progress_bar_color = 2131099804;
    public static int ew_policy_toast_text_color = 2131099805;
}
