/*
 * Holds one named int constant per drawable, in the layout of an Android resource class, so code
 * can pass a drawable resource ID by name instead of by raw number. There is no behaviour or
 * mutable state: the class only groups static final fields. Every value is a compile-time
 * constant, so the Java compiler copies it into each class that reads it rather than looking it up
 * at run time. Changing a value here therefore only reaches callers that are recompiled against
 * it.
 */
package com.oplus.ocs.base.internal;

/**
 * Final with only static members, so no subclass can add or shadow entries and nothing here
 * depends on an instance existing.
 */
public final class R$drawable {

    /**
     * The private constructor stops other code from creating instances. An instance would carry no
     * data because every field is static.
     */
    private R$drawable() {
    }

    /**
     * Each field is static final and set from a constant literal, so it is a constant variable. It
     * can appear in a switch case label, and readers embed the literal, for example 2131231203, in
     * their own bytecode.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231203;

    public static final int abc_action_bar_item_background_material = 2131231204;

    public static final int abc_btn_borderless_material = 2131231205;

    public static final int abc_btn_check_material = 2131231206;

    public static final int abc_btn_check_material_anim = 2131231207;

    /**
     * Within a run the values step by exactly one, for example 2131231207 here then 2131231208.
     * Code should still refer to entries by name and not compute one from another, because the
     * runs break further down.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231208;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131231209;

    public static final int abc_btn_colored_material = 2131231210;

    public static final int abc_btn_default_mtrl_shape = 2131231211;

    public static final int abc_btn_radio_material = 2131231212;

    public static final int abc_btn_radio_material_anim = 2131231213;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231214;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231215;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231216;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231217;

    public static final int abc_cab_background_internal_bg = 2131231218;

    public static final int abc_cab_background_top_material = 2131231219;

    public static final int abc_cab_background_top_mtrl_alpha = 2131231220;

    public static final int abc_control_background_material = 2131231221;

    public static final int abc_dialog_material_background = 2131231222;

    public static final int abc_edit_text_material = 2131231223;

    public static final int abc_ic_ab_back_material = 2131231224;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231225;

    public static final int abc_ic_clear_material = 2131231226;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231227;

    public static final int abc_ic_go_search_api_material = 2131231228;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231229;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231230;

    public static final int abc_ic_menu_overflow_material = 2131231231;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231232;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231233;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131231234;

    public static final int abc_ic_search_api_material = 2131231235;

    public static final int abc_ic_voice_search_api_material = 2131231236;

    public static final int abc_item_background_holo_dark = 2131231237;

    public static final int abc_item_background_holo_light = 2131231238;

    public static final int abc_list_divider_material = 2131231239;

    public static final int abc_list_divider_mtrl_alpha = 2131231240;

    public static final int abc_list_focused_holo = 2131231241;

    public static final int abc_list_longpressed_holo = 2131231242;

    public static final int abc_list_pressed_holo_dark = 2131231243;

    public static final int abc_list_pressed_holo_light = 2131231244;

    public static final int abc_list_selector_background_transition_holo_dark = 2131231245;

    public static final int abc_list_selector_background_transition_holo_light = 2131231246;

    public static final int abc_list_selector_disabled_holo_dark = 2131231247;

    public static final int abc_list_selector_disabled_holo_light = 2131231248;

    public static final int abc_list_selector_holo_dark = 2131231249;

    public static final int abc_list_selector_holo_light = 2131231250;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231251;

    public static final int abc_popup_background_mtrl_mult = 2131231252;

    public static final int abc_ratingbar_indicator_material = 2131231253;

    public static final int abc_ratingbar_material = 2131231254;

    public static final int abc_ratingbar_small_material = 2131231255;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231256;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231257;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231258;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131231259;

    public static final int abc_scrubber_track_mtrl_alpha = 2131231260;

    public static final int abc_seekbar_thumb_material = 2131231261;

    public static final int abc_seekbar_tick_mark_material = 2131231262;

    public static final int abc_seekbar_track_material = 2131231263;

    public static final int abc_spinner_mtrl_am_alpha = 2131231264;

    public static final int abc_spinner_textfield_background_material = 2131231265;

    public static final int abc_star_black_48dp = 2131231266;

    public static final int abc_star_half_black_48dp = 2131231267;

    public static final int abc_switch_thumb_material = 2131231268;

    public static final int abc_switch_track_mtrl_alpha = 2131231269;

    public static final int abc_tab_indicator_material = 2131231270;

    public static final int abc_tab_indicator_mtrl_alpha = 2131231271;

    public static final int abc_text_cursor_material = 2131231272;

    public static final int abc_text_select_handle_left_mtrl = 2131231273;

    public static final int abc_text_select_handle_middle_mtrl = 2131231274;

    public static final int abc_text_select_handle_right_mtrl = 2131231275;

    public static final int abc_textfield_activated_mtrl_alpha = 2131231276;

    public static final int abc_textfield_default_mtrl_alpha = 2131231277;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231278;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131231279;

    public static final int abc_textfield_search_material = 2131231280;

    /**
     * This run of consecutive values ends at 2131231281. The next field holds 2131231283, so
     * 2131231282 belongs to no field in this class.
     */
    public static final int abc_vector_test = 2131231281;

