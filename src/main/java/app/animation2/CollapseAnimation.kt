/*
 * Animator update callback that shrinks a view's height: with height 200, an animated value of
 * 0.25 passes 150 to setViewHeight.
 */
package app.animation2

import android.animation.ValueAnimator
import android.view.View
import app.animation2.AnimatorUtils.setViewHeight

class CollapseAnimation(
    private val height: Int,
    private val view: View
) : Function1<ValueAnimator, kotlin.Unit> {
    override fun invoke(valueAnimator: ValueAnimator) {
        setViewHeight(view, (height * (1f - valueAnimator.animatedValue as Float)).toInt())
    }
}
