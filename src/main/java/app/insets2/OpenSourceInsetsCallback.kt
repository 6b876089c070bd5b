/*
 * Sets the taskbar navigation color each time insets reach the root view. It runs the persistent
 * base handling, logs the call, and passes the bottom inset of type mask 1 shl 1 with the activity
 * and a background color to TaskBarUtil.
 */
package app.insets2

import android.view.View

import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.DeDuplicateInsetsCallback
import com.renlano.base.view.RootViewPersistentInsetsCallback
import com.renlano.common.utils.taskbar.TaskBarUtil
import com.renlano.setting.opensource.OpenSourceActivity
import com.support.appcompat.R.color

import androidx.core.view.WindowInsetsCompat

/**
 * Applies the navigation bar color on task bar devices whenever insets are applied.
 */
class OpenSourceInsetsCallback(private val activity: OpenSourceActivity) : RootViewPersistentInsetsCallback() {

    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        super.onApplyInsets(v, insets)
        DebugUtil.i(DeDuplicateInsetsCallback.TAG, "onApplyInsets")
        // Only the bottom edge of that inset type is used, and the color id comes from the
        // appcompat resource class.
        TaskBarUtil.setNavigationColorOnSupportTaskBar(insets.getInsets(1 shl 1).bottom, activity, color.coui_color_background)
    }
}
