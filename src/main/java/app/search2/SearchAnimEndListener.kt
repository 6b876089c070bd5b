/*
 * Reacts to the search-out margin animator. At start it sets hideView GONE and showView VISIBLE.
 * At end it clears the primary title behavior's attached and initialized flags and drops the
 * animator's fragment reference.
 */
package app.search2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class SearchAnimEndListener(
        private val hideView : View?,
        private val showView: View?,
        private val doSlide: Boolean,
        private val searchAnimator: SearchAnimator,
    ) : AnimatorListenerAdapter(){
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            hideView?.visibility = View.GONE
            showView?.visibility = View.VISIBLE
            // doSlide carries initAnimators' forceInitiate flag, so only forced builds reset the
            // title.
            if (doSlide) {
                val primaryTitleBehavior = searchAnimator.getPrimaryTitleBehavior()
                primaryTitleBehavior?.let {
                    it.resetTitle() //展示title栏
                }
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            searchAnimator.getPrimaryTitleBehavior()?.let {
                it.attached = false
            }
            searchAnimator.getPrimaryTitleBehavior()?.let {
                it.initialized = false
            }
            // From here on, getPrimaryTitleBehavior returns null until searchFragment is assigned
            // again.
            searchAnimator.searchFragment = null
        }
    }
