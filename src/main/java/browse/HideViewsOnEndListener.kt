/*
 * Hides a group and a view together once, when an animation ends.
 */
package browse

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 动画结束后隐藏group和view
 */
class HideViewsOnEndListener(
    @JvmField val group: ViewGroup?,
    @JvmField val view: View?
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Removing itself first makes the listener one-shot on a reused animator.
        animation.removeListener(this)
        group?.apply {
            // Both are hidden only when both are non-null; otherwise nothing changes.
            if (view != null) {
                visibility = View.GONE
                view.visibility = View.GONE
            }
        }
    }

}
