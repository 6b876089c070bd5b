/*
 * Wraps an optional no-argument callback as an Animator.AnimatorListener that runs it when the
 * animation ends; a null callback makes every event a no-op.
 */
package app.lanvatix

import android.animation.Animator

class CallbackAnimatorListener(private val endAction: Function0<Unit>?) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        endAction?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
