/*
 * Static logging helpers that pass each message to CloudKitLog at the matching level, with the tag
 * prefixed by "CloudKitSwitch.", so the tag "CloudSwitchReportManager" is logged as
 * "CloudKitSwitch.CloudSwitchReportManager".
 */
package com.heytap.cloudkit.libsync.cloudswitch.log;

import app.cloud.CloudKitLog;

public class CloudSwitchLogger {
    private static final String PRE_TAG = "CloudKitSwitch.";

    /**
     * Private so the class is only used through its static methods.
     */
    private CloudSwitchLogger() {

    }

    public static void d(String tag, String message) {
        CloudKitLog.debug(PRE_TAG + tag, message);
    }

    public static void e(String tag, String message) {
        CloudKitLog.error(PRE_TAG + tag, message);
    }

    public static void i(String tag, String message) {
        CloudKitLog.info(PRE_TAG + tag, message);
    }

    public static void w(String tag, String message) {
        CloudKitLog.warn(PRE_TAG + tag, message);
    }
}
