package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlano.base.utils.OpenIdUtils;

/**
 * The survey module's stored values (sync time stamps, cached keys) in its preferences file, and
 * the id its targeted requests carry.
 */
public final class ArrayUtils {
    private static final String PREFS = "questionnaire_preferences";

    private ArrayUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** How often the card of a service was shown. */
    public static int getExposureCount(Context context, int serviceId) {
        return prefs(context).getInt("exposure_" + serviceId, 0);
    }

    /** Counts one more showing of the card of a service. */
    public static void increaseExposureSumTime(Context context, int serviceId) {
        prefs(context).edit().putInt("exposure_" + serviceId, getExposureCount(context, serviceId) + 1).apply();
    }

    /** The device's unique id that skill pages carry; empty while no id provider answers. */
    public static String getUniqueId(Context context) {
        return OpenIdUtils.INSTANCE.getGUID();
    }

    /** The open id of the user that survey pages carry; empty while no id provider answers. */
    public static String getOuid(Context context) {
        return OpenIdUtils.INSTANCE.getOUID();
    }

    /** The device's id for targeted cards; empty while no id provider answers. */
    public static String getUserId(Context context) {
        return OpenIdUtils.INSTANCE.getDUID();
    }
}
