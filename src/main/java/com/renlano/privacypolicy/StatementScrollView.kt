/*
 * A max-height scroll view that adds a bottom margin once its content overflows and decides which
 * ancestor may intercept touches. onMeasure stores scrollRange, the maximum scroll offset, and
 * applies the margin taken from the marginBottomCanScroll attribute. dispatchTouchEvent then uses
 * scrollRange so drags in mid-range stay here, while at either end the parent may take the
 * gesture.
 */
package com.renlano.privacypolicy

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout

import com.garberex.appcompat.statement.COUIMaxHeightScrollView
import com.renlano.base.utils.DebugUtil

class StatementScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : COUIMaxHeightScrollView(context, attrs, defStyleAttr) {
    private var scrollRange = 0
    private var bottomCanScroll = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatementScrollView)
        // The attribute defaults to 0, which turns the margin logic off.
        bottomCanScroll = typedArray.getDimensionPixelOffset(
            R.styleable.StatementScrollView_marginBottomCanScroll, 0
        )
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Expects a child at index 0. For example, a 1200 px child in an 800 px view gives 400,
        // while zero or less means the content fits.
        scrollRange = getChildAt(0).measuredHeight - measuredHeight
        if (scrollRange > 0 && bottomCanScroll > 0) {
            // The margin is set only when it differs, because assigning layoutParams requests
            // another layout and would otherwise repeat on every measure.
            if (((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) != bottomCanScroll) {
                DebugUtil.d(
                    TAG,
                    "marginBottom = " + ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                        ", addBottomCanScroll = " + bottomCanScroll
                )
                // The cast requires the parent to be a LinearLayout.
                val params: LinearLayout.LayoutParams = layoutParams as LinearLayout.LayoutParams
                params.bottomMargin = bottomCanScroll
                layoutParams = params
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The grandparent is told not to intercept from the start of the gesture until
                    // ACTION_UP releases it.
                    parent.parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_UP -> {
                    parent.parent.requestDisallowInterceptTouchEvent(false);
                }

                MotionEvent.ACTION_MOVE -> {
                    // The range excludes both ends, so with a scrollRange of 400 the parent is
                    // blocked at scrollY 1 to 399 but may intercept at 0 or 400.
                    if (scrollY in 1..<scrollRange) {
                        // 可以滚动，禁止父布局拦截点击事件
                        parent.requestDisallowInterceptTouchEvent(true);
                    } else {
                        // 无法滚动的状态，停止禁止父布局拦截点击事件
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    companion object {
        private const val TAG = "StatementScrollView"
    }
}
