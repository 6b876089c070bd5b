/*
 * Wraps a JSONObject with lenient readers: a missing or null key gives 0 for numbers and null for
 * strings.
 */
package app.mode.enums

import org.json.JSONException
import org.json.JSONObject

class JsonWrapper {

    val json: JSONObject

    constructor(json: JSONObject) {
        this.json = json
    }

    /**
     * A value that cannot be read as an int, such as a non-numeric string, also gives 0.
     */
    fun readInt(key: String): Int {
        try {
            if (!isMissing(key)) {
                return json.getInt(key)
            }
        } catch (e: JSONException) {
        }

        return 0
    }

    fun readLong(key: String): Long {
        try {
            if (!isMissing(key)) {
                return json.getLong(key)
            }
        } catch (e: JSONException) {
        }

        return 0L
    }

    /**
     * optString returns a non-string value in its string form.
     */
    fun readString(key: String): String? {
        return if (isMissing(key)) null else json.optString(key)
    }

    /**
     * True for both absent keys and keys mapped to JSONObject.NULL.
     */
    fun isMissing(key: String): Boolean {
        return json.isNull(key) || json.opt(key) == null
    }

    override fun toString(): String {
        return json.toString()
    }

}
