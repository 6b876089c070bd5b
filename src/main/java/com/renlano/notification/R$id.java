/*
 * Collects constant int identifiers for views inside notification and status bar layouts, so code
 * can find views such as buttons and text fields by id.
 */
package com.renlano.notification;

public final class R$id {
    private R$id() {
    }
    public static final int cursor_tag = 2131296595;
    public static final int icon_big = 2131296790;
    public static final int icon_big_back = 2131296791;
    public static final int left_rl = 2131296912;
    public static final int line_1 = 2131296918;
    public static final int line_2 = 2131296919;
    /**
     * Mark, play and save each have a button id and a separate _area id, so lookups must pick the
     * right one of the pair.
     */
    public static final int mark_btn = 2131296962;
    public static final int mark_btn_area = 2131296963;
    public static final int mark_tv = 2131296968;
    public static final int play_btn = 2131297133;
    public static final int play_btn_area = 2131297134;
    public static final int right_ll = 2131297200;
    public static final int save_btn = 2131297223;
    public static final int save_btn_area = 2131297224;
    public static final int status_bar_layout = 2131297335;
    public static final int statusbar_info_content = 2131297336;
    public static final int time_rl = 2131297417;
    public static final int timestamp_tv = 2131297419;
    public static final int title_tv = 2131297430;
}
