/*
 * Exposes constant int identifiers for two Android notification button styles.
 */
package com.renlano.notification;

public final class R$style {
    private R$style() {
    }
    public static final int Notification_Button = 2131821233;
    public static final int Notification_Button_Container = 2131821234;
}
