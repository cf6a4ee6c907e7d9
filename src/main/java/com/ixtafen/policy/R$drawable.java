package com.ixtafen.policy;

/**
 * Generated drawable ids, named after the drawable resources. Values must match the compiled
 * resource table, so they are regenerated rather than edited; a wrong value shows another drawable
 * or fails the lookup.
 */
public final class R$drawable {
    public static int ew_policy_btn = 2131231077;
    public static int ew_policy_btn_cancel = 2131231078;
    public static int ew_policy_btn_disable = 2131231079;
    public static int ew_policy_btn_enable = 2131231080;
    public static int ew_policy_check_bg = 2131231081;
    public static int ew_policy_check_img = 2131231082;
    public static int ew_policy_checkbox = 2131231083;
    public static int ew_policy_checkbox_checked = 2131231084;
    public static int ew_policy_close = 2131231085;
    public static int ew_policy_close_bg = 2131231086;
    public static int ew_policy_dialog_bg = 2131231087;
    public static int ew_policy_edittext_bg = 2131231088;
    public static int ew_policy_img_banner = 2131231089;
    public static int ew_policy_notwifi = 2131231090;
    public static int ew_policy_reward_img = 2131231091;
    public static int ew_policy_toast_bg = 2131231092;
}
