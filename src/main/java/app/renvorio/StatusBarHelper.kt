/*
 * Exposes to Java, as StatusBarHelper, a volatile showing flag and a dismiss that broadcasts
 * recorder status 0 under a component permission.
 */
@file:JvmName("StatusBarHelper")

package app.renvorio

import android.content.Context
import android.content.Intent
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OplusCompactUtil

@Volatile
@JvmField
var isShowing = false

fun dismissStatusBar(ctx: Context, forceDismiss: Boolean, from: String) {
    DebugUtil.d("OldStatusBar", "dismiss, forceDismiss = $forceDismiss, from = $from, isShowing = $isShowing", true)
    // Unless forced, only a showing bar is dismissed, so repeated calls send one broadcast.
    if (forceDismiss || isShowing) {
        isShowing = false
        val intent = Intent()
        OplusCompactUtil.getActionForIntent(intent, "com.oppo.recorder", "com.oplus.recorder")
        intent.putExtra("recorder_status_for_statebar", 0)
        ctx.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE")
    }
}
