/*
 * Holds integer identifiers for drawable resources as named static constants, so other code can
 * name an image, shape or animation instead of writing a raw number. The class has no methods and
 * no mutable state; a caller reads a field and passes its value to whatever API expects a drawable
 * resource ID. Every value shares the high bits 0x7f08, and values rise strictly from the top of
 * the class to the bottom, in step with the alphabetical order of the names. Because each field is
 * a static final int initialised by a literal, Java copies the value into every class that reads
 * it at compile time, so changing a number here only reaches callers once they are recompiled.
 */
package com.torlevex.area_cn;

/**
 * Being final and having only a private constructor, the class can be neither subclassed nor
 * instantiated, and it serves purely as a namespace for the constants.
 */
public final class R$drawable {
  /**
   * Lowest value in the class: its low 16 bits are 0x01e3, which is 483, and every later field is
   * larger than the one before it.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f0801e3;

  public static final int abc_action_bar_item_background_material = 0x7f0801e4;

  public static final int abc_btn_borderless_material = 0x7f0801e5;

  public static final int abc_btn_check_material = 0x7f0801e6;

  public static final int abc_btn_check_material_anim = 0x7f0801e7;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0801e8;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0801e9;

  public static final int abc_btn_colored_material = 0x7f0801ea;

  public static final int abc_btn_default_mtrl_shape = 0x7f0801eb;

  public static final int abc_btn_radio_material = 0x7f0801ec;

  public static final int abc_btn_radio_material_anim = 0x7f0801ed;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0801ee;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0801ef;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0801f0;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0801f1;

  public static final int abc_cab_background_internal_bg = 0x7f0801f2;

  public static final int abc_cab_background_top_material = 0x7f0801f3;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f0801f4;

  public static final int abc_control_background_material = 0x7f0801f5;

  public static final int abc_dialog_material_background = 0x7f0801f6;

  public static final int abc_edit_text_material = 0x7f0801f7;

  public static final int abc_ic_ab_back_material = 0x7f0801f8;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0801f9;

  public static final int abc_ic_clear_material = 0x7f0801fa;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0801fb;

  public static final int abc_ic_go_search_api_material = 0x7f0801fc;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0801fd;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0801fe;

  public static final int abc_ic_menu_overflow_material = 0x7f0801ff;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080200;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080201;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080202;

  public static final int abc_ic_search_api_material = 0x7f080203;

  public static final int abc_ic_voice_search_api_material = 0x7f080204;

  public static final int abc_item_background_holo_dark = 0x7f080205;

  public static final int abc_item_background_holo_light = 0x7f080206;

  public static final int abc_list_divider_material = 0x7f080207;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080208;

  public static final int abc_list_focused_holo = 0x7f080209;

  public static final int abc_list_longpressed_holo = 0x7f08020a;

  public static final int abc_list_pressed_holo_dark = 0x7f08020b;

  public static final int abc_list_pressed_holo_light = 0x7f08020c;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08020d;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f08020e;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f08020f;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080210;

  public static final int abc_list_selector_holo_dark = 0x7f080211;

  public static final int abc_list_selector_holo_light = 0x7f080212;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080213;

  public static final int abc_popup_background_mtrl_mult = 0x7f080214;

  public static final int abc_ratingbar_indicator_material = 0x7f080215;

  public static final int abc_ratingbar_material = 0x7f080216;

  public static final int abc_ratingbar_small_material = 0x7f080217;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080218;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080219;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08021a;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08021b;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08021c;

  public static final int abc_seekbar_thumb_material = 0x7f08021d;

  public static final int abc_seekbar_tick_mark_material = 0x7f08021e;

  public static final int abc_seekbar_track_material = 0x7f08021f;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080220;

  public static final int abc_spinner_textfield_background_material = 0x7f080221;

  public static final int abc_star_black_48dp = 0x7f080222;

  public static final int abc_star_half_black_48dp = 0x7f080223;

  public static final int abc_switch_thumb_material = 0x7f080224;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080225;

  public static final int abc_tab_indicator_material = 0x7f080226;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080227;

  public static final int abc_text_cursor_material = 0x7f080228;

  public static final int abc_text_select_handle_left_mtrl = 0x7f080229;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f08022a;

  public static final int abc_text_select_handle_right_mtrl = 0x7f08022b;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08022c;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f08022d;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08022e;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08022f;

  public static final int abc_textfield_search_material = 0x7f080230;

  /**
   * Last field of an unbroken run: 0x7f080231 minus 0x7f0801e3 is 0x4e, which is 78, so the 79
   * abc_ fields take up consecutive values with no gaps.
   */
  public static final int abc_vector_test = 0x7f080231;

  /**
   * The sequence skips 0x7f080232 here, so IDs are not consecutive across groups, and no code
   * should derive one ID from another by adding an offset.
   */
  public static final int avd_hide_password = 0x7f080233;

