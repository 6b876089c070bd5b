/*
 * Declares integer resource ids for color resources, which are turned into actual colors at run
 * time through the Android resource APIs. The fields are constant variables, so callers compile
 * the numbers in directly, and the ids can serve as case labels in switch statements.
 */
package com.renlano.playback;

public final class R$color {
    public static final int bg_tab_view_color = 2131099689;
    public static final int convert_loading = 2131099761;
    public static final int convert_search_icon_bg = 2131099762;
    public static final int convert_search_layout_bg = 2131099763;
    public static final int convert_search_result_empty = 2131099764;
    public static final int convert_search_result_highlight_foreground = 2131099765;
    public static final int convert_start_bg = 2131099766;
    public static final int convert_text = 2131099767;
    public static final int convert_text_prompt = 2131099768;
    public static final int keyword_chip_bg = 2131101543;
    public static final int keyword_loading_bg = 2131101544;
    public static final int keyword_loading_stroke_color = 2131101545;
    public static final int keyword_text_color = 2131101546;
    public static final int mixlayout_image_bord_color = 2131101972;
    public static final int modify_all_rolename = 2131101973;
    public static final int play_btn_textView_color = 2131102052;
    public static final int play_button_background_sub_window = 2131102053;
    /**
     * Fields follow name text order, not numeric suffix order, and the values rise in that order:
     * role_color_1 is 2131102076, role_color_10 is 2131102077 and role_color_2 is 2131102079. So
     * the id for role n cannot be got by adding to role_color_1; an explicit mapping is needed.
     */
    public static final int role_color_1 = 2131102076;
    public static final int role_color_10 = 2131102077;
    public static final int role_color_11 = 2131102078;
    public static final int role_color_2 = 2131102079;
    public static final int role_color_3 = 2131102080;
    public static final int role_color_4 = 2131102081;
    public static final int role_color_5 = 2131102082;
    public static final int role_color_6 = 2131102083;
    public static final int role_color_7 = 2131102084;
    public static final int role_color_8 = 2131102085;
    public static final int role_color_9 = 2131102086;
    public static final int search_arrow_disable_color = 2131102087;
    public static final int search_arrow_enable_color = 2131102088;
    public static final int select_text_color = 2131102096;
    public static final int selector_search_position_text = 2131102100;
    public static final int share_txt_navigation_color = 2131102103;
    public static final int tab_indicator_bg_color = 2131102141;
    public static final int tip_gray = 2131102153;
    public static final int wave_recycler_background = 2131102167;

    /**
     * Private, so the holder is never instantiated.
     */
    private R$color() {}
}
