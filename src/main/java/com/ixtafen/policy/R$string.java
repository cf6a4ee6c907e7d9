package com.ixtafen.policy;

/**
 * Generated string ids; the text lives in the string resources. Swapping two values silently shows
 * the wrong text, while an unknown value makes the lookup throw Resources.NotFoundException.
 * Entries differing only by a suffix are distinct resources with their own ids.
 */
public final class R$string {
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
