/*
 * Declares integer resource ids for layout files, which callers hand to a LayoutInflater or to
 * setContentView to build view trees. These ids name whole layouts; the views inside are found
 * afterwards with the ids in R$id. As constant variables they are inlined into callers at compile
 * time.
 */
package com.renlano.playback;

public final class R$layout {
    public static final int activity_playback_button_panel = 2131492897;
    public static final int activity_playback_place = 2131492898;
    public static final int activity_share_with_txt = 2131492906;
    public static final int fragment_convert_content = 2131493106;
    public static final int fragment_convert_empty = 2131493107;
    public static final int fragment_convert_init = 2131493108;
    public static final int fragment_convert_search = 2131493109;
    public static final int fragment_converting = 2131493110;
    public static final int fragment_empty_playback = 2131493111;
    public static final int fragment_playback_audio = 2131493112;
    public static final int fragment_playback_container = 2131493113;
    public static final int fragment_playback_convert = 2131493114;
    public static final int fragment_share_with_txt = 2131493117;
    /**
     * guide_anim has the same name as R$id.guide_anim but a different value, 2131493118 against
     * 2131296760. Passing one where the other is expected still compiles, since both are plain
     * ints, but it finds or inflates the wrong thing.
     */
    public static final int guide_anim = 2131493118;
    public static final int header_convert_content = 2131493119;
    public static final int header_convert_content_share_txt = 2131493120;
    public static final int include_activity_bottom_button = 2131493122;
    public static final int include_audio_fragment_bottom_button = 2131493123;
    /**
     * The four item_convert_content layouts have consecutive ids from 2131493128 to 2131493131.
     * Code that picks one per row must return the matching id for each row kind.
     */
    public static final int item_convert_content = 2131493128;
    public static final int item_convert_content_image = 2131493129;
    public static final int item_convert_content_text = 2131493130;
    public static final int item_convert_content_time_divider = 2131493131;
    public static final int item_play_speed = 2131493136;
    public static final int item_ruler_play = 2131493144;
    public static final int item_share_convert_content_txt = 2131493146;
    public static final int item_tag = 2131493149;
    public static final int layout_bottom_sheet_convert_rename = 2131493150;
    public static final int layout_playback_detail = 2131493164;
    public static final int layout_playback_seekbar = 2131493165;
    public static final int play_setting_dialog_footer = 2131493234;
    public static final int tab_item = 2131493266;
    public static final int view_convert_search_bottom = 2131493284;
    public static final int view_key_word_chip = 2131493285;
    public static final int view_key_word_chip_group = 2131493286;
    public static final int view_key_word_loading = 2131493287;

    private R$layout() {}
}
