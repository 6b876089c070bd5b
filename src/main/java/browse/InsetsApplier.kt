/*
 * Applies system bar insets to the browse screen. The root view takes the left, top and right
 * insets as padding. The bottom inset is stored on the fragment, then applied to the list and the
 * gradient view and used by the later layout and colour updates. The DeDuplicateInsetsCallback
 * base class decides when onApplyInsets runs.
 */
package browse

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.renlano.base.view.DeDuplicateInsetsCallback

/** 处理窗口 insets */
class InsetsApplier(private val fragment: BrowseFragment) : DeDuplicateInsetsCallback() {
    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        val systemInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        fragment.statusBarInset = systemInsets.bottom
        fragment.mBinding.rootView.updatePadding(
            left = systemInsets.left,
            top = systemInsets.top,
            right = systemInsets.right,
        )
        val top = systemInsets.top
        fragment.titleBehavior?.updateSystemBarInsetsTop(top)
        // Reads the value stored above, so this must come after that assignment.
        fragment.mBinding.mListView.updatePadding(bottom = fragment.statusBarInset)
        fragment.mAdapter.updateFooterView(fragment.headerHeight)
        fragment.gradientView?.updatePadding(bottom = fragment.statusBarInset)
        fragment.updateGradientLayout()
        fragment.updateNavigationBarColor()
    }
}
