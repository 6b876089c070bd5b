/*
 * Fades the targeted views between the alpha each had before and after a scene change: both
 * capture methods store the view's alpha under one key, and createAnimator reads that pair back.
 */
package transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionValues

private const val PROP_ALPHA = "transition:alpha"

/**
 * Fades the views with the given ids from their alpha before the change to their alpha after it.
 */
class AlphaTransition(vararg ids: Int) : Transition() {

    init {
        ids.forEach { addTarget(it) }
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        transitionValues.values[PROP_ALPHA] = transitionValues.view.alpha
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        transitionValues.values[PROP_ALPHA] = transitionValues.view.alpha
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        if (startValues == null || endValues == null) return null
        val start = startValues.values[PROP_ALPHA] as Float
        val end = endValues.values[PROP_ALPHA] as Float
        // An unchanged alpha, such as 1f before and after, gets no animator; so does a view
        // missing from either scene.
        if (start == end) return null
        val view: View = endValues.view
        // The view already shows its end alpha, so it is set back to the start before the fade
        // runs.
        view.alpha = start
        return ObjectAnimator.ofFloat(view, View.ALPHA, start, end)
    }
}
