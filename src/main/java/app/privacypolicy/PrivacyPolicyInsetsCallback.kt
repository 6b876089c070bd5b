/*
 * On each insets pass, runs the base persistent-insets handling first. It then reads the bottom
 * navigation-bar inset and hands it, with the activity's navigationBarColor(), to TaskBarUtil,
 * which sets the navigation colour where a task bar is supported.
 */
package app.privacypolicy

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.DeDuplicateInsetsCallback
import com.renlano.base.view.RootViewPersistentInsetsCallback
import com.renlano.common.utils.taskbar.TaskBarUtil
import com.renlano.privacypolicy.PrivacyPolicyInfoWebActivity

internal class PrivacyPolicyInsetsCallback(
    private val activity: PrivacyPolicyInfoWebActivity,
) : RootViewPersistentInsetsCallback() {

    override fun onApplyInsets(view: View, insets: WindowInsetsCompat) {
        super.onApplyInsets(view, insets)
        DebugUtil.i(DeDuplicateInsetsCallback.TAG, "onApplyInsets")
        val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        TaskBarUtil.setNavigationColorOnSupportTaskBar(
            navigationBarHeight,
            activity,
            activity.navigationBarColor()
        )
    }
}
