/*
 * Reacts to window inset changes on a root view: it reads the bottom of the inset type passed as 2
 * and hands that height to the taskbar helper, along with the activity's navigation bar color.
 */
package app.privacypolicy

import android.app.Activity
import android.view.View
import com.renlano.base.BaseActivity
import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.DeDuplicateInsetsCallback
import com.renlano.base.view.RootViewPersistentInsetsCallback
import com.renlano.common.utils.taskbar.TaskBarUtil
import androidx.core.view.WindowInsetsCompat

/**
 * A non-BaseActivity gives a null color to the taskbar helper.
 */
class NavigationBarInsetsCallback(private val activity: Activity): RootViewPersistentInsetsCallback() {
    override fun onApplyInsets(view: View, insets: WindowInsetsCompat) {
        super.onApplyInsets(view, insets)
        DebugUtil.i(DeDuplicateInsetsCallback.TAG, "onApplyInsets")
        val height = insets.getInsets(2).bottom
        // 导航栏变化适配全局内容区颜色变化
        TaskBarUtil.setNavigationColorOnSupportTaskBar(height, activity, (activity as? BaseActivity)?.navigationBarColor())
    }
}
