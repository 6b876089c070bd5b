/*
 * Adapts a plain function to Animator.AnimatorListener and calls it only from onAnimationStart
 * with the animator. End, cancel and repeat events do nothing.
 */
package app.convert.callbacks

import android.animation.Animator

class AnimatorStartListener(private val listener: (Animator) -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        listener(animator)
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
