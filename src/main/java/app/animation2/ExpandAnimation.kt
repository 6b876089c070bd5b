/*
 * Animator update callback that sets a view's height to height times the animated value, running
 * onExpanded once on the first positive frame.
 */
package app.animation2

import android.animation.ValueAnimator
import android.view.View
import kotlin.jvm.internal.Ref

class ExpandAnimation(
    private val height: Int,
    private val view: View,
    private val done: Ref.BooleanRef,
    private val onExpanded: () -> kotlin.Unit
) : Function1<ValueAnimator, kotlin.Unit> {
    override fun invoke(valueAnimator: ValueAnimator) {
        val value = height * (valueAnimator.animatedValue as Float)
        val params = view.layoutParams

        if (params == null || !(value > 0)) return

        params.height = value.toInt()
        view.layoutParams = params

        // The shared flag stops later frames re-running onExpanded.
        if (!done.element) {
            onExpanded()
            done.element = true
        }
    }
}
