/*
 * Declares integer ids for views and menu items, used to find views in inflated layouts and to
 * tell which item an event came from. Each field is a constant variable with a literal value, so
 * javac inlines it into callers and it may appear as a case label in a switch. Changing a value
 * here without rebuilding the callers leaves them holding the old number. Names fall into families
 * by prefix (tv_, ll_, sv_, iv_, layout_, guide_), and many ids have an _activity twin.
 */
package com.renlano.playback;

public final class R$id {
    /**
     * add, cancel, delete, done, export, rename, save and search are short generic names. Android
     * lets the same id be given to views in several layouts, so a lookup must start from the
     * parent view that owns the wanted child.
     */
    public static final int add = 2131296338;
    public static final int animStub = 2131296358;
    public static final int animator_speaker = 2131296370;
    public static final int animator_time = 2131296371;
    public static final int appbar_layout = 2131296376;
    public static final int back_btn = 2131296387;
    public static final int background_mask = 2131296389;
    public static final int body = 2131296408;
    public static final int buttonPanel = 2131296444;
    public static final int cancel = 2131296453;
    public static final int chip_group = 2131296487;
    public static final int chip_loading_layout = 2131296488;
    public static final int cl_root_empty_play = 2131296495;
    public static final int color_load_view = 2131296511;
    public static final int content = 2131296519;
    public static final int contentImageLayout = 2131296520;
    public static final int contentTextLayout = 2131296522;
    public static final int contentTextView = 2131296523;
    /**
     * converrt_content_layout, convertLayout and convert_content are three separate ids,
     * 2131296529, 2131296530 and 2131296532, despite their similar names.
     */
    public static final int converrt_content_layout = 2131296529;
    public static final int convertLayout = 2131296530;
    public static final int convert_cancel = 2131296531;
    public static final int convert_content = 2131296532;
    public static final int convert_desc = 2131296533;
    public static final int convert_flow_layout = 2131296534;
    public static final int convert_progress = 2131296535;
    public static final int convert_rename_cb = 2131296536;
    public static final int convert_view_container = 2131296538;
    public static final int coui_edit = 2131296564;
    public static final int delete = 2131296624;
    public static final int detail = 2131296635;
    public static final int divider_line = 2131296653;
    public static final int dlg_rename_note = 2131296656;
    public static final int done = 2131296657;
    public static final int empty_text = 2131296686;
    public static final int export = 2131296704;
    public static final int fl_activity_playback = 2131296725;
    public static final int fl_convert_search_container = 2131296727;
    public static final int flow_mark_layout = 2131296737;
    public static final int fragmentConvertRootView = 2131296743;
    public static final int fragment_container_view = 2131296744;
    /**
     * The guide_ ids line up with sv_ and ll_ ids of the same suffix, for example
     * guide_convert_init with sv_convert_init and ll_convert_init. Each is a separate id, so code
     * that handles one state through all three must look each one up.
     */
    public static final int guide_anim = 2131296760;
    public static final int guide_convert_empty = 2131296761;
    public static final int guide_convert_init = 2131296762;
    public static final int guide_converting = 2131296763;
    public static final int guide_empty_playback = 2131296764;
    public static final int ib_search_next = 2131296785;
    public static final int ib_search_previous = 2131296786;
    public static final int img_backward = 2131296801;
    public static final int img_forward = 2131296803;
    public static final int img_init_convert = 2131296804;
    public static final int img_speed = 2131296808;
    public static final int img_trim = 2131296809;
    public static final int itemBtn = 2131296823;
    public static final int itemTitle = 2131296825;
    public static final int item_cancel_setting_dialog = 2131296827;
    public static final int item_save_setting_dialog = 2131296837;
    public static final int item_tab = 2131296845;
    public static final int item_text_content = 2131296846;
    public static final int item_text_image_content = 2131296847;
    public static final int iv_empty_playback = 2131296853;
    public static final int iv_mark_empty = 2131296858;
    public static final int iv_speaker = 2131296863;
    public static final int key_word_chip = 2131296870;
    public static final int key_word_group = 2131296871;
    public static final int key_word_loading = 2131296872;
    /**
     * Many layout_ ids have an _activity twin with the next value, as layout_convert_export is
     * 2131296883 and layout_convert_export_activity is 2131296884. Code serving both forms must
     * pick the id that matches the layout it inflated, because findViewById returns null for an id
     * absent from the view tree.
     */
    public static final int layout_convert_export = 2131296883;
    public static final int layout_convert_export_activity = 2131296884;
    public static final int layout_convert_role = 2131296885;
    public static final int layout_convert_role_activity = 2131296886;
    public static final int layout_convert_search = 2131296887;
    public static final int layout_convert_search_activity = 2131296888;
    public static final int layout_convert_summary = 2131296889;
    public static final int layout_convert_summary_activity = 2131296890;
    public static final int layout_empty = 2131296891;
    public static final int layout_empty_scroller = 2131296892;
    public static final int layout_mark = 2131296893;
    public static final int layout_mark_activity = 2131296894;
    public static final int layout_mark_list = 2131296895;
    public static final int layout_mark_list_activity = 2131296896;
    public static final int layout_mark_photo = 2131296897;
    public static final int layout_mark_photo_activity = 2131296898;
    public static final int layout_share_txt_root = 2131296901;
    public static final int layout_summary = 2131296902;
    public static final int layout_summary_activity = 2131296903;
    public static final int layout_time = 2131296904;
    public static final int layout_title = 2131296905;
    public static final int layout_transfer_text = 2131296906;
    public static final int layout_transfer_text_activity = 2131296907;
    public static final int length = 2131296914;
    public static final int ll_bottom_area = 2131296926;
    public static final int ll_convert_init = 2131296927;
    public static final int ll_converting = 2131296928;
    public static final int ll_empty_playback = 2131296931;
    public static final int ll_seekbar_container = 2131296933;
    public static final int ll_share_top_divider = 2131296934;
    public static final int ll_speaker = 2131296935;
    public static final int loadingTip = 2131296939;
    public static final int loadingView = 2131296940;
    public static final int mEmptyConvertImage = 2131296946;
    /**
     * List order does not follow value order: markLayout is 2131296960 and the next field,
     * m_constraint_layout, is 2131296956. Code must not assume the ids increase down the file or
     * fall within a range.
     */
    public static final int markLayout = 2131296960;
    public static final int m_constraint_layout = 2131296956;
    public static final int mark_list_view = 2131296966;
    public static final int measureTextView = 2131296993;
    /**
     * menu_share_save, menu_share_setting and menu_share_txt have consecutive values from
     * 2131296997 to 2131296999. Used as menu item ids, they are compared with
     * MenuItem.getItemId(), and being constants they can serve as case labels there.
     */
    public static final int menu_share_save = 2131296997;
    public static final int menu_share_setting = 2131296998;
    public static final int menu_share_txt = 2131296999;
    public static final int middle_control = 2131297004;
    public static final int miniRecordTop = 2131297006;
    public static final int name = 2131297057;
    /**
     * navi_menu_tool_share_txt is a different id from menu_share_txt (2131297060 against
     * 2131296999), so matching one does not match the other.
     */
    public static final int navi_menu_tool_share_txt = 2131297060;
    public static final int path = 2131297122;
    public static final int red_circle_icon = 2131297186;
    public static final int rename = 2131297191;
    public static final int riv_ruler_item = 2131297202;
    public static final int rootView = 2131297210;
    public static final int root_layout = 2131297211;
    public static final int rv_convert_content = 2131297219;
    public static final int rv_share_txt_list = 2131297221;
    public static final int save = 2131297222;
    public static final int search = 2131297242;
    public static final int seek_bar = 2131297257;
    public static final int set_ringtone = 2131297269;
    public static final int space_bottom_view_top = 2131297305;
    public static final int speaker = 2131297309;
    public static final int start_time = 2131297328;
    public static final int sv_convert_empty = 2131297353;
    public static final int sv_convert_init = 2131297354;
    public static final int sv_converting = 2131297355;
    public static final int sv_empty_playback = 2131297356;
    public static final int sv_share_txt_content = 2131297357;
    public static final int tab_layout = 2131297362;
    public static final int tag_chipGroup = 2131297369;
    public static final int tag_content = 2131297370;
    public static final int tag_deleteAll = 2131297371;
    public static final int thumbImage = 2131297414;
    public static final int time = 2131297415;
    public static final int tool_center_guide_line = 2131297436;
    public static final int toolbar = 2131297437;
    public static final int toolbar_title = 2131297440;
    /**
     * tv_convert_role_activity, tv_convert_search_activity and tv_convert_summary_activity have no
     * plain twin in this class, unlike tv_mark with tv_mark_activity or tv_summary with
     * tv_summary_activity.
     */
    public static final int tv_convert_init_desc = 2131297479;
    public static final int tv_convert_init_title = 2131297480;
    public static final int tv_convert_role_activity = 2131297481;
    public static final int tv_convert_search_activity = 2131297482;
    public static final int tv_convert_summary_activity = 2131297483;
    public static final int tv_create_time = 2131297484;
    public static final int tv_current = 2131297485;
    /**
     * tv_current and tv_current_time are distinct ids, 2131297485 and 2131297486; a view found by
     * one is not found by the other.
     */
    public static final int tv_current_time = 2131297486;
    public static final int tv_duration = 2131297492;
    public static final int tv_empty_playback = 2131297494;
    public static final int tv_mark = 2131297505;
    public static final int tv_mark_activity = 2131297506;
    public static final int tv_mark_empty = 2131297507;
    public static final int tv_mark_list = 2131297508;
    public static final int tv_mark_list_activity = 2131297509;
    public static final int tv_play_name = 2131297519;
    public static final int tv_play_setting_restore_all = 2131297520;
    public static final int tv_roles = 2131297524;
    public static final int tv_search_result = 2131297525;
    public static final int tv_share_txt_content = 2131297526;
    public static final int tv_share_txt_date = 2131297527;
    public static final int tv_share_txt_subject = 2131297528;
    public static final int tv_share_txt_title = 2131297529;
    public static final int tv_speaker = 2131297532;
    public static final int tv_start_convert = 2131297533;
    public static final int tv_subject = 2131297536;
    public static final int tv_summary = 2131297537;
    public static final int tv_summary_activity = 2131297538;
    public static final int view_line_mark_bottom = 2131297581;
    public static final int view_space = 2131297583;
    public static final int view_transfer_text = 2131297586;
    public static final int view_transfer_text_activity = 2131297587;
    public static final int viewpager = 2131297593;
    public static final int wave_gradient_view = 2131297600;
    public static final int wave_recyclerview = 2131297602;

    /**
     * Private constructor; the class only groups constants.
     */
    private R$id() {}
}
