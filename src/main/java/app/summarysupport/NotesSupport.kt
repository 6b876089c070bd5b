package app.summarysupport

import android.content.Context
import android.content.Intent
import com.renlano.base.utils.AppUtil

/**
 * Whether the installed notes app can show a recording's summary: it has the page that opens a
 * summary note.
 */
object NotesSupport {
    const val ACTION_OPEN_SUMMARY_NOTE = "com.oplus.note.action.OPEN_SUMMARY_NOTE"

    @JvmStatic
    fun isSupported(context: Context): Boolean {
        val intent = Intent(ACTION_OPEN_SUMMARY_NOTE).setPackage(AppUtil.getNotesPackageName())
        return context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }
}
