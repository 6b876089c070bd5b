/*
 * Reads a string field from a JSONObject, giving an empty string when the object, key or value is
 * missing.
 */
package json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static String getStringOrEmpty(final JSONObject jsonObject, final String key) throws JSONException {
        if (isJsonNullOrEmpty(jsonObject, key)) {
            return "";
        }

        return jsonObject.getString(key);
    }

    /**
     * isNull is true for a missing key as well as JSON null, so absent keys yield an empty string
     * rather than an exception.
     */
    public static boolean isJsonNullOrEmpty(final JSONObject jsonObject, final String key) throws JSONException {
        return jsonObject == null
                || TextUtils.isEmpty(key)
                || jsonObject.isNull(key)
                || jsonObject.get(key) == JSONObject.NULL;
    }
}
