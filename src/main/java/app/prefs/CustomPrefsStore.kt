/*
 * Implements Store on top of a PrefsFile opened for the given file name. Reads go straight to that
 * file, with the flag key defaulting to true and longs defaulting to 0. Writes reuse one editor
 * created in init, and each put applies right after storing its single key.
 */
package app.prefs

import android.content.Context

internal class CustomPrefsStore(context: Context, fileName: String) : Store {

    private val editor: PrefsFile
    /**
     * One editor is shared by every put. Each put calls apply on its own, so several keys are
     * never batched into one commit.
     */
    private val fileEditor: PrefsFile.Editor

    override fun isEnabled(): Boolean {
        return editor.getBoolean("is_first_request_event_rule", true)
    }

    override fun getInt(key: String, default: Int): Int {
        return editor.getInt(key, default)
    }

    override fun getLong(key: String): Long {
        return editor.getLong(key, 0)
    }

    override fun getString(key: String, default: String): String {
        // Falling back to default when null is returned keeps the non-null String contract.
        return editor.getString(key, default) ?: default
    }

    override fun putBoolean(isEnabled: Boolean) {
        fileEditor.putBoolean("is_first_request_event_rule", isEnabled)
        fileEditor.apply()
    }

    override fun putLong(key: String, value: Long) {
        fileEditor.putLong(key, value)
        fileEditor.apply()
    }

    override fun putString(key: String, value: String) {
        fileEditor.putString(key, value)
        fileEditor.apply()
    }

    init {
        editor = PrefsFile(context, fileName)
        fileEditor = editor.edit()
    }
}
