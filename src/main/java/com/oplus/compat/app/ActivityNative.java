/*
 * Static helpers that pass an Activity's resume check and translucency conversions straight to the
 * Activity; the private constructor keeps the class from being instantiated.
 */
package com.oplus.compat.app;

import android.app.Activity;

import version.UnsupportedApiException;
import version.VersionInfo;

public class ActivityNative {
    private ActivityNative() {
    }

    public static boolean isResumed(Activity activity) throws UnsupportedApiException {
        int sdkInt = VersionInfo.sdkInt;
        return activity.isResumed();
    }

    public static void convertFromTranslucent(Activity activity) throws UnsupportedApiException {
        int sdkInt = VersionInfo.sdkInt;
        activity.convertFromTranslucent();
    }

    public static boolean convertToTranslucent(Activity activity) throws UnsupportedApiException {
        int sdkInt = VersionInfo.sdkInt;
        // Both arguments are null, so no conversion callback and no options are supplied; the
        // Activity's boolean result is returned unchanged.
        return activity.convertToTranslucent(null, null);
    }
}
