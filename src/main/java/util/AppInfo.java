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

    /** The system's OS version, e.g. V13.0. */
    public static String getVersion() {
        return RomUtils.getOsVersion();
    }

    /** The system build the device runs. */
    public static String getCvn() {
        return storage.BuildProps.INSTANCE.getOsRomVersion();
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
