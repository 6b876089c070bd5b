/*
 * Holds constant int identifiers for Android color resources, which callers pass to resource
 * lookups instead of hard-coding colors; the class only groups static constants and keeps no
 * state.
 */
package com.renlano.notification;

public final class R$color {
    /**
     * The private constructor blocks instantiation, since every member is a static constant.
     */
    private R$color() {
    }
    /**
     * Mark button colors come in enable and unable sets, each with an inner, an outer and an outer
     * pressed value.
     */
    public static final int color_notification_mark_enable_btn_inner = 2131099742;
    public static final int color_notification_mark_enable_btn_outer = 2131099743;
    public static final int color_notification_mark_enable_btn_outer_pressed = 2131099744;
    public static final int color_notification_mark_icon = 2131099745;
    public static final int color_notification_mark_unable_btn_inner = 2131099746;
    public static final int color_notification_mark_unable_btn_outer = 2131099747;
    public static final int color_notification_mark_unable_btn_outer_pressed = 2131099748;
    /**
     * The play button has a normal and a press variant.
     */
    public static final int color_notification_play_btn = 2131099749;
    public static final int color_notification_play_btn_press = 2131099750;
    public static final int color_notification_play_title = 2131099751;
    public static final int color_notification_play_unable_btn_inner = 2131099752;
    public static final int color_notification_play_unable_btn_outer = 2131099753;
    public static final int color_notification_timestamp = 2131099754;
    public static final int notification_btn_bg_color_disable = 2131102028;
    public static final int notification_btn_text_color_disable = 2131102029;
    public static final int notification_button_text_color = 2131102030;
    public static final int service_status_bar_line1_textColor = 2131102101;
    public static final int service_status_bar_line2_textColor = 2131102102;
}
