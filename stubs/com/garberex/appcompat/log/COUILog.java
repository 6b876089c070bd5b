// Stand-in for the vendor UI kit's COUILog: debug logging behind a flag.
package com.garberex.appcompat.log;

import android.util.Log;

public final class COUILog {
    public static final boolean LOG_DEBUG = false;

    private COUILog() {
    }

    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void d(boolean enabled, String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
