/*
 * Names constant int identifiers for Android layout resources covering fast play and playback
 * notifications and the service status bar.
 */
package com.renlano.notification;

public final class R$layout {
    private R$layout() {
    }
    public static final int include_notificaiton_title_content_fast_play = 2131493124;
    public static final int include_notificaiton_title_content_playback = 2131493125;
    /**
     * Fast play and playback layouts each come in plain, below_12 and fold forms, alongside an
     * include for title content.
     */
    public static final int layout_notification_fast_play = 2131493157;
    public static final int layout_notification_fast_play_below_12 = 2131493158;
    public static final int layout_notification_fast_play_fold = 2131493159;
    public static final int layout_notification_play_back = 2131493160;
    public static final int layout_notification_play_back_below_12 = 2131493161;
    public static final int layout_notification_play_back_fold = 2131493162;
    public static final int service_status_bar = 2131493264;
}
