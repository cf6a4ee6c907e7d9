package com.ixtafen.policy;

public final class R {

/**
 * Generated attribute ids. The values must match the compiled resources, so they are regenerated
 * rather than hand edited.
 */
public static final class attr {
    public static int bgColor = 2130968734;
    public static int customEmail = 2130968959;
    public static int customPolicyAccount = 2130968964;
    public static int customPolicyBriefAccount = 2130968965;
    public static int ewContentType = 2130969056;
    public static int foreColor = 2130969174;
    public static int isCNAccount = 2130969239;
    public static int policyAccount = 2130969625;
}

/**
 * Generated color resource ids. Each value must match the compiled resource table.
 */
public static final class color {
    public static int ew_policy_button_text_color = 2131099798;
    public static int ew_policy_disagree_button_text_color = 2131099799;
    public static int ew_policy_edittext_color_selector = 2131099800;
    public static int ew_policy_error_text_color = 2131099801;
    public static int ew_policy_hint_text_color = 2131099802;
    public static int ew_policy_primary_text_color = 2131099803;
    public static int ew_policy_progress_bar_color = 2131099804;
    public static int ew_policy_toast_text_color = 2131099805;
}

/**
 * Generated dimension ids, resolved at run time through Resources.
 */
public static final class dimen {
    public static int ew_policy_dialog_land_width = 2131165403;
    public static int ew_policy_dialog_width = 2131165404;
}

/**
 * Generated drawable ids, named after the drawable resources. Values must match the compiled
 * resource table, so they are regenerated rather than edited; a wrong value shows another drawable
 * or fails the lookup.
 */
public static final class drawable {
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

/**
 * Generated fraction id, resolved through Resources.getFraction.
 */
public static final class fraction {
    public static int ewpolicy_dialog_width_percent = 2131361794;
}

/**
 * Generated id constants. Values come from the resource build and must match the compiled package.
 * A hand edit makes findViewById or other id lookups resolve to a different entry or to none.
 */
public static final class id {
    public static int GPHunDongSoulBox = 2131427339;
    public static int GpColorFit = 2131427340;
    public static int GpColorJoy = 2131427341;
    public static int GpCreativeApps = 2131427342;
    public static int GpDrawAPP = 2131427343;
    public static int GpIxtafen = 2131427344;
    public static int GpFocusApps = 2131427345;
    public static int GpHappyColoring = 2131427346;
    public static int GpHappyDraw = 2131427347;
    public static int GpHydodo = 2131427348;
    public static int GpPuzzleGameForFree = 2131427349;
    public static int MainlandChina = 2131427353;
    public static int PrivatePolicy = 2131427355;
    public static int TermsOfService = 2131427364;
    /**
     * These two are separate constants from the platform android.R.id entries of similar names.
     * Code must use the constant from the matching class.
     */
    public static int content = 2131427646;
    public static int ew_buttons = 2131427718;
    public static int ew_desc = 2131427719;
    public static int ew_exit_confirm_desc = 2131427720;
    public static int ew_exit_confirm_title = 2131427721;
    public static int ew_health_system_title = 2131427722;
    public static int ew_policy_accept = 2131427723;
    public static int ew_policy_auth_exit_img = 2131427724;
    public static int ew_policy_auth_exit_msg = 2131427725;
    public static int ew_policy_back = 2131427726;
    public static int ew_policy_check = 2131427727;
    public static int ew_policy_check_bg = 2131427728;
    public static int ew_policy_check_button = 2131427729;
    public static int ew_policy_check_text = 2131427730;
    public static int ew_policy_close = 2131427731;
    public static int ew_policy_content = 2131427732;
    public static int ew_policy_continue = 2131427733;
    public static int ew_policy_disagree = 2131427734;
    public static int ew_policy_exit = 2131427735;
    public static int ew_policy_goto_setting = 2131427736;
    public static int ew_policy_i_know = 2131427737;
    public static int ew_policy_id_card_input = 2131427738;
    public static int ew_policy_img = 2131427739;
    public static int ew_policy_name_input = 2131427740;
    public static int ew_policy_network_error_msg = 2131427741;
    public static int ew_policy_network_error_title = 2131427742;
    public static int ew_policy_private_policy_msg = 2131427743;
    public static int ew_policy_progress_bar = 2131427744;
    public static int ew_policy_school_age_msg = 2131427745;
    public static int ew_policy_submit = 2131427746;
    public static int ew_real_name_auth_desc = 2131427747;
    public static int ew_real_name_auth_id_tip = 2131427748;
    public static int ew_real_name_auth_name_tip = 2131427749;
    public static int ew_real_name_auth_title = 2131427750;
    public static int ew_school_age_desc = 2131427751;
    public static int ew_school_age_title = 2131427752;
    public static int ew_title = 2131427753;
    public static int policy_base = 2131428376;
    public static int value = 2131428603;
}

/**
 * Generated layout ids, passed to inflation calls. Values must match the compiled resource table.
 */
public static final class layout {
    public static int ew_policy_content = 2131624041;
    public static int ew_policy_debugger_item_simple = 2131624042;
    public static int ew_policy_dialog_auth_exit_confirm = 2131624043;
    public static int ew_policy_dialog_health_system = 2131624044;
    public static int ew_policy_dialog_health_tips = 2131624045;
    public static int ew_policy_dialog_network_error = 2131624046;
    public static int ew_policy_dialog_policy_exit_confirm = 2131624047;
    public static int ew_policy_dialog_private_policy = 2131624048;
    public static int ew_policy_dialog_private_policy_gp = 2131624049;
    public static int ew_policy_dialog_real_name_auth = 2131624050;
    public static int ew_policy_dialog_school_age = 2131624051;
    public static int ew_policy_toast = 2131624052;
}

/**
 * Generated raw resource ids, opened with Resources.openRawResource.
 */
public static final class raw {
    public static int ew_policy_cn_policy = 2131886086;
    public static int ew_policy_cn_terms = 2131886087;
    public static int ew_policy_gp_policy = 2131886088;
    public static int ew_policy_gp_terms = 2131886089;
}

/**
 * Generated string ids; the text lives in the string resources. Swapping two values silently shows
 * the wrong text, while an unknown value makes the lookup throw Resources.NotFoundException.
 * Entries differing only by a suffix are distinct resources with their own ids.
 */
public static final class string {
    public static int ew_policy_accept = 2131951791;
    public static int ew_policy_auth_failed = 2131951792;
    public static int ew_policy_auth_succeed = 2131951793;
    public static int ew_policy_back = 2131951794;
    public static int ew_policy_back_gp = 2131951795;
    public static int ew_policy_continue = 2131951796;
    public static int ew_policy_disagree = 2131951797;
    public static int ew_policy_exit = 2131951798;
    public static int ew_policy_exit_auth_confirm_msg = 2131951799;
    public static int ew_policy_exit_auth_confirm_title = 2131951800;
    public static int ew_policy_exit_game = 2131951801;
    public static int ew_policy_exit_game_gp = 2131951802;
    public static int ew_policy_exit_policy_confirm_msg = 2131951803;
    public static int ew_policy_exit_policy_confirm_msg_gp = 2131951804;
    public static int ew_policy_exit_policy_confirm_title = 2131951805;
    public static int ew_policy_exit_policy_confirm_title_gp = 2131951806;
    public static int ew_policy_exit_policy_tip = 2131951807;
    public static int ew_policy_goto_setting = 2131951808;
    public static int ew_policy_health_system_msg = 2131951809;
    public static int ew_policy_health_system_title = 2131951810;
    public static int ew_policy_health_tips_msg = 2131951811;
    public static int ew_policy_health_tips_title = 2131951812;
    public static int ew_policy_i_know = 2131951813;
    public static int ew_policy_i_know_it = 2131951814;
    public static int ew_policy_network_error_msg = 2131951815;
    public static int ew_policy_network_error_title = 2131951816;
    public static int ew_policy_pp_accept = 2131951817;
    public static int ew_policy_pp_close = 2131951818;
    public static int ew_policy_pp_footer = 2131951819;
    public static int ew_policy_pp_title = 2131951820;
    public static int ew_policy_pp_welcome = 2131951821;
    public static int ew_policy_private_policy_checkbox_text = 2131951822;
    public static int ew_policy_private_policy_checkbox_toast = 2131951823;
    public static int ew_policy_private_policy_msg = 2131951824;
    public static int ew_policy_private_policy_title1 = 2131951825;
    public static int ew_policy_private_policy_title2 = 2131951826;
    public static int ew_policy_real_name_auth_id_card = 2131951827;
    public static int ew_policy_real_name_auth_id_card_hint = 2131951828;
    public static int ew_policy_real_name_auth_msg = 2131951829;
    public static int ew_policy_real_name_auth_name = 2131951830;
    public static int ew_policy_real_name_auth_name_hint = 2131951831;
    public static int ew_policy_real_name_auth_title = 2131951832;
    public static int ew_policy_school_age_msg = 2131951833;
    public static int ew_policy_school_age_msg_iap = 2131951834;
    public static int ew_policy_school_age_title = 2131951835;
    public static int ew_policy_submit = 2131951836;
    public static int ew_policy_submitting = 2131951837;
    public static int sdkX_ixtafen_app_id = 2131952201;
    public static int sdkX_ixtafen_app_secret = 2131952202;
}

/**
 * Generated style ids, used as themes or style references.
 */
public static final class style {
    public static int EwPolicyFullScreenDialog = 2132017479;
    public static int PolicyDialog = 2132017565;
}

/**
 * Generated styleable data. EwPolicyWebView lists attribute ids in the order of the index
 * constants, so each array entry equals the matching R$attr value.
 */
public static final class styleable {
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

/**
 * Generated xml resource id.
 */
public static final class xml {
    public static int network_security_config = 2132148230;
}
}
