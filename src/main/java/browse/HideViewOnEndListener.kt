/*
 * Hides the holder's gradient view when an animation ends, unless told to keep it visible.
 */
package browse

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * 动画结束后按需隐藏渐变色View
 */
class HideViewOnEndListener(
    @JvmField val keepVisible: Boolean?,
    @JvmField val holder: BrowseFragment
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        animation.removeListener(this)
        // A null keepVisible counts as false, so only an explicit true keeps the view shown.
        if (keepVisible != true) {
            holder.gradientView?.visibility = View.GONE
        }
    }

}
