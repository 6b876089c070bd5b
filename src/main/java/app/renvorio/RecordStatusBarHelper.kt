package app.renvorio

import android.content.Context
import android.content.Intent
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OplusCompactUtil

/**
 * The plain recording strip in the status bar, shown by a broadcast to the system UI when the
 * live card cannot be shown.
 */
object RecordStatusBarHelper {

    /**
     * Set when the live card failed to show; the plain strip stands in for it until reset.
     */
    @Volatile
    @JvmField
    var fluidShowFailed = false

    fun isShowing(): Boolean = app.renvorio.isShowing

    fun show(context: Context, from: String) {
        DebugUtil.d("OldStatusBar", "show, from = $from, isShowing = ${isShowing()}", true)
        app.renvorio.isShowing = true
        val intent = Intent()
        OplusCompactUtil.getActionForIntent(intent, "com.oppo.recorder", "com.oplus.recorder")
        intent.putExtra("recorder_status_for_statebar", 1)
        context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE")
    }
}
