/*
 * Holds integer identifiers for views declared in layout resources, which code passes to lookups
 * such as findViewById to get the matching view from an inflated hierarchy. A lookup finds only a
 * view that carries the identifier and sits in the hierarchy being searched, so calling it on the
 * wrong root returns nothing. Each field is a compile-time constant, so its value is copied into
 * every class that reads it.
 */
package com.renlano.browsefile;

public final class R$id {
    /**
     * View identifiers are matched by value, so the order of the fields, alphabetical or not, has
     * no effect on a lookup.
     */
    public static final int abl = 2131296275;
    public static final int background_mask = 2131296389;
    public static final int background_mask_container = 2131296390;
    public static final int barrier_right_buttons = 2131296399;
    public static final int bottle = 2131296410;
    public static final int bounce_layout = 2131296420;
    public static final int browse_toolbar = 2131296421;
    public static final int btn_all_recorder = 2131296431;
    public static final int btn_permission_operate = 2131296440;
    /**
     * An identifier can be given to views in more than one layout, so a search under one root
     * finds only the view in that root's subtree.
     */
    public static final int checkbox = 2131296471;
    public static final int checkbox_layout = 2131296473;
    public static final int child_end_guide_line = 2131296481;
    public static final int child_start_guide_line = 2131296482;
    public static final int cl_root = 2131296494;
    public static final int click_scale_card_layout = 2131296499;
    public static final int color_search_load_view = 2131296512;
    public static final int content = 2131296519;
    public static final int convert_text = 2131296537;
    public static final int divider = 2131296652;
    public static final int divider_line = 2131296653;
    public static final int divider_line_convert_top = 2131296654;
    public static final int divider_line_record_panel = 2131296655;
    public static final int dragshadow_item_count = 2131296669;
    public static final int emptyContainer = 2131296683;
    public static final int empty_recorder_layout = 2131296684;
    public static final int empty_search = 2131296685;
    public static final int fl_left_container = 2131296728;
    public static final int fl_right_container = 2131296729;
    public static final int fl_search_box = 2131296732;
    public static final int folder_name_rotate_view = 2131296738;
    public static final int gradientBackground = 2131296752;
    public static final int group_summary_info = 2131296757;
    public static final int guide_empty_recorder = 2131296765;
    public static final int guide_empty_search = 2131296766;
    public static final int guide_permission_denied = 2131296768;
    public static final int img = 2131296800;
    public static final int include = 2131296811;
    public static final int include_text_info = 2131296812;
    public static final int itemList = 2131296824;
    public static final int item_cancel = 2131296826;
    public static final int item_convert_loading = 2131296828;
    public static final int item_delete = 2131296829;
    public static final int item_edit = 2131296831;
    public static final int item_edit_big = 2131296832;
    public static final int item_info = 2131296833;
    public static final int item_play_area = 2131296834;
    public static final int item_play_info = 2131296835;
    public static final int item_rename = 2131296836;
    public static final int item_search = 2131296838;
    public static final int item_select_all = 2131296839;
    public static final int item_send = 2131296840;
    public static final int item_setting = 2131296841;
    public static final int item_setting_big = 2131296842;
    public static final int item_speaker = 2131296843;
    public static final int item_summary_and_play = 2131296844;
    public static final int iv_convert_completed = 2131296851;
    public static final int iv_convert_more = 2131296852;
    public static final int iv_summary_more = 2131296865;
    public static final int loadingTip = 2131296939;
    public static final int mEmptyImage = 2131296947;
    public static final int mEmptyLayout = 2131296948;
    /**
     * Several fields with the Stub suffix name placeholders, and once a placeholder is inflated, a
     * search for its old identifier may no longer find it, depending on how its inflatedId is set.
     */
    public static final int mEmptyViewStub = 2131296949;
    public static final int mFootView = 2131296950;
    public static final int mImage = 2131296951;
    public static final int mListView = 2131296952;
    public static final int mLoadingStub = 2131296953;
    public static final int mPermissionDeniedStub = 2131296954;
    public static final int mViewStub = 2131296955;
    public static final int main_title = 2131296958;
    public static final int middle_control = 2131297004;
    public static final int navi_layout = 2131297058;
    public static final int navi_menu_tool = 2131297059;
    public static final int normal_bottom_sheet_toolbar = 2131297083;
    /**
     * These two identifiers are separate constants, and code compares a view's identifier against
     * them by value.
     */
    public static final int off = 2131297090;
    public static final int on = 2131297091;
    public static final int parent_end_guide_line = 2131297115;
    public static final int parent_start_guide_line = 2131297117;
    public static final int permission_content = 2131297127;
    public static final int permission_denied_layout = 2131297128;
    public static final int play_button = 2131297135;
    public static final int play_button_area = 2131297136;
    public static final int play_space = 2131297137;
    public static final int play_total_duration = 2131297138;
    /**
     * This field breaks the name order of its neighbours, and it has a smaller value than the
     * fields just before it, which is harmless because lookups use only the value.
     */
    public static final int playProgress = 2131297132;
    public static final int progress_bar = 2131297162;
    public static final int pull_down_refresh_root = 2131297166;
    public static final int radio_button = 2131297169;
    public static final int record_date_modified = 2131297176;
    public static final int record_duration = 2131297177;
    public static final int record_title = 2131297180;
    public static final int red_circle_icon = 2131297186;
    public static final int resultContainer = 2131297193;
    public static final int resultList = 2131297194;
    public static final int root_view = 2131297212;
    public static final int seek_bar = 2131297257;
    public static final int seek_bar_area = 2131297258;
    public static final int set_as = 2131297268;
    public static final int shadow_content = 2131297273;
    public static final int space_checkbox_start = 2131297306;
    public static final int subtitle_desc = 2131297342;
    public static final int subtitle_event = 2131297343;
    public static final int summary = 2131297344;
    public static final int summary_and_play = 2131297345;
    public static final int summary_button = 2131297346;
    public static final int summary_info_root = 2131297348;
    public static final int summary_text = 2131297349;
    public static final int tips_hint_permission_denied = 2131297424;
    public static final int tips_permission_denied = 2131297425;
    public static final int toolbar_subtitle = 2131297439;
    public static final int toolbar_title = 2131297440;
    public static final int tv_duration_line = 2131297493;
    public static final int tv_recorder = 2131297523;
    public static final int v_delay_jump_mask = 2131297574;
    /**
     * Removing a field here breaks every class that names it, while a class compiled earlier keeps
     * the old copied value.
     */
    public static final int view_subwindow_line = 2131297584;

    /**
     * The private constructor blocks instantiation, so the class serves only as a namespace.
     */
    private R$id() {
    }
}
