/*
 * Handles window insets for the root view: after the base callback, it lays out the root again,
 * sets the center divider margin from the system bar insets and passes the bottom inset to
 * TaskBarUtil.
 */
package editrecord

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.renlano.base.BaseActivity
import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.DeDuplicateInsetsCallback
import com.renlano.base.view.RootViewPersistentInsetsCallback
import com.renlano.common.utils.taskbar.TaskBarUtil

class WindowInsetsCallback(
    private val fragment: EditRecordFragment,
    private val host: FragmentActivity,
) : RootViewPersistentInsetsCallback(){

    override fun onApplyInsets(view: View, insets: WindowInsetsCompat) {
        DebugUtil.i(DeDuplicateInsetsCallback.TAG, "initiateWindowInsets invoke checkNeedHideOtherView")
        super.onApplyInsets(view, insets)
        fragment.requestRootLayout()
        // Insets are read ignoring visibility, so hidden bars still count: top 80 and bottom 40
        // give 120 for the margin, and 40 goes to TaskBarUtil, with a null color when the host is
        // no BaseActivity.
        insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars()).also { systemInset ->
            val verticalInset = systemInset.top + systemInset.bottom
            fragment.adjustCenterDiverMargin(verticalInset)
            val bottomInset = systemInset.bottom
            TaskBarUtil.setNavigationColorOnSupportTaskBar(bottomInset, host, (host as? BaseActivity)?.navigationBarColor())
        }
    }

}
