/*
 * Frame listener for the search-out animator, whose value counts down so the negated margins
 * return to 0. A behavior with titleResetEnabled false moves only topView. No behavior, or reset
 * enabled, moves both views. fadeView always fades out while bottomView fades in.
 */
package app.search2

import android.animation.ValueAnimator
import android.view.View
import com.renlano.browsefile.home.view.behavior.PrimaryTitleBehavior

class SearchTopMarginListener(
        private val searchAnimator: SearchAnimator,
        private val doTopMargin: Boolean,
        private val topView: View?,
        private val bottomView: View?,
        private val fadeView: View?
    ) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val primaryTitleBehavior = searchAnimator.getPrimaryTitleBehavior()
        if (primaryTitleBehavior != null && !primaryTitleBehavior.titleResetEnabled) {
            if (doTopMargin) {
                searchAnimator.setTopMargin(-(animation.animatedValue as Int), topView)
            }
        } else {
            val animInt = animation.animatedValue as Int
            if (doTopMargin) {
                searchAnimator.setTopMargin(-(animation.animatedValue as Int), topView)
                searchAnimator.setTopMargin(-(animation.animatedValue as Int), bottomView)
            }
        }
        fadeView?.alpha = (1 - animation.animatedFraction)
        bottomView?.alpha = animation.animatedFraction
    }
}
