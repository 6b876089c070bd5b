/*
 * Holds integer identifiers for drawable resources, which code passes to lookups such as
 * getDrawable or setImageResource to get an image. Each value is a key into the app's resources,
 * not an image, and it is a compile-time constant copied into every class that reads it. Entries
 * with the selector_ prefix are referenced the same way as the plain icons.
 */
package com.renlano.browsefile;

public final class R$drawable {
    /**
     * Each field is a plain int, so passing it where a color or dimension identifier is expected
     * still compiles, and the mismatch only shows when the resource is resolved.
     */
    public static final int bg_drag_item = 2131231289;
    public static final int bg_play_area = 2131231290;
    public static final int bg_play_area_normal = 2131231291;
    public static final int bg_play_area_pressed = 2131231292;
    public static final int change_folder_expander_anim = 2131231319;
    public static final int change_folder_expander_close_default = 2131231320;
    public static final int change_folder_expander_expand_default = 2131231321;
    public static final int ic_all_callrecorder = 2131231677;
    public static final int ic_all_recorder = 2131231678;
    public static final int ic_cloudkit_guide_tips = 2131231705;
    public static final int ic_converted_img = 2131231718;
    public static final int ic_list_pause = 2131231744;
    public static final int ic_list_play = 2131231745;
    public static final int ic_list_summary = 2131231746;
    public static final int ic_no_record = 2131231770;
    public static final int ic_permission_denied = 2131231774;
    public static final int ic_playback_big = 2131231780;
    public static final int ic_search_arrow_right = 2131231800;
    public static final int ic_search_no_result = 2131231805;
    public static final int item_round_rect_bg = 2131231827;
    public static final int menu_ic_delete_disable = 2131231848;
    public static final int menu_ic_delete_normal = 2131231849;
    public static final int menu_ic_edit = 2131231850;
    public static final int menu_ic_rename_disable = 2131231851;
    public static final int menu_ic_rename_normal = 2131231852;
    public static final int menu_ic_search = 2131231853;
    public static final int menu_ic_set_as_disable = 2131231854;
    public static final int menu_ic_set_as_normal = 2131231855;
    public static final int menu_ic_setting = 2131231856;
    public static final int recorder_backgroud_new2 = 2131231911;
    public static final int ripple_shape_radius_8 = 2131231915;
    public static final int selector_menu_ic_delete = 2131231938;
    public static final int selector_menu_ic_rename = 2131231939;
    public static final int selector_menu_ic_set_as = 2131231940;
    public static final int selector_menu_ic_share = 2131231941;

    /**
     * The private constructor blocks instantiation, so the constants are only reached statically.
     */
    private R$drawable() {
    }
}
