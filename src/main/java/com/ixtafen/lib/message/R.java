package com.ixtafen.lib.message;

public final class R {

/**
 * Fields are static but not final, so their values are not compile-time constants. Read them at
 * run time; they cannot serve as switch case labels.
 */
public static final class layout {
  /**
   * Each id packs package, type and entry as 0xPPTTEEEE. Here 0x7f0e0000 is package 0x7f, type
   * 0x0e (all layouts in this class) and entry 0x0000.
   */
  public static int abc_action_bar_title_item = 0x7f0e0000;
  public static int abc_action_bar_up_container = 0x7f0e0001;
  public static int abc_action_menu_item_layout = 0x7f0e0002;
  public static int abc_action_menu_layout = 0x7f0e0003;
  public static int abc_action_mode_bar = 0x7f0e0004;
  public static int abc_action_mode_close_item_material = 0x7f0e0005;
  public static int abc_activity_chooser_view = 0x7f0e0006;
  public static int abc_activity_chooser_view_list_item = 0x7f0e0007;
  public static int abc_alert_dialog_button_bar_material = 0x7f0e0008;
  public static int abc_alert_dialog_material = 0x7f0e0009;
  public static int abc_alert_dialog_title_material = 0x7f0e000a;
  public static int abc_cascading_menu_item_layout = 0x7f0e000b;
  public static int abc_dialog_title_material = 0x7f0e000c;
  public static int abc_expanded_menu_layout = 0x7f0e000d;
  public static int abc_list_menu_item_checkbox = 0x7f0e000e;
  public static int abc_list_menu_item_icon = 0x7f0e000f;
  public static int abc_list_menu_item_layout = 0x7f0e0010;
  public static int abc_list_menu_item_radio = 0x7f0e0011;
  public static int abc_popup_menu_header_item_layout = 0x7f0e0012;
  public static int abc_popup_menu_item_layout = 0x7f0e0013;
  public static int abc_screen_content_include = 0x7f0e0014;
  public static int abc_screen_simple = 0x7f0e0015;
  public static int abc_screen_simple_overlay_action_mode = 0x7f0e0016;
  public static int abc_screen_toolbar = 0x7f0e0017;
  public static int abc_search_dropdown_item_icons_2line = 0x7f0e0018;
  public static int abc_search_view = 0x7f0e0019;
  public static int abc_select_dialog_material = 0x7f0e001a;
  public static int abc_tooltip = 0x7f0e001b;
  /**
   * Entries jump from 0x001b to 0x004d, so ids are not contiguous. Refer to a layout by its field,
   * never by offsetting another id.
   */
  public static int custom_dialog = 0x7f0e004d;
  public static int notification_action = 0x7f0e012b;
  public static int notification_action_tombstone = 0x7f0e012c;
  public static int notification_template_custom_big = 0x7f0e0133;
  public static int notification_template_icon_group = 0x7f0e0134;
  public static int notification_template_part_chronometer = 0x7f0e0138;
  public static int notification_template_part_time = 0x7f0e0139;
  public static int select_dialog_item_material = 0x7f0e0155;
  public static int select_dialog_multichoice_material = 0x7f0e0156;
  public static int select_dialog_singlechoice_material = 0x7f0e0157;
  public static int support_simple_spinner_dropdown_item = 0x7f0e0158;
}

/**
 * String ids share the 0x7f package byte but use type 0x13, so a string id never equals a layout
 * id. These fields are also non-final and must be read at run time.
 */
public static final class string {
  public static int abc_action_bar_home_description = 0x7f130001;
  public static int abc_action_bar_up_description = 0x7f130002;
  public static int abc_action_menu_overflow_description = 0x7f130003;
  public static int abc_action_mode_done = 0x7f130004;
  public static int abc_activity_chooser_view_see_all = 0x7f130005;
  public static int abc_activitychooserview_choose_application = 0x7f130006;
  public static int abc_capital_off = 0x7f130007;
  public static int abc_capital_on = 0x7f130008;
  public static int abc_menu_alt_shortcut_label = 0x7f130009;
  public static int abc_menu_ctrl_shortcut_label = 0x7f13000a;
  public static int abc_menu_delete_shortcut_label = 0x7f13000b;
  public static int abc_menu_enter_shortcut_label = 0x7f13000c;
  public static int abc_menu_function_shortcut_label = 0x7f13000d;
  public static int abc_menu_meta_shortcut_label = 0x7f13000e;
  public static int abc_menu_shift_shortcut_label = 0x7f13000f;
  public static int abc_menu_space_shortcut_label = 0x7f130010;
  public static int abc_menu_sym_shortcut_label = 0x7f130011;
  public static int abc_prepend_shortcut_label = 0x7f130012;
  public static int abc_search_hint = 0x7f130013;
  public static int abc_searchview_description_clear = 0x7f130014;
  public static int abc_searchview_description_query = 0x7f130015;
  public static int abc_searchview_description_search = 0x7f130016;
  public static int abc_searchview_description_submit = 0x7f130017;
  public static int abc_searchview_description_voice = 0x7f130018;
  public static int abc_shareactionprovider_share_with = 0x7f130019;
  public static int abc_shareactionprovider_share_with_application = 0x7f13001a;
  public static int abc_toolbar_collapse_description = 0x7f13001b;
  /**
   * The entry jumps from 0x001b to 0x0262, so neighbouring fields do not have neighbouring ids.
   */
  public static int search_menu_title = 0x7f130262;
  public static int status_bar_notification_info_overflow = 0x7f13026d;
}
}
