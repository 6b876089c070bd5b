/*
 * Reports whether the device runs Android 11 (API level R) or newer.
 */
package app.compat;

import android.os.Build;

public final class BuildVersion {
    public static boolean isAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
