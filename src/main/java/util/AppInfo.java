package util;

import android.content.Context;

/**
 * The logging app's facts that the log records carry: its context, process name and version.
 */
public final class AppInfo {
    public static final Object lock = new Object();
    public static volatile Context appContext;
    public static volatile String processName = "";
    public static volatile int versionCode = -1;

    private AppInfo() {
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