    public static final int avd_hide_password = 2131231283;

    public static final int avd_show_password = 2131231284;

    /**
     * The values jump from 2131231284 to 2131231311, so the gap holds 26 numbers that no field
     * here uses. A search by value over this class should not assume the fields cover a contiguous
     * range.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231311;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231312;

    public static final int btn_checkbox_unchecked_mtrl = 2131231313;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231314;

    public static final int btn_radio_off_mtrl = 2131231315;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231316;

    public static final int btn_radio_on_mtrl = 2131231317;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231318;

    /**
     * The largest gap in the class: 2131231318 on the previous field, then 2131231643 here,
     * followed by a five-value run up to 2131231647.
     */
    public static final int design_fab_background = 2131231643;

    public static final int design_ic_visibility = 2131231644;

    public static final int design_ic_visibility_off = 2131231645;

    public static final int design_password_eye = 2131231646;

    public static final int design_snackbar_background = 2131231647;

    /**
     * 2131231703 stands alone between 2131231647 and 2131231741, so it sits in a run of one value.
     */
    public static final int ic_clock_black_24dp = 2131231703;

    public static final int ic_keyboard_black_24dp = 2131231741;

    public static final int ic_mtrl_checked_circle = 2131231765;

    public static final int ic_mtrl_chip_checked_black = 2131231766;

    public static final int ic_mtrl_chip_checked_circle = 2131231767;

    public static final int ic_mtrl_chip_close_circle = 2131231768;

    /**
     * Starts a run of ten consecutive values, 2131231838 through 2131231847, which matches the ten
     * material_ fields that follow in name order.
     */
    public static final int material_cursor_drawable = 2131231838;

    public static final int material_ic_calendar_black_24dp = 2131231839;

    public static final int material_ic_clear_black_24dp = 2131231840;

    public static final int material_ic_edit_black_24dp = 2131231841;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231842;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231843;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231844;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231845;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231846;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231847;

    /**
     * A run of eight values from 2131231862 to 2131231869. The next field skips 2131231870 and
     * holds 2131231871.
     */
    public static final int mtrl_dialog_background = 2131231862;

    public static final int mtrl_dropdown_arrow = 2131231863;

    public static final int mtrl_ic_arrow_drop_down = 2131231864;

    public static final int mtrl_ic_arrow_drop_up = 2131231865;

    public static final int mtrl_ic_cancel = 2131231866;

    public static final int mtrl_ic_error = 2131231867;

    public static final int mtrl_navigation_bar_item_background = 2131231868;

    public static final int mtrl_popupmenu_background = 2131231869;

    public static final int mtrl_tabs_default_indicator = 2131231871;

    public static final int navigation_empty_icon = 2131231872;

    /**
     * 2131231873 here, then 2131231876 on the next field, so two values are skipped before the
     * notification_bg run continues one by one to 2131231882.
     */
    public static final int notification_action_background = 2131231873;

    public static final int notification_bg = 2131231876;

    public static final int notification_bg_low = 2131231877;

    public static final int notification_bg_low_normal = 2131231878;

    public static final int notification_bg_low_pressed = 2131231879;

    public static final int notification_bg_normal = 2131231880;

    public static final int notification_bg_normal_pressed = 2131231881;

    public static final int notification_icon_background = 2131231882;

    /**
     * After 2131231882 the values jump to 2131231889 and run consecutively through 2131231892 on
     * notify_panel_notification_icon_bg.
     */
    public static final int notification_template_icon_bg = 2131231889;

    public static final int notification_template_icon_low_bg = 2131231890;

    public static final int notification_tile_bg = 2131231891;

    public static final int notify_panel_notification_icon_bg = 2131231892;

    /**
     * 2131231892 on the previous field, then 2131231964 here, a gap of 71 values.
     */
    public static final int test_custom_background = 2131231964;

    public static final int test_level_drawable = 2131231965;

    /**
     * 2131231965 on the previous field, then 2131231968 here, skipping two values.
     */
    public static final int tooltip_frame_dark = 2131231968;

    /**
     * The last and largest value. Across the whole class, field order matches both alphabetical
     * name order and strictly rising value order. As a result no two fields share a value, and an
     * entry can be found by either key with a binary search over the listed order.
     */
    public static final int tooltip_frame_light = 2131231969;
}
