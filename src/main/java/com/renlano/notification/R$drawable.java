/*
 * Gives constant int identifiers for Android drawable resources used by notification buttons.
 */
package com.renlano.notification;

public final class R$drawable {
    private R$drawable() {
    }
    public static final int notification_background_button = 2131231874;
    public static final int notification_background_button_save = 2131231875;
    /**
     * Mark, pause and play each have a plain drawable and a below_s counterpart.
     */
    public static final int notification_mark_btn = 2131231883;
    public static final int notification_mark_btn_below_s = 2131231884;
    public static final int notification_pause_btn = 2131231885;
    public static final int notification_pause_btn_below_s = 2131231886;
    public static final int notification_play_btn = 2131231887;
    public static final int notification_play_btn_below_s = 2131231888;
}
