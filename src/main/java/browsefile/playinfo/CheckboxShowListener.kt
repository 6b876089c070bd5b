/*
 * Makes a CheckboxLayout's check box visible when a show animation starts and again when it ends,
 * calling an optional delegate before each step.
 */
package browsefile.playinfo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renlano.browsefile.home.view.CheckboxLayout

internal class CheckboxShowListener(
    private val delegate: AnimatorListenerAdapter?,
    private val checkboxLayout: CheckboxLayout,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        delegate?.onAnimationStart(animation)
        checkboxLayout.checkBox!!.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        delegate?.onAnimationEnd(animation)
        checkboxLayout.checkBox!!.visibility = View.VISIBLE
        // Detaches itself and clears checkedAnimator, so the layout keeps no reference to the
        // finished show animator.
        animation.removeListener(this)
        checkboxLayout.checkedAnimator = null
    }
}