  public static final int avd_show_password = 0x7f080234;

  /**
   * Another jump, from 0x7f080234 to 0x7f08024f, a difference of 0x1b, which is 27. The eight btn_
   * fields then run contiguously through 0x7f080256.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08024f;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080250;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080251;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080252;

  public static final int btn_radio_off_mtrl = 0x7f080253;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080254;

  public static final int btn_radio_on_mtrl = 0x7f080255;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080256;

  /**
   * The design_ group starts 325 above the last btn_ value (0x39b minus 0x256 is 0x145) and holds
   * five consecutive values up to 0x7f08039f.
   */
  public static final int design_fab_background = 0x7f08039b;

  public static final int design_ic_visibility = 0x7f08039c;

  public static final int design_ic_visibility_off = 0x7f08039d;

  public static final int design_password_eye = 0x7f08039e;

  public static final int design_snackbar_background = 0x7f08039f;

  /**
   * The ic_ values are spread out: 0x7f0803d7, then 0x7f0803fd, then a contiguous run of four from
   * 0x7f080415 to 0x7f080418.
   */
  public static final int ic_clock_black_24dp = 0x7f0803d7;

  public static final int ic_keyboard_black_24dp = 0x7f0803fd;

  public static final int ic_mtrl_checked_circle = 0x7f080415;

  public static final int ic_mtrl_chip_checked_black = 0x7f080416;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080417;

  public static final int ic_mtrl_chip_close_circle = 0x7f080418;

  /**
   * The ten material_ fields occupy 0x7f08045e through 0x7f080467 with no gaps, matching their
   * alphabetical order.
   */
  public static final int material_cursor_drawable = 0x7f08045e;

  public static final int material_ic_calendar_black_24dp = 0x7f08045f;

  public static final int material_ic_clear_black_24dp = 0x7f080460;

  public static final int material_ic_edit_black_24dp = 0x7f080461;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080462;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080463;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080464;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080465;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080466;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080467;

  /**
   * The mtrl_ group runs contiguously from 0x7f080476 to 0x7f08047d for eight fields.
   */
  public static final int mtrl_dialog_background = 0x7f080476;

  public static final int mtrl_dropdown_arrow = 0x7f080477;

  public static final int mtrl_ic_arrow_drop_down = 0x7f080478;

  public static final int mtrl_ic_arrow_drop_up = 0x7f080479;

  public static final int mtrl_ic_cancel = 0x7f08047a;

  public static final int mtrl_ic_error = 0x7f08047b;

  public static final int mtrl_navigation_bar_item_background = 0x7f08047c;

  public static final int mtrl_popupmenu_background = 0x7f08047d;

  /**
   * The sequence skips 0x7f08047e here, so mtrl_tabs_default_indicator sits two above the
   * preceding field, not one.
   */
  public static final int mtrl_tabs_default_indicator = 0x7f08047f;

  public static final int navigation_empty_icon = 0x7f080480;

  /**
   * After this value, 0x7f080482 and 0x7f080483 are skipped, and the next field starts at
   * 0x7f080484.
   */
  public static final int notification_action_background = 0x7f080481;

  /**
   * The seven notification_bg through notification_icon_background fields fill 0x7f080484 to
   * 0x7f08048a in order.
   */
  public static final int notification_bg = 0x7f080484;

  public static final int notification_bg_low = 0x7f080485;

  public static final int notification_bg_low_normal = 0x7f080486;

  public static final int notification_bg_low_pressed = 0x7f080487;

  public static final int notification_bg_normal = 0x7f080488;

  public static final int notification_bg_normal_pressed = 0x7f080489;

  public static final int notification_icon_background = 0x7f08048a;

  /**
   * Jumps six, past 0x7f08048b to 0x7f080490, and then continues contiguously through
   * notify_panel_notification_icon_bg at 0x7f080494.
   */
  public static final int notification_template_icon_bg = 0x7f080491;

  public static final int notification_template_icon_low_bg = 0x7f080492;

  public static final int notification_tile_bg = 0x7f080493;

  public static final int notify_panel_notification_icon_bg = 0x7f080494;

  /**
   * Far above the previous value: 0x7f0804dc minus 0x7f080494 is 0x48, which is 72.
   */
  public static final int test_custom_background = 0x7f0804dc;

  /**
   * Skips 0x7f0804dd to 0x7f0804df, so the two tooltip_ fields follow test_custom_background with
   * a gap of four and then one.
   */
  public static final int tooltip_frame_dark = 0x7f0804e0;

  /**
   * Highest value in the class. From 0x7f0801e3 to 0x7f0804e1 the range covers 767 values, but
   * only 135 fields are declared, so most values in the range have no field here.
   */
  public static final int tooltip_frame_light = 0x7f0804e1;

  /**
   * Private, so no code outside this class can create an instance, and because it is the only
   * constructor the compiler adds no public default one.
   */
  private R$drawable() {}
}
