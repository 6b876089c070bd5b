// Stand-in for the vendor compat SDK's com.oplus.compat.app.ActivityNative (releases before U):
// reaches the platform Activity's resumed state and its hidden translucency calls.
package com.oplus.compat.app;

import android.app.Activity;

public class ActivityNative {
    public static boolean isResumed(Activity activity) {
        return activity.isResumed();
    }

    public static void convertToTranslucent(Activity activity) {
        activity.convertToTranslucent(null, null);
    }

    public static void convertFromTranslucent(Activity activity) {
        activity.convertFromTranslucent();
    }
}
