package com.ixtafen.service.core;

public final class R {

    public static final class raw {
        public static int ew_policy_cn_policy=0x7f120006;
        public static int ew_policy_cn_terms=0x7f120007;
        public static int ew_policy_gp_policy=0x7f120008;
        public static int ew_policy_gp_terms=0x7f120009;
    }

    public static final class layout {
        public static int abc_action_bar_title_item=0x7f0e0000;
        public static int abc_action_bar_up_container=0x7f0e0001;
        public static int abc_action_menu_item_layout=0x7f0e0002;
        public static int abc_action_menu_layout=0x7f0e0003;
        public static int abc_action_mode_bar=0x7f0e0004;
        public static int abc_action_mode_close_item_material=0x7f0e0005;
        public static int abc_activity_chooser_view=0x7f0e0006;
        public static int abc_activity_chooser_view_list_item=0x7f0e0007;
        public static int abc_alert_dialog_button_bar_material=0x7f0e0008;
        public static int abc_alert_dialog_material=0x7f0e0009;
        public static int abc_alert_dialog_title_material=0x7f0e000a;
        public static int abc_cascading_menu_item_layout=0x7f0e000b;
        public static int abc_dialog_title_material=0x7f0e000c;
        public static int abc_expanded_menu_layout=0x7f0e000d;
        public static int abc_list_menu_item_checkbox=0x7f0e000e;
        public static int abc_list_menu_item_icon=0x7f0e000f;
        public static int abc_list_menu_item_layout=0x7f0e0010;
        public static int abc_list_menu_item_radio=0x7f0e0011;
        public static int abc_popup_menu_header_item_layout=0x7f0e0012;
        public static int abc_popup_menu_item_layout=0x7f0e0013;
        public static int abc_screen_content_include=0x7f0e0014;
        public static int abc_screen_simple=0x7f0e0015;
        public static int abc_screen_simple_overlay_action_mode=0x7f0e0016;
        public static int abc_screen_toolbar=0x7f0e0017;
        public static int abc_search_dropdown_item_icons_2line=0x7f0e0018;
        public static int abc_search_view=0x7f0e0019;
        public static int abc_select_dialog_material=0x7f0e001a;
        public static int abc_tooltip=0x7f0e001b;
        public static int browser_actions_context_menu_page=0x7f0e0045;
        public static int browser_actions_context_menu_row=0x7f0e0046;
        public static int controls=0x7f0e004b;
        public static int custom_dialog=0x7f0e004d;
        public static int design_bottom_navigation_item=0x7f0e0050;
        public static int design_bottom_sheet_dialog=0x7f0e0051;
        public static int design_layout_snackbar=0x7f0e0052;
        public static int design_layout_snackbar_include=0x7f0e0053;
        public static int design_layout_tab_icon=0x7f0e0054;
        public static int design_layout_tab_text=0x7f0e0055;
        public static int design_menu_item_action_area=0x7f0e0056;
        public static int design_navigation_item=0x7f0e0057;
        public static int design_navigation_item_header=0x7f0e0058;
        public static int design_navigation_item_separator=0x7f0e0059;
        public static int design_navigation_item_subheader=0x7f0e005a;
        public static int design_navigation_menu=0x7f0e005b;
        public static int design_navigation_menu_item=0x7f0e005c;
        public static int design_text_input_end_icon=0x7f0e005d;
        public static int design_text_input_start_icon=0x7f0e005e;
        public static int ew_policy_dialog_auth_exit_confirm=0x7f0e006b;
        public static int ew_policy_dialog_health_system=0x7f0e006c;
        public static int ew_policy_dialog_health_tips=0x7f0e006d;
        public static int ew_policy_dialog_network_error=0x7f0e006e;
        public static int ew_policy_dialog_policy_exit_confirm=0x7f0e006f;
        public static int ew_policy_dialog_private_policy=0x7f0e0070;
        public static int ew_policy_dialog_private_policy_gp=0x7f0e0071;
        public static int ew_policy_dialog_real_name_auth=0x7f0e0072;
        public static int ew_policy_dialog_school_age=0x7f0e0073;
        public static int ew_policy_toast=0x7f0e0074;
        public static int ixtafen_sdk_toast_layout=0x7f0e007e;
        public static int linear_player_count_down=0x7f0e00ab;
        public static int loading_alert=0x7f0e00ac;
        public static int max_native_ad_banner_icon_and_text_layout=0x7f0e00c0;
        public static int max_native_ad_banner_view=0x7f0e00c1;
        public static int max_native_ad_leader_view=0x7f0e00c2;
        public static int max_native_ad_media_banner_view=0x7f0e00c3;
        public static int max_native_ad_mrec_view=0x7f0e00c5;
        public static int max_native_ad_vertical_banner_view=0x7f0e00c8;
        public static int max_native_ad_vertical_leader_view=0x7f0e00c9;
        public static int max_native_ad_vertical_media_banner_view=0x7f0e00ca;
        public static int mbridge_bt_container=0x7f0e00cd;
        public static int mbridge_cm_alertview=0x7f0e00ce;
        public static int mbridge_more_offer_activity=0x7f0e00d3;
        public static int mbridge_playercommon_player_view=0x7f0e00db;
        public static int mbridge_reward_activity_video_templete=0x7f0e00dc;
        public static int mbridge_reward_activity_video_templete_transparent=0x7f0e00dd;
        public static int mbridge_reward_clickable_cta=0x7f0e00de;
        public static int mbridge_reward_endcard_h5=0x7f0e00e4;
        public static int mbridge_reward_endcard_native_hor=0x7f0e00e7;
        public static int mbridge_reward_endcard_native_land=0x7f0e00e8;
        public static int mbridge_reward_endcard_vast=0x7f0e00e9;
        public static int mbridge_reward_videoview_item=0x7f0e00f4;
        public static int mediation_debugger_ad_unit_detail_activity=0x7f0e00fb;
        public static int mediation_debugger_multi_ad_activity=0x7f0e0100;
        public static int mtrl_alert_dialog=0x7f0e0109;
        public static int mtrl_alert_dialog_actions=0x7f0e010a;
        public static int mtrl_alert_dialog_title=0x7f0e010b;
        public static int mtrl_alert_select_dialog_item=0x7f0e010c;
        public static int mtrl_alert_select_dialog_multichoice=0x7f0e010d;
        public static int mtrl_alert_select_dialog_singlechoice=0x7f0e010e;
        public static int mtrl_calendar_day=0x7f0e010f;
        public static int mtrl_calendar_day_of_week=0x7f0e0110;
        public static int mtrl_calendar_days_of_week=0x7f0e0111;
        public static int mtrl_calendar_horizontal=0x7f0e0112;
        public static int mtrl_calendar_month=0x7f0e0113;
        public static int mtrl_calendar_month_labeled=0x7f0e0114;
        public static int mtrl_calendar_month_navigation=0x7f0e0115;
        public static int mtrl_calendar_months=0x7f0e0116;
        public static int mtrl_calendar_vertical=0x7f0e0117;
        public static int mtrl_calendar_year=0x7f0e0118;
        public static int mtrl_layout_snackbar=0x7f0e0119;
        public static int mtrl_layout_snackbar_include=0x7f0e011a;
        public static int mtrl_picker_actions=0x7f0e011c;
        public static int mtrl_picker_dialog=0x7f0e011d;
        public static int mtrl_picker_fullscreen=0x7f0e011e;
        public static int mtrl_picker_header_dialog=0x7f0e011f;
        public static int mtrl_picker_header_fullscreen=0x7f0e0120;
        public static int mtrl_picker_header_selection_text=0x7f0e0121;
        public static int mtrl_picker_header_title_text=0x7f0e0122;
        public static int mtrl_picker_header_toggle=0x7f0e0123;
        public static int mtrl_picker_text_input_date=0x7f0e0124;
        public static int mtrl_picker_text_input_date_range=0x7f0e0125;
        public static int notification_action=0x7f0e012b;
        public static int notification_action_tombstone=0x7f0e012c;
        public static int notification_media_action=0x7f0e012d;
        public static int notification_media_cancel_action=0x7f0e012e;
        public static int notification_template_big_media=0x7f0e012f;
        public static int notification_template_big_media_custom=0x7f0e0130;
        public static int notification_template_big_media_narrow=0x7f0e0131;
        public static int notification_template_big_media_narrow_custom=0x7f0e0132;
        public static int notification_template_custom_big=0x7f0e0133;
        public static int notification_template_icon_group=0x7f0e0134;
        public static int notification_template_lines_media=0x7f0e0135;
        public static int notification_template_media=0x7f0e0136;
        public static int notification_template_media_custom=0x7f0e0137;
        public static int notification_template_part_chronometer=0x7f0e0138;
        public static int notification_template_part_time=0x7f0e0139;
        public static int player_count_down=0x7f0e013c;
        public static int select_dialog_item_material=0x7f0e0155;
        public static int select_dialog_multichoice_material=0x7f0e0156;
        public static int select_dialog_singlechoice_material=0x7f0e0157;
        public static int support_simple_spinner_dropdown_item=0x7f0e0158;
        public static int test_action_chip=0x7f0e015a;
        public static int test_chip_zero_corner_radius=0x7f0e015b;
        public static int test_design_checkbox=0x7f0e015c;
        public static int test_design_radiobutton=0x7f0e015d;
        public static int test_reflow_chipgroup=0x7f0e015f;
        public static int test_toolbar=0x7f0e0160;
        public static int test_toolbar_custom_background=0x7f0e0161;
        public static int test_toolbar_elevation=0x7f0e0162;
        public static int test_toolbar_surface=0x7f0e0163;
        public static int text_view_with_line_height_from_appearance=0x7f0e0164;
        public static int text_view_with_line_height_from_layout=0x7f0e0165;
        public static int text_view_with_line_height_from_style=0x7f0e0166;
        public static int text_view_with_theme_line_height=0x7f0e0167;
        public static int text_view_without_line_height=0x7f0e0168;
    }

