/*
 * Keeps a CheckboxLayout's check box visible while a hide animation runs and sets it GONE when the
 * animation ends, calling an optional delegate before each step.
 */
package browsefile.playinfo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renlano.browsefile.home.view.CheckboxLayout

internal class CheckboxHideListener(
    private val delegate: AnimatorListenerAdapter?,
    private val checkboxLayout: CheckboxLayout,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        delegate?.onAnimationStart(animation)
        checkboxLayout.checkBox!!.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        delegate?.onAnimationEnd(animation)
        checkboxLayout.checkBox!!.visibility = View.GONE
        // Detaches itself and clears the layout's uncheckedAnimator, so the layout keeps no
        // reference to the finished hide animator.
        animation.removeListener(this)
        checkboxLayout.uncheckedAnimator = null
    }
}
