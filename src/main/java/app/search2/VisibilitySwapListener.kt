/*
 * Sets showView VISIBLE when the animation starts and hideView GONE when it ends. The entry
 * animator uses it to reveal the mask and remove the search box.
 */
package app.search2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class VisibilitySwapListener(
        private val showView: View?,
        private val hideView : View?
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            showView?.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            hideView?.visibility = View.GONE
        }
}
