/*
 * Looks up device identifiers through CloudHelper and never returns null. getStdId stores the
 * result of getDuid in cachedGuid, and getSecondaryId stores the result of getOuid in cachedStdId.
 * Each asks CloudHelper only while its cache is empty and the ID provider is available. getGuid
 * instead keeps the GUID in per-process SharedPreferences, which exist only once the user is
 * unlocked.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserManager;
import android.text.TextUtils;

import app.cloud.CloudKitLog;
import app.device.CloudHelper;
import app.util.ProcessUtil;

public final class DeviceIdHelper {
    public static volatile String cachedStdId = "";
    public static volatile String cachedGuid = "";

    public static String getStdId(Context context) {
        if (!TextUtils.isEmpty(cachedGuid)) {
            return cachedGuid;
        } else {
            CloudHelper.checkIdProviderPackages(context);
            if (CloudHelper.isIdAvailable()) {
                cachedGuid = CloudHelper.getDuid(context);
            }
            // A null result from getDuid is stored as it is and retried on the next call, because
            // TextUtils.isEmpty treats null as empty.
            return cachedGuid != null ? cachedGuid : "";
        }
    }

    public static String getGuid(Context context) {
        SharedPreferences preferences = getIdPreferences(context);
        // While the user is locked, the preferences are null and the stored GUID counts as empty,
        // so CloudHelper is queried.
        String guid = preferences == null ? "" : preferences.getString("GUID", "");
        if (!TextUtils.isEmpty(guid)) {
            return guid;
        } else {
            CloudHelper.checkIdProviderPackages(context);
            if (CloudHelper.isIdAvailable()) {
                guid = CloudHelper.getGuid(context);
                if (!TextUtils.isEmpty(guid)) {
                    preferences = getIdPreferences(context);
                    if (preferences != null) {
                        // If the preferences are unavailable here, the GUID is still returned but
                        // not saved, so it is fetched again on the next call.
                        preferences.edit().putString("GUID", guid).commit();
                    }
                }
            }
            return guid != null ? guid : "";
        }
    }

    public static String getSecondaryId(Context context) {
        if (!TextUtils.isEmpty(cachedStdId)) {
            return cachedStdId;
        } else {
            CloudHelper.checkIdProviderPackages(context);
            if (CloudHelper.isIdAvailable()) {
                cachedStdId = CloudHelper.getOuid(context);
            }
            return cachedStdId != null ? cachedStdId : "";
        }
    }

    public static SharedPreferences getIdPreferences(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        // A missing UserManager counts as unlocked.
        boolean isUserUnlocked = userManager == null || userManager.isUserUnlocked();
        if (isUserUnlocked) {
            CloudKitLog.error("CloudStdIdUtil", "isUserUnlocked true");
        }

        if (!isUserUnlocked) {
            return null; // Return null if user is locked
        }
        // The file name includes the process name, so each process keeps its own store.
        String prefKey = ProcessUtil.getCurrentProcessName() + "_CloudKit_StdIds";
        return context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
    }
}
