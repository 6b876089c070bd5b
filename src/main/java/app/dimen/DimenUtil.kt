package app.dimen

import android.content.Context

/**
 * The per-recording flag that a contact's recording has a summary, kept in the app's preferences
 * under the recording's display name.
 */
object DimenUtil {
    private const val PREFS_CONTACT_SUMMARY = "contact_summary_flag"

    @JvmStatic
    fun setContactSummaryFlag(context: Context, displayName: String, hasSummary: Boolean) {
        context.getSharedPreferences(PREFS_CONTACT_SUMMARY, Context.MODE_PRIVATE)
            .edit().putBoolean(displayName, hasSummary).apply()
    }
}
