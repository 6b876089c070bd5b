/*
 * Frame listener for the search-in animator. When doTopMargin is set, it pulls titleView and
 * searchBoxView up through negative top margins and reduces contentView's top padding from
 * paddingTopFrom; for example, 104 and value 48 give margins -48 and padding 56. It always
 * cross-fades fadeInView in and titleView out.
 */
package app.search2

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

class SearchPaddingUpdateListener(
        private val doTopMargin: Boolean,
        private val titleView: View?,
        private val searchBoxView: View?,
        private val paddingTopFrom: Ref.IntRef,
        private val contentView: View?,
        private val fadeInView: View?
    ) : ValueAnimator.AnimatorUpdateListener{
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val tempValue = animation.animatedValue as Int
            if (doTopMargin) {
                (titleView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = -tempValue
                (searchBoxView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = -tempValue
                val paddingTop = paddingTopFrom.element - tempValue
                contentView?.setPadding(contentView.paddingLeft,
                    paddingTop, contentView.paddingRight, contentView.paddingBottom)
                titleView?.requestLayout()
                searchBoxView?.requestLayout()
            }
            //处理渐变
            fadeInView?.alpha = animation.animatedFraction
            titleView?.alpha = 1 - animation.animatedFraction
        }
}
