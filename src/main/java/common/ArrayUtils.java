package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.questionnaire.data.AppDatabase;
import com.oplus.questionnaire.data.entity.AntiFatigueEntity;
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

    public static int getIntPref(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /** How often the card of a service was shown. */
    public static int getExposureSumTime(Context context, int serviceId) {
        return getExposureCount(context, serviceId);
    }

    /**
     * Keeps what the user did with a card (0 ignored, 1 joined) as the last operation, with the
     * one before it, for the anti-fatigue rules. A close counts towards its content type's limits
     * (closes in a row, closes in all); reaching one starts the type's invisible period at this close.
     */
    public static void saveOperation(Context context, int serviceId, int contentTypeId, int operation,
                                     int lastOperation, int lastContentTypeId, long time) {
        SharedPreferences.Editor editor = prefs(context).edit()
                .putInt("last_user_operation", operation)
                .putInt("last_operation_content_type_id", contentTypeId)
                .putInt("previous_user_operation", lastOperation)
                .putInt("previous_operation_content_type_id", lastContentTypeId)
                .putInt("last_operation_service_id", serviceId)
                .putLong("last_operation_time", time);
        AntiFatigueEntity rule = operation != 0 ? null
                : AppDatabase.companion.getDb().antiFatigueStrategyDao().getAntiFatigueStrategyByContentType(contentTypeId);
        if (rule != null) {
            boolean inARow = lastOperation == 0 && lastContentTypeId == contentTypeId;
            int continuous = (inARow ? getIntPref(context, contentTypeId + "_continuousCloseCount") : 0) + 1;
            int sum = getIntPref(context, contentTypeId + "_sumCloseCount") + 1;
            editor.putInt(contentTypeId + "_continuousCloseCount", continuous).putInt(contentTypeId + "_sumCloseCount", sum);
            if (continuous >= rule.getCloseContinueTimeLimit()) {
                editor.putLong(contentTypeId + "_continuousCloseInvisibleTime", time);
            }
            if (sum >= rule.getCloseSumTimeLimit()) {
                editor.putLong(contentTypeId + "_sumCloseInvisibleTime", time);
            }
        }
        editor.apply();
    }

    /** Reports a card event (shown, closed, joined) to the app's log of statistics. */
    public static void reportEvent(Context context, String eventName, java.util.Map<String, String> contentMap) {
        util.AppLogger.INSTANCE.info("CdpStatistics", eventName + " " + contentMap);
    }

    /** The language tag the server's texts are keyed by, e.g. zh-CN. */
    public static String getLanguageTag(java.util.Locale locale) {
        return locale.toLanguageTag();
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
