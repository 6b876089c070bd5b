/*
 * A card view that maps Checkable onto an inner COUICheckBox and fades that box in or out for edit
 * mode. Each direction keeps its AnimatorSet in a field. Starting one direction cancels the other,
 * a repeat start while the same direction is running is ignored, and onRelease cancels both. The
 * box is looked up only after inflation, so until then, or if the layout lacks it, the checking
 * and animating calls do nothing.
 */
package com.renlano.browsefile.home.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import com.garberex.appcompat.checkbox.COUICheckBox
import com.renlano.browsefile.R
import com.renlano.common.widget.ClickScaleCardView
import com.renlano.common.utils.PathInterpolatorHelper
import browsefile.playinfo.CheckboxHideListener
import browsefile.playinfo.CheckboxShowListener

class CheckboxLayout : ClickScaleCardView, Checkable {

    /**
     * Set once in onFinishInflate; it stays null when no child with the checkbox id is a
     * COUICheckBox.
     */
    var checkBox: COUICheckBox? = null
        private set
    internal var checkedAnimator: Animator? = null
    internal var uncheckedAnimator: Animator? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    /**
     * Cancels without removing listeners, then drops both references so the next start builds a
     * new set.
     */
    fun cancelAnimators() {
        checkedAnimator?.cancel()
        checkedAnimator = null
        uncheckedAnimator?.cancel()
        uncheckedAnimator = null
    }

    /**
     * Fades the checkbox in from its current alpha, with the caller's animators alongside. A
     * running show animation is left to finish; a running hide animation is cancelled.
     */
    fun startOrContinueEditModeEnterAnimation(listener: AnimatorListenerAdapter?, vararg animators: Animator) {
        val box = checkBox ?: return
        if (checkedAnimator?.isRunning == true) {
            return
        }
        uncheckedAnimator?.cancel()
        uncheckedAnimator = null
        // Starting from the box's current alpha lets a reversal in the middle of a fade carry on
        // without a jump.
        val alpha = ObjectAnimator.ofFloat(box, "alpha", box.alpha, 1f).apply {
            duration = 180L
            interpolator = PathInterpolatorHelper.couiEaseInterpolator
        }
        checkedAnimator = AnimatorSet().apply {
            playTogether(listOf(alpha) + animators)
            addListener(CheckboxShowListener(listener, this@CheckboxLayout))
            start()
        }
    }

    /**
     * Fades the checkbox out from its current alpha, with the caller's animators alongside; the
     * checkbox is gone once it ends.
     */
    fun startUncheckedAnimator(listener: AnimatorListenerAdapter?, vararg animators: Animator) {
        val box = checkBox ?: return
        if (uncheckedAnimator?.isRunning == true) {
            return
        }
        checkedAnimator?.cancel()
        checkedAnimator = null
        val alpha = ObjectAnimator.ofFloat(box, "alpha", box.alpha, 0f).apply {
            duration = 167L
            interpolator = PathInterpolatorHelper.couiEaseInterpolator
        }
        uncheckedAnimator = AnimatorSet().apply {
            playTogether(listOf(alpha) + animators)
            addListener(CheckboxHideListener(listener, this@CheckboxLayout))
            start()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        checkBox = findViewById<View>(R.id.checkbox) as? COUICheckBox
    }

    override fun onRelease() {
        super.onRelease()
        cancelAnimators()
    }

    /**
     * Only states 2 and 0 are written here; state 1 is never set by this method, although
     * isChecked accepts it.
     */
    override fun setChecked(checked: Boolean) {
        if (checked) {
            checkBox?.state = 2
        } else {
            checkBox?.state = 0
        }
    }

    override fun isChecked(): Boolean {
        // 全选或部分选中都算选中
        return arrayOf(2, 1).contains(checkBox?.state)
    }

    /**
     * Delegates to the box's own toggle, so which state comes next is decided by COUICheckBox.
     */
    override fun toggle() {
        checkBox?.toggle()
    }
}
