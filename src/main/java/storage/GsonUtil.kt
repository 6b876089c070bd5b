/*
 * Wraps one shared Gson instance so that conversion errors are logged instead of thrown: fromJson
 * gives null and toJson gives "" on failure.
 */
package storage

import com.google.gson.Gson
import logging.AppLog

object GsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>?): T? {
        try {
            // Gson returns null for null JSON, so a null result can mean either no input or a
            // parse error.
            return gson.fromJson(json, clazz)
        } catch (e: Exception) {
            AppLog.error("GsonUtil", "fromJson error " + e, false)
            return null
        }
    }

    fun <T> toJson(t: T): String {
        try {
            return gson.toJson(t)
        } catch (e: Exception) {
            AppLog.error("GsonUtil", "toJson error " + e, false)
            return ""
        }
    }

}
