/*
 * Holds integer identifiers for dimension resources, which code passes to lookups such as
 * getDimension or getDimensionPixelSize to get a size for the current screen density. Each field
 * is a compile-time constant, so its value is copied into every class that reads it. Only the
 * identifier lives here, and the measured size comes from the resource lookup.
 */
package com.renlano.browsefile;

public final class R$dimen {
    /**
     * Each name here points to one dimension entry, and the number stored here is a key, not a
     * length, so using it directly as a pixel size gives a wrong layout.
     */
    public static final int bg_cloud_tip_corner = 2131165295;
    public static final int bg_cloud_tip_icon_margin_around = 2131165296;
    public static final int bg_cloud_tip_icon_size = 2131165297;
    public static final int bg_cloud_tip_stroke_width = 2131165298;
    public static final int bottom_sheet_single_model_padding = 2131165305;
    public static final int browse_current_mode_margin_top = 2131165309;
    public static final int browse_item_space_one_side = 2131165310;
    public static final int cloud_guide_bg_corners = 2131165349;
    public static final int cloud_guide_margin_top = 2131165350;
    public static final int cloud_guide_min_height = 2131165351;
    public static final int cloud_guide_padding_horizontal = 2131165352;
    public static final int cloud_guide_padding_vertical = 2131165353;
    public static final int cloud_guide_text_size = 2131165354;
    /**
     * These two fields are read like any other, through a resource lookup that returns the
     * resolved size.
     */
    public static final int dp150 = 2131166595;
    public static final int dp52 = 2131166637;
    public static final int drag_shadow_blur_radius = 2131166665;
    public static final int drag_shadow_dot_height = 2131166666;
    public static final int drag_shadow_dot_l_width = 2131166667;
    public static final int drag_shadow_dot_m_width = 2131166668;
    public static final int drag_shadow_dot_radius = 2131166669;
    public static final int drag_shadow_dy = 2131166670;
    public static final int drag_shadow_item_layout_margin_end = 2131166671;
    public static final int drag_shadow_item_layout_margin_top = 2131166672;
    public static final int drag_shadow_item_layout_padding = 2131166673;
    public static final int drag_shadow_item_marginTop = 2131166674;
    public static final int drag_shadow_layout_background_radius = 2131166675;
    public static final int drag_shadow_stroke = 2131166676;
    public static final int guide_margin_top = 2131166704;
    public static final int mark_animal_offset = 2131166890;
    public static final int recorder_height = 2131167252;
    public static final int seekbar_layout_height = 2131167276;
    public static final int sub_title_height = 2131167305;
    public static final int sub_title_margin_bottom = 2131167306;
    public static final int sub_title_scroll_margin_bottom = 2131167307;
    public static final int sub_window_center_line__width = 2131167308;
    public static final int text_item_play_progress_size = 2131167430;
    public static final int text_search_result_text_size = 2131167434;
    public static final int title_content_margin_top = 2131167435;
    public static final int title_max_width_value = 2131167436;
    public static final int toolbar_height = 2131167453;
    public static final int toolbar_margin_top = 2131167457;
    public static final int toolbar_title_edit_mode_margin = 2131167474;
    public static final int toolbar_title_final_height = 2131167475;
    public static final int toolbar_title_final_text_size = 2131167476;
    public static final int toolbar_title_init_height = 2131167477;
    /**
     * This entry has its own identifier, separate from toolbar_title_init_height, so code must
     * choose which one to look up.
     */
    public static final int toolbar_title_init_height_os_13_2 = 2131167478;
    public static final int toolbar_title_width_diff = 2131167479;

    /**
     * The private constructor blocks instantiation, so the class only groups constants.
     */
    private R$dimen() {
    }
}
