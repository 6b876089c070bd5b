/*
 * Makes a group and a view visible once, when an animation starts.
 */
package browse

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 动画开始时展示group和view
 */
class ShowViewsOnStartListener(
    @JvmField val group: ViewGroup?,
    @JvmField val view: View?
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        // Detaching here means that restarting the animator won't reveal them again through this
        // listener.
        animation.removeListener(this)
        group?.apply {
            // Both are shown only when both are non-null; a missing view leaves the group hidden
            // too.
            if (view != null) {
                visibility = View.VISIBLE
                view.visibility = View.VISIBLE
            }
        }
    }

}
