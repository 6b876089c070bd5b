/*
 * Declares integer resource ids for drawable resources, which callers pass to image views or
 * resource loaders to obtain a graphic. Many ids come in variants that differ only in a suffix or
 * word, such as _rtl, _disable or _disabled, on and off, or play and pause. Each variant is its
 * own id, so the caller decides which one to load for a given state. The fields are constant
 * variables and get inlined at compile time.
 */
package com.renlano.playback;

public final class R$drawable {
    public static final int background_convert_speaker = 2131231285;
    public static final int background_start_convert_bg = 2131231286;
    public static final int bg_tab_view = 2131231293;
    public static final int gradient_convert_content = 2131231676;
    public static final int ic_back_button = 2131231680;
    /**
     * ic_back_text_down and ic_back_text_down_rtl are distinct ids with adjacent values. For
     * right-to-left layouts the caller has to choose the _rtl id itself, since nothing here
     * selects it.
     */
    public static final int ic_back_text_down = 2131231681;
    public static final int ic_back_text_down_rtl = 2131231682;
    public static final int ic_back_text_up = 2131231683;
    public static final int ic_back_text_up_rtl = 2131231684;
    public static final int ic_backward = 2131231685;
    /**
     * The list follows name text, not number: ic_circle1 is 2131231692, ic_circle10 is 2131231693
     * and ic_circle2 is 2131231695. An index n therefore cannot be turned into the matching
     * ic_circle id by adding to ic_circle1.
     */
    public static final int ic_circle1 = 2131231692;
    public static final int ic_circle10 = 2131231693;
    public static final int ic_circle11 = 2131231694;
    public static final int ic_circle2 = 2131231695;
    public static final int ic_circle3 = 2131231696;
    public static final int ic_circle4 = 2131231697;
    public static final int ic_circle5 = 2131231698;
    public static final int ic_circle6 = 2131231699;
    public static final int ic_circle7 = 2131231700;
    public static final int ic_circle8 = 2131231701;
    public static final int ic_circle9 = 2131231702;
    public static final int ic_convert_content_empty = 2131231710;
    public static final int ic_convert_content_init = 2131231711;
    public static final int ic_convert_role = 2131231712;
    public static final int ic_convert_role_selected = 2131231713;
    public static final int ic_convert_role_unselected = 2131231714;
    public static final int ic_convert_search = 2131231715;
    public static final int ic_convert_share = 2131231716;
    public static final int ic_convert_t = 2131231717;
    public static final int ic_cut_icon = 2131231722;
    public static final int ic_empty_playback = 2131231732;
    public static final int ic_forward = 2131231734;
    public static final int ic_home_back_arrow = 2131231739;
    public static final int ic_mark_icon = 2131231754;
    public static final int ic_mark_icon_disable = 2131231755;
    public static final int ic_mark_list_empty = 2131231756;
    public static final int ic_mark_list_selected = 2131231757;
    public static final int ic_mark_photo = 2131231759;
    public static final int ic_mark_photo_disable = 2131231760;
    public static final int ic_play_setting_off = 2131231778;
    public static final int ic_play_setting_on = 2131231779;
    public static final int ic_playeback_subwindow_pause = 2131231781;
    public static final int ic_playeback_subwindow_play = 2131231782;
    public static final int ic_red_flag = 2131231796;
    /**
     * The search arrows are four ids: ic_search_next, ic_search_next_disabled, ic_search_previous
     * and ic_search_previous_disabled. They are separate from selector_imagebtn_search_next and
     * selector_imagebtn_search_prev below. The _disabled form is its own id, so code showing a
     * disabled arrow through these ids must set that id explicitly.
     */
    public static final int ic_search_next = 2131231803;
    public static final int ic_search_next_disabled = 2131231804;
    public static final int ic_search_no_result = 2131231805;
    public static final int ic_search_previous = 2131231806;
    public static final int ic_search_previous_disabled = 2131231807;
    public static final int ic_summary_icon = 2131231811;
    public static final int img_delete_tag = 2131231824;
    public static final int item_mark_selector = 2131231825;
    public static final int item_play_setting_selector = 2131231826;
    public static final int item_tab_indicator = 2131231828;
    public static final int menu_ic_share_txt_save = 2131231859;
    public static final int menu_ic_share_txt_setting = 2131231860;
    public static final int selector_color_popup_mode_title = 2131231935;
    public static final int selector_imagebtn_search_next = 2131231936;
    public static final int selector_imagebtn_search_prev = 2131231937;
    public static final int selector_playback_button_mark = 2131231942;
    public static final int selector_playback_button_photo_mark = 2131231943;
    public static final int selector_playback_button_tv_color = 2131231944;
    public static final int shape_loading_bg = 2131231945;
    public static final int skip_tv_selector = 2131231947;

    /**
     * Private constructor; the class is a constant holder only.
     */
    private R$drawable() {}
}
