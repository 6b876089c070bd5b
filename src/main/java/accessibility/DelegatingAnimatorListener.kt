/*
 * Forwards start, cancel and end events to an optional listener and detaches itself from the
 * animator after the end event, so a reused animator does not call it again.
 */
package accessibility

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class DelegatingAnimatorListener(
    private val delegate: AnimatorListenerAdapter?
) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        delegate?.onAnimationEnd(animation)
        animation.removeListener(this)
    }

    override fun onAnimationCancel(animation: Animator) {
        delegate?.onAnimationCancel(animation)
    }

    override fun onAnimationStart(animation: Animator) {
        delegate?.onAnimationStart(animation)
    }
}
