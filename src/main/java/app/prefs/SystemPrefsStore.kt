/*
 * Implements Store on Android SharedPreferences opened with mode 0 (private) for the given file
 * name. If opening throws, it falls back to an InMemoryPrefs instance. One editor is created in
 * init, and every put applies immediately after writing its single key. Reads default to true for
 * the flag and 0 for longs.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.utils.logger

internal class SystemPrefsStore(context: Context, fileName: String) : Store {

    private val prefs: SharedPreferences
    private val editor: SharedPreferences.Editor

    override fun isEnabled(): Boolean = prefs.getBoolean("is_first_request_event_rule", true)

    override fun getInt(key: String, default: Int): Int {
        return prefs.getInt(key, default)
    }

    override fun getLong(key: String): Long {
        return prefs.getLong(key, 0)
    }

    override fun getString(key: String, default: String): String {
        // The elvis operator turns a null from getString into default.
        return prefs.getString(key, default) ?: default
    }

    override fun putBoolean(isEnabled: Boolean) {
        editor.putBoolean("is_first_request_event_rule", isEnabled).apply()
    }

    override fun putLong(key: String, value: Long) {
        editor.putLong(key, value).apply()
    }

    override fun putString(key: String, value: String) {
        editor.putString(key, value).apply()
    }

    init {
        var prefsInner: SharedPreferences
        try {
            prefsInner = context.getSharedPreferences(fileName, 0)
        } catch (ex: Exception) {
            // The exception is only logged, so construction still succeeds and the store keeps
            // working in memory.
            logger.d("SharePreferenceImpl", ex.toString())
            // Fall back to an in-memory store when the system preferences are unavailable
            prefsInner = InMemoryPrefs()
        }
        prefs = prefsInner
        // The editor is taken from whichever prefs were chosen, so writes go to the in-memory
        // fallback whenever it is in use.
        editor = prefsInner.edit()
    }
}
