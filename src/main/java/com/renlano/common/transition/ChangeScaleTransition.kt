/*
 * Animates the scaleX and scaleY of views whose id is in the given set, as an androidx Transition.
 * The framework captures each matching view's scale before and after a scene change through the
 * two capture methods and stores both values under the two property keys. It then hands both
 * snapshots to createAnimator, which builds one animator that writes the interpolated values back
 * onto the end view. Views with other ids record nothing, so an empty id list animates nothing.
 */
package com.renlano.common.transition

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.ViewGroup

import androidx.transition.Transition
import androidx.transition.TransitionValues

class ChangeScaleTransition(vararg ids: Int) : Transition() {

    companion object {
        private const val PROP_NAME_CHANGE_SCALE_X = "com.renlano.common:change:scaleX"
        private const val PROP_NAME_CHANGE_SCALE_Y = "com.renlano.common:change:scaleY "
    }

    val ids = ids

    override fun getTransitionProperties(): Array<String> {
        return arrayOf(PROP_NAME_CHANGE_SCALE_X, PROP_NAME_CHANGE_SCALE_Y)
    }

    /**
     * This is the same capture as for the start state, and the framework compares both snapshots
     * under these keys.
     */
    override fun captureEndValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (view.id !in ids) return
        val values = transitionValues.values
        values[PROP_NAME_CHANGE_SCALE_X] = view.scaleX
        values[PROP_NAME_CHANGE_SCALE_Y] = view.scaleY
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (view.id !in ids) return
        val values = transitionValues.values
        values[PROP_NAME_CHANGE_SCALE_X] = view.scaleX
        values[PROP_NAME_CHANGE_SCALE_Y] = view.scaleY
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {

        // A view present on only one side, because it is appearing or disappearing, gets no
        // animation.
        if (startValues == null || endValues == null) return null

        val view = endValues.view ?: return null

        val startScaleX = startValues.values[PROP_NAME_CHANGE_SCALE_X] as Float
        val endScaleX = endValues.values[PROP_NAME_CHANGE_SCALE_X] as Float

        val startScaleY = startValues.values[PROP_NAME_CHANGE_SCALE_Y] as Float
        val endScaleY = endValues.values[PROP_NAME_CHANGE_SCALE_Y] as Float

        // Picks the animator by what changed: a start of 1.0/1.0 and an end of 0.5/1.0 lands in
        // the scaleX-only branch, and if neither axis differs the code falls through to null.
        when {
            startScaleX != endScaleX && startScaleY != endScaleY -> {
                // Both axes share one animator, with each holder keyed by its property name so the
                // listener can read them apart.
                return ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat(PROP_NAME_CHANGE_SCALE_X, startScaleX, endScaleX),
                    PropertyValuesHolder.ofFloat(PROP_NAME_CHANGE_SCALE_Y, startScaleY, endScaleY)
                ).apply {
                    addUpdateListener { animation ->
                        view.scaleX = animation.getAnimatedValue(PROP_NAME_CHANGE_SCALE_X) as Float
                        view.scaleY = animation.getAnimatedValue(PROP_NAME_CHANGE_SCALE_Y) as Float
                    }
                }
            }
            startScaleX != endScaleX -> {
                return createAnimator(startScaleX, endScaleX) { view.scaleX = it }
            }
            startScaleY != endScaleY -> {
                return createAnimator(startScaleY, endScaleY) { view.scaleY = it }
            }
        }

        return null
    }

    /**
     * 创建单个Float值的动画，每帧回调updateFunc
     */
    private fun createAnimator(from: Float, to: Float, updateFunc: (Float) -> Unit): Animator {
        return ValueAnimator.ofFloat(from, to).apply {
            addUpdateListener { animation ->
                updateFunc(animation.animatedValue as Float)
            }
        }
    }
}
