package app.compat;

import android.os.Build;

public final class BuildVersion {
    public static boolean isAndroidR() {
        // API level 30 is Android 11 (R), so this is true on R and every newer release.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
