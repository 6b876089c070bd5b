/*
 * Declares integer resource ids for dimension resources, which callers turn into pixel sizes
 * through the Android Resources dimension getters. The fields hold only ids, not sizes: a field
 * named dp26, for instance, carries no size in code, and the size comes from the resource tables.
 * As compile-time constants these ids are inlined into every class that reads them.
 */
package com.renlano.playback;

public final class R$dimen {
    public static final int botton_max_width = 2131165306;
    public static final int botton_min_width = 2131165307;
    public static final int chip_group_max_height = 2131165339;
    /**
     * The ids are not contiguous: dp26 is 2131166614 while dp28 is 2131166617. No id should be
     * derived by arithmetic from a neighbour.
     */
    public static final int dp26 = 2131166614;
    public static final int dp28 = 2131166617;
    public static final int dp29 = 2131166618;
    public static final int dp33 = 2131166624;
    public static final int dp440 = 2131166632;
    public static final int dp52 = 2131166637;
    public static final int dp54 = 2131166639;
    public static final int dp83 = 2131166658;
    public static final int line_spacing_extra = 2131166727;
    public static final int line_spacing_extra_2sp = 2131166728;
    public static final int max_seekbar_width = 2131166935;
    public static final int max_text_image_width_ration = 2131166936;
    public static final int mix_image_border_stoke = 2131166938;
    public static final int mix_image_margin_between_image_and_image = 2131166939;
    public static final int mix_image_margin_between_image_and_text = 2131166940;
    public static final int mix_image_margin_between_text_and_image = 2131166941;
    /**
     * The mix_image_* ids share words with the margin attributes in R$attr, but they are separate
     * dimension ids with different values, such as 2131166939 here against 2130970039 for
     * margin_between_image_and_image.
     */
    public static final int mix_image_text_layout_first_top_margin = 2131166942;
    public static final int mix_image_text_layout_last_buttom_margin = 2131166943;
    public static final int no_mark_empty_text_size = 2131167139;
    public static final int play_bottom_seekbar_top = 2131167177;
    public static final int play_btn_control_marginHorizontal = 2131167178;
    public static final int play_btn_control_paddingHorizontal = 2131167179;
    public static final int play_btn_marginBottom = 2131167180;
    public static final int play_btn_marginTop = 2131167181;
    public static final int play_control_button_marginStart_activity = 2131167182;
    public static final int play_convert_search_bottom_area_height = 2131167183;
    public static final int play_convert_search_bottom_area_padding = 2131167184;
    public static final int play_fragment_bottom_space = 2131167185;
    public static final int play_layout_mark_marginEnd_activity = 2131167186;
    public static final int play_layout_mark_marginHorizontal = 2131167187;
    public static final int play_mark_list_padding_horizontal = 2131167188;
    public static final int play_mark_list_padding_top = 2131167189;
    public static final int play_seekbar_margin_bottom = 2131167190;
    public static final int play_setting_dialog_bottom = 2131167191;
    public static final int play_time_area_margin_horizontal = 2131167192;
    /**
     * These two ids differ only by the _show_mark suffix and have adjacent values, 2131167193 and
     * 2131167194. Each resolves on its own, so code choosing between them must pass the matching
     * id rather than scale one value.
     */
    public static final int play_wave_view_height_percent = 2131167193;
    public static final int play_wave_view_height_percent_show_mark = 2131167194;
    public static final int playback_bottom_tool_image_height = 2131167195;
    public static final int playback_bottom_tool_image_width = 2131167196;
    public static final int playback_detail_margin = 2131167197;
    public static final int playback_tab_item_max_width = 2131167198;
    public static final int playback_tab_padding_width = 2131167199;
    public static final int playback_tv_duration_marginBottom = 2131167200;
    public static final int playback_tv_speaker_maxLength = 2131167201;
    public static final int recycler_view_item_marging_start_or_end = 2131167256;
    public static final int round_cornor_radius = 2131167270;
    public static final int screen_width_percent_parentchild = 2131167272;
    public static final int seekbar_margin = 2131167277;
    public static final int seekbar_time_margin = 2131167278;
    public static final int seekbar_time_text_size = 2131167279;
    public static final int sp4 = 2131167296;

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private R$dimen() {}
}
