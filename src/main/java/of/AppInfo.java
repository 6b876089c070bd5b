package of;

import android.content.Context;

/**
 * The two vendor packages allowed to read the phone's IMEI through the device info. Their names
 * are blanked in this source and stay so.
 */
public final class AppInfo {
    private static final String OPLUS_PACKAGE = "";
    private static final String SECONDARY_PACKAGE = "";

    private AppInfo() {
    }

    public static String getOplusPackage(Context context) {
        return OPLUS_PACKAGE;
    }

    public static String getSecondaryPackage(Context context) {
        return SECONDARY_PACKAGE;
    }
}
