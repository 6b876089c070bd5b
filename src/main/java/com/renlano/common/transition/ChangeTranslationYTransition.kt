/*
 * Animates the translationY of views whose id is in the given set, as an androidx Transition. Both
 * capture methods record the matching view's translationY. createAnimator then plays a float
 * animator from the start value to the end value, writing each frame onto the end view, and views
 * with other ids record nothing.
 */
package com.renlano.common.transition

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewGroup

import androidx.transition.Transition
import androidx.transition.TransitionValues

class ChangeTranslationYTransition(vararg ids: Int) : Transition() {

    val ids = ids

    companion object {
        private const val PROP_NAME_CHANGE_TRANSLATION_Y = "com.renlano.common:change:translation_y"
    }

    override fun getTransitionProperties(): Array<String> {
        return arrayOf(PROP_NAME_CHANGE_TRANSLATION_Y)
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (view.id !in ids) return
        transitionValues.values[PROP_NAME_CHANGE_TRANSLATION_Y] = view.translationY
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (view.id !in ids) return
        transitionValues.values[PROP_NAME_CHANGE_TRANSLATION_Y] = view.translationY
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {

        var startTranslationY = 0F
        var endTranslationY = 0F

        // With either snapshot missing, the view is appearing or disappearing, and nothing is
        // animated.
        if (startValues != null && endValues != null) {

            val view = endValues.view ?: return null

            startTranslationY = startValues.values[PROP_NAME_CHANGE_TRANSLATION_Y] as Float

            endTranslationY = endValues.values[PROP_NAME_CHANGE_TRANSLATION_Y] as Float

            // Equal values, say 0 before and after, give null, so the framework runs no animator
            // for this view.
            if (startTranslationY != endTranslationY) {
                return ValueAnimator.ofFloat(startTranslationY, endTranslationY).apply {
                    addUpdateListener { animation ->
                        view.translationY = animation.animatedValue as Float
                    }
                }
            }
        }
        return null
    }
}
