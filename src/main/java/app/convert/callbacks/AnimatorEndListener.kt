/*
 * Adapts a plain function to Animator.AnimatorListener and calls it only from onAnimationEnd.
 * Because Animator calls onAnimationEnd after onAnimationCancel, a cancelled animation still
 * reaches it.
 */
package app.convert.callbacks

import android.animation.Animator

class AnimatorEndListener(private val listener: (Animator) -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        listener(animator)
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

}
