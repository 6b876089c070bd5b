/*
 * Shows a snack bar that asks the user to allow image reading, through a runnable that checks the
 * view, the foreground state and a shared pending flag each time it runs. Showing the snack bar
 * clears the shared flag, so the prompt appears once until something sets the flag again.
 */
package app.cydavia

import android.os.Handler
import android.os.Looper
import android.view.View
import app.click.SwitchingClickListener
import com.garberex.appcompat.snackbar.COUISnackBar
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import recordpage.ReadImageTipsState

class ReadImageTipsController(private val permissionCallback: ForegroundChecker) {

    val handler = Handler(Looper.getMainLooper())
    private var hasShownPrompt: Boolean = false

    /**
     * Set while recording when only user-selected pictures may be read; PopViewController posts
     * [showTipsRunnable] then.
     */
    var needShowReadImageTips: Boolean = false

    // 在前台时弹出读取图片权限提示
    val showTipsRunnable = ShowTipsRunnable()

    inner class ShowTipsRunnable : Runnable {
        var parentView: View? = null

        // Without a parent view nothing happens. In the background with the tip pending, it only
        // sets hasShownPrompt and leaves the shared flag set, so a later run in the foreground can
        // still show the prompt.
        override fun run() {
            val view = this.parentView
            if (view == null) {
                DebugUtil.d("PopViewController", "jdoe rootView is null return")
                return
            } else if (permissionCallback.isForeground() && ReadImageTipsState.showReadImagePermissionTips) {
                val context = view.context
                val settingsClickListener = SwitchingClickListener(view, 21)
                val snackBar = COUISnackBar.make(view, context.getString(R.string.permission_open_read_image_desc_snackbar_v2), 10000)
                // The snack bar dismisses itself after its action runs.
                snackBar.setOnAction(context.getString(R.string.app_name_settings), settingsClickListener)
                snackBar.show()
                hasShownPrompt = false
                ReadImageTipsState.showReadImagePermissionTips = false
            } else if (!hasShownPrompt && ReadImageTipsState.showReadImagePermissionTips) {
                hasShownPrompt = true
            }
        }
    }
}
