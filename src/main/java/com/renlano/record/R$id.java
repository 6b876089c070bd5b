/*
 * Holds integer ids for views and other id resources as static constants in a class that cannot be
 * instantiated.
 */
package com.renlano.record;

/**
 * Names sort in string order, where uppercase letters come before the underscore: btnCancel and
 * btnView precede btn_add because 'C' and 'V' sort before '_'.
 */
public final class R$id {
    public static final int abl = 2131296275;
    public static final int alertTitle = 2131296341;
    public static final int bottomDivider = 2131296412;
    public static final int btnCancel = 2131296424;
    public static final int btnView = 2131296429;
    public static final int btn_add = 2131296430;
    public static final int buttonImage = 2131296443;
    public static final int buttonText = 2131296445;
    /**
     * cancel, btnCancel and item_cancel are three distinct ids, so a findViewById call with one
     * will not find a view declared with another.
     */
    public static final int cancel = 2131296453;
    /**
     * checkBox and checkbox_select differ in case and suffix and carry different values.
     */
    public static final int checkBox = 2131296469;
    public static final int checkbox_select = 2131296476;
    public static final int cl_popup_root_view = 2131296493;
    public static final int divider_line = 2131296653;
    /**
     * guideline_start has the next value after guideline_end because values follow name order, not
     * layout position.
     */
    public static final int guideline_end = 2131296770;
    public static final int guideline_start = 2131296771;
    public static final int ib_mark_photo = 2131296783;
    public static final int ib_mark_photo_layout = 2131296784;
    public static final int item_cancel = 2131296826;
    public static final int item_select_all = 2131296839;
    public static final int iv_picture_recommendation = 2131296860;
    public static final int iv_pop_picture = 2131296861;
    public static final int left_mark_control = 2131296910;
    public static final int left_mark_layout = 2131296911;
    public static final int ll_body = 2131296925;
    public static final int markListViewBottom = 2131296961;
    public static final int mark_layout = 2131296965;
    public static final int mark_listview = 2131296967;
    public static final int middle_control = 2131297004;
    public static final int progress = 2131297159;
    public static final int record_mode_text = 2131297178;
    public static final int recorder_header = 2131297181;
    public static final int recorder_top = 2131297182;
    public static final int red_circle_icon = 2131297186;
    public static final int riv_ruler_item = 2131297202;
    /**
     * rootView (2131297210) and root_view (2131297212) are separate constants, so the two
     * spellings are not interchangeable.
     */
    public static final int rootView = 2131297210;
    public static final int root_view = 2131297212;
    public static final int ruler_view = 2131297218;
    public static final int rv_pop_pictures = 2131297220;
    public static final int save = 2131297222;
    public static final int timerView = 2131297418;
    public static final int toolbar = 2131297437;
    public static final int tv = 2131297463;
    public static final int tvAppInfo = 2131297464;
    public static final int tvRecordTitle = 2131297465;
    public static final int tvSaveSuccess = 2131297468;
    public static final int tv_picture_num = 2131297518;
    public static final int tv_text_recommendation = 2131297543;
    public static final int view_center_divider = 2131297580;
    public static final int view_task_bar_navigation = 2131297585;
    public static final int wave_gradient_view = 2131297600;

    private R$id() {
    }
}