    public static final class interpolator {
        public static int btn_checkbox_checked_mtrl_animation_interpolator_0=0x7f0d0000;
        public static int btn_checkbox_checked_mtrl_animation_interpolator_1=0x7f0d0001;
        public static int btn_checkbox_unchecked_mtrl_animation_interpolator_0=0x7f0d0002;
        public static int btn_checkbox_unchecked_mtrl_animation_interpolator_1=0x7f0d0003;
        public static int btn_radio_to_off_mtrl_animation_interpolator_0=0x7f0d0004;
        public static int btn_radio_to_on_mtrl_animation_interpolator_0=0x7f0d0005;
        public static int fast_out_slow_in=0x7f0d0006;
        public static int mtrl_fast_out_linear_in=0x7f0d0007;
        public static int mtrl_fast_out_slow_in=0x7f0d0008;
        public static int mtrl_linear=0x7f0d0009;
        public static int mtrl_linear_out_slow_in=0x7f0d000a;
    }

    public static final class integer {
        public static int abc_config_activityDefaultDur = 0X7f0c0000;
        public static int abc_config_activityShortDur = 0X7f0c0001;
        public static int app_bar_elevation_anim_duration = 0X7f0c0004;
        public static int bottom_sheet_slide_duration = 0X7f0c0005;
        public static int cancel_button_image_alpha = 0X7f0c0006;
        public static int config_tooltipAnimTime = 0X7f0c0007;
        public static int design_snackbar_text_max_lines = 0X7f0c0008;
        public static int design_tab_indicator_anim_duration_ms = 0X7f0c0009;
        public static int exo_media_button_opacity_percentage_disabled = 0X7f0c000b;
        public static int exo_media_button_opacity_percentage_enabled = 0X7f0c000c;
        public static int google_play_services_version = 0X7f0c000d;
        public static int hide_password_duration = 0X7f0c000e;
        public static int ia_ib_button_size_dp = 0X7f0c000f;
        public static int ia_ib_toolbar_height_dp = 0X7f0c0010;
        public static int mtrl_badge_max_character_count = 0X7f0c0027;
        public static int mtrl_btn_anim_delay_ms = 0X7f0c0028;
        public static int mtrl_btn_anim_duration_ms = 0X7f0c0029;
        public static int mtrl_calendar_header_orientation = 0X7f0c002a;
        public static int mtrl_calendar_selection_text_lines = 0X7f0c002b;
        public static int mtrl_calendar_year_selector_span = 0X7f0c002c;
        public static int mtrl_card_anim_delay_ms = 0X7f0c002d;
        public static int mtrl_card_anim_duration_ms = 0X7f0c002e;
        public static int mtrl_chip_anim_duration = 0X7f0c002f;
        public static int mtrl_tab_indicator_anim_duration_ms = 0X7f0c0030;
        public static int pob_controls_alpha = 0X7f0c0034;
        public static int show_password_duration = 0X7f0c0035;
        public static int status_bar_notification_info_maxnum = 0X7f0c0036;
    }

    public static final class plurals {
        public static int exo_controls_fastforward_by_amount_description =
                0X7f110002;
        public static int exo_controls_rewind_by_amount_description =
                0X7f110003;
        public static int mtrl_badge_content_description =
                0X7f110004;
    }

    public static final class menu {
        public static int mediation_debugger_activity_menu=0x7f0f0004;
    }

}
