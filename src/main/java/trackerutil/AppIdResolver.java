package trackerutil;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Finds the app id the events are tracked under: the "AppCode" meta-data of the application.
 */
public final class AppIdResolver {
    public static final HashMap<Application, String> appIds = new HashMap<>();

    private AppIdResolver() {
    }

    /**
     * The application's "AppCode" meta-data as text; empty when it is not set.
     */
    public static String resolveAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object appCode = metaData == null ? null : metaData.get("AppCode");
            return appCode == null ? "" : String.valueOf(appCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
