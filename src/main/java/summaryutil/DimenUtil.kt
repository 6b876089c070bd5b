package summaryutil

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Hooks run after a call recording's summary is saved.
 */
object DimenUtil {
    /**
     * Tells the screens in this process that the summary of the call recording named name was
     * saved (or not).
     */
    fun onCallSummarySaved(context: Context, name: String, saved: Boolean) {
        val intent = Intent("recorder.action.callSummarySaved")
            .putExtra("name", name)
            .putExtra("saved", saved)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
