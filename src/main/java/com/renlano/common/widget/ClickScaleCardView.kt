package com.renlano.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R

/**
 * Card layout that plays a press feedback animation, unless the touch starts on
 * a visible child whose tag is listed in exclude_view_tags.
 */
open class ClickScaleCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Set when a down starts the press animation; up and cancel play the release animation only
     * once this is set.
     */
    private var canUpAnimate = false
    private var feedbackHelper: COUIPressFeedbackHelper? = null
    private var excludeTagLists: List<String>? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickScaleStyle)
        val tags = typedArray.getString(R.styleable.ClickScaleStyle_exclude_view_tags)
        typedArray.recycle()
        if (!tags.isNullOrEmpty()) {
            // Tags are split on commas without trimming, so "a, b" yields "a" and " b" and each
            // must match a child's tag exactly.
            excludeTagLists = tags.split(",")
        }
    }

    private fun getFeedbackHelperNotNull(): COUIPressFeedbackHelper {
        if (feedbackHelper == null) {
            // Created on first use, so a card that is never touched never builds a helper.
            feedbackHelper = COUIPressFeedbackHelper(this, 0)
        }
        return feedbackHelper!!
    }

    open fun onRelease() {
    }

    private fun isTouchPointView(view: View, x: Float, y: Float): Boolean {
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        // Bounds are in screen coordinates because callers pass rawX and rawY. E.g. location (100,
        // 200), every padding 10, measured 50x40 gives x 90..150 and y 190..240.
        val left = (location[0] - view.paddingLeft).toFloat()
        val top = (location[1] - view.paddingTop).toFloat()
        val right = left + view.measuredWidth + view.paddingRight
        val bottom = top + view.measuredHeight + view.paddingBottom
        val locationX = location[0]
        val locationY = location[1]
        DebugUtil.i(
            TAG,
            "event is ($x, $y), location is ($locationX, $locationY), view is ($left, $top,$right,$bottom)"
        )
        return y in top..bottom && x in left..right
    }

    private fun touchOnClickableView(event: MotionEvent?): Boolean {
        // A null event counts as not on an excluded view; excluded children that are missing or
        // not VISIBLE are skipped.
        return event?.let {
            excludeTagLists?.forEach { tag ->
                val view = findViewWithTag<View>(tag)
                DebugUtil.i(TAG, "touchOnClickableView, tag is $tag")
                if (view != null && view.visibility == View.VISIBLE) {
                    if (isTouchPointView(view, it.rawX, it.rawY)) {
                        return true
                    }
                }
            }
            false
        } ?: false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        DebugUtil.i(TAG, "dispatchTouchEvent: event is ${action.toString()}")
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (!touchOnClickableView(event)) {
                    canUpAnimate = true
                    getFeedbackHelperNotNull().executeFeedbackAnimator(true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (canUpAnimate) {
                    getFeedbackHelperNotNull().executeFeedbackAnimator(false)
                }
            }
        }
        // The feedback never consumes the event, so children and click handling always still
        // receive it.
        return super.dispatchTouchEvent(event)
    }

    companion object {
        const val TAG: String = "ClickScaleCardView"
    }
}
