/*
 * Helpers for Android views: they change a view's translation, scale or layout params only when
 * the value differs, measure views that are not laid out, pick an anchor child in a RecyclerView,
 * add spacing decorations, and wire touch, layout and attach listeners. Most are extension
 * functions marked @JvmStatic on a stateless object. View tags hold the only state, and they keep
 * a decoration or a layout listener from being added twice. fixTextFlash relies on
 * doOnLayoutChange to finish its work once the view has a width.
 */
package com.renlano.common.utils

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.anim.EffectiveAnimationView
import com.renlano.common.R
import kotlin.math.abs

object ViewUtils {
    @JvmStatic
    fun View.changeTransitionY(distance: Float) {
        // The write happens only when the value differs, so setting the same value again does no
        // work.
        if (translationY != distance) {
            translationY = distance
        }
    }

    @JvmStatic
    fun View.changeScaleXY(ratio: Float) {
        if (scaleX != ratio) {
            scaleX = ratio
        }
        if (scaleY != ratio) {
            scaleY = ratio
        }
    }

    @JvmStatic
    fun dp2px(dp: Float = 4F, nightMode: Boolean = true): Float {
        // With nightMode true this uses the current system density; otherwise it uses the stable
        // device density divided by the 160 dpi baseline. For example, a stable density of 480
        // gives 3.0, so the default 4dp becomes 12px.
        val density: Float = when {
            nightMode -> {
                Resources.getSystem().displayMetrics.density
            }
            else -> {
                DisplayMetrics.DENSITY_DEVICE_STABLE / DisplayMetrics.DENSITY_DEFAULT.toFloat()
            }
        }
        return density * dp
    }

    // 找到控件的一部分首行信息，用作锚点
    @JvmStatic
    fun findAnchor(rvScrollFrom: RecyclerView?): View? {
        val visibility = rvScrollFrom?.visibility ?: return null
        if (visibility != View.VISIBLE) return null
        val lm: LinearLayoutManager = rvScrollFrom.layoutManager as? LinearLayoutManager ?: return null
        val ifvi = lm.findFirstVisibleItemPosition()
        if (ifvi == RecyclerView.NO_POSITION) return null
        val ilvi = lm.findLastVisibleItemPosition()
        if (ilvi == RecyclerView.NO_POSITION) return null
        // Both positions are known here, so range is the number of rows at least partly on screen.
        val range = ilvi - ifvi + 1
        if (range <= 0) return null
        val ifcvi = lm.findFirstCompletelyVisibleItemPosition()
        // One visible row returns that row. With two rows, the first fully visible row wins, or
        // the last row if neither is fully visible: first 5 and last 6 with no full row gives 6.
        // With three or more rows it returns the first fully visible row, and if that is
        // NO_POSITION the lookup finds no view.
        return lm.findViewByPosition(
            when (range) {
                1 -> {
                    ifvi
                }
                2 -> {
                    if (ifcvi > RecyclerView.NO_POSITION) {
                        ifcvi
                    } else {
                        ilvi
                    }
                }
                else -> {
                    ifcvi
                }
            }
        )
    }

    // 计算未显示的View高度
    @JvmStatic
    fun View.getUnDisplayViewHeight(): Int {
        // UNSPECIFIED lets the view report the size it wants. This overwrites its measured size
        // until the next layout pass.
        val specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        apply {
            measure(specWidth, specHeight)
        }
        return measuredHeight
    }

    @JvmStatic
    fun View.getUnDisplayViewSize(): Size {
        val specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        apply {
            measure(specWidth, specHeight)
        }
        return Size(measuredWidth, measuredHeight)
    }

    @JvmStatic
    fun View.updateConstraintHeight(height: Int) {
        val params = layoutParams as? ConstraintLayout.LayoutParams ?: return
        // Assigning layoutParams back to itself makes the view request a new layout. It happens
        // only on a real change, and nothing happens for non-ConstraintLayout params.
        if (params.height != height) {
            (layoutParams as ConstraintLayout.LayoutParams).height = height
            layoutParams = layoutParams
        }
    }

    @JvmStatic
    fun View.updateConstraintPercentWidth(matchConstraintPercentWidth: Float) {
        val params = layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (params.matchConstraintPercentWidth != matchConstraintPercentWidth) {
            (layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = matchConstraintPercentWidth
            layoutParams = layoutParams
        }
    }

    // 将窗口高度设置为自适应内容
    @JvmStatic
    fun updateWindowLayoutParams(window: Window?) {
        if (window != null) {
            // The window's own attributes are changed and reassigned, which is what applies the
            // new height.
            val layoutParams = window.attributes
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun View.setAnimatePressBackground() {
        val feedbackUtils = COUIPressFeedbackHelper(this, 0)
        // This replaces any touch listener already on the view. Returning false leaves the event
        // unconsumed, so clicks and long presses still reach the view.
        setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    feedbackUtils.executeFeedbackAnimator(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    feedbackUtils.executeFeedbackAnimator(false)
                }
                else -> {}
            }
            false
        }
    }

    @JvmStatic
    @JvmOverloads
    fun RecyclerView.addItemDecoration(@DimenRes divider: Int, fromIndex: Int = 0) {
        // This tag is shared with addItemDecorationBottom, so each RecyclerView gets only the
        // first decoration added through either function.
        if (getTag(R.id.tag_recyclerview_add_item_decoration) != null) {
            return
        }
        addItemDecoration(object : RecyclerView.ItemDecoration() {

            init {
                // The tag is set while the decoration is built, before it is added, so a repeated
                // call returns at the guard above.
                this@addItemDecoration.setTag(R.id.tag_recyclerview_add_item_decoration, this)
            }

            // The dimension is resolved once into pixels, so later resource changes do not affect
            // this decoration.
            val dividerHeight: Int = this@addItemDecoration.resources.getDimensionPixelOffset(divider)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(0, 0, 0, 0)
                // Positions up to fromIndex, and NO_POSITION (-1), get no gap; the rest get a gap
                // above them. With fromIndex 0, item 0 touches the top and item 1 starts
                // dividerHeight below item 0.
                if (parent.getChildAdapterPosition(view) <= fromIndex) {
                    outRect.set(0, 0, 0, 0)
                } else {
                    outRect.set(0, dividerHeight, 0, 0)
                }
            }
        })
    }

    @JvmStatic
    fun RecyclerView.addItemDecorationBottom(@DimenRes divider: Int) {
        if (getTag(R.id.tag_recyclerview_add_item_decoration) != null) {
            return
        }
        addItemDecoration(object : RecyclerView.ItemDecoration() {

            init {
                this@addItemDecorationBottom.setTag(R.id.tag_recyclerview_add_item_decoration, this)
            }

            val dividerHeight = this@addItemDecorationBottom.resources.getDimensionPixelOffset(divider)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(0, 0, 0, dividerHeight)
            }
        })
    }

    @JvmStatic
    fun TextView.fixTextFlash(text: String) {
        // The current length is saved before the new text is set, so the padding step can tell
        // whether the length changed.
        setTag(R.id.tag_textview_old_length, length())
        this.text = text
        val min = dp2px(24F)
        // The text is left-aligned with half the spare width as left padding, which centres it
        // visually. With width 300 and text measuring 100, the padding is 100. When the length is
        // unchanged and the call is not from a layout change, the padding changes only if it moves
        // by more than 24dp in pixels.
        val function: (byLayoutChange: Boolean) -> Unit = {
            val newText = this.text.toString()
            val newLength = newText.length
            val oldLength = getTag(R.id.tag_textview_old_length) as? Int
            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            val calculatedWidth = paint.measureText(newText)
            val padding = ((width - calculatedWidth) / 2).toInt()
            if (oldLength != null && newLength == oldLength && !it) {
                if (abs(padding - paddingLeft) > min) {
                    setPadding(padding, paddingTop, paddingRight, paddingBottom)
                }
            } else {
                setPadding(padding, paddingTop, paddingRight, paddingBottom)
            }
        }
        // Before layout the width is 0, so the padding waits for the first layout change. The tag
        // means only one listener is registered, and that listener reads whatever text is current
        // when it fires.
        if (width <= 0) {
            if (getTag(R.id.tag_textview_by_layout_change) != null) {
                return
            }
            setTag(R.id.tag_textview_by_layout_change, this)
            doOnLayoutChange { _, _, _ ->
                function.invoke(true)
            }
        } else {
            function.invoke(false)
        }
    }

    @JvmStatic
    inline fun View.doOnLayoutChange(crossinline onLayout: (view: View, rect: Rect, oldRect: Rect) -> Unit) {
        val newRect = Rect()
        val oldRect = Rect()
        // Both Rects are reused for every callback, so a receiver must copy them to keep them.
        // Passes that leave the bounds unchanged are skipped.
        val listener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            newRect.set(left, top, right, bottom)
            oldRect.set(oldLeft, oldTop, oldRight, oldBottom)
            if (newRect != oldRect) {
                onLayout.invoke(v, newRect, oldRect)
            }
        }
        addOnLayoutChangeListener(listener)
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
            }

            // Both listeners are removed on the first detach, so a view that is attached again
            // gets no more callbacks.
            override fun onViewDetachedFromWindow(view: View) {
                this@doOnLayoutChange.removeOnAttachStateChangeListener(this)
                this@doOnLayoutChange.removeOnLayoutChangeListener(listener)
            }
        })
    }

    fun View.doOnAttachState(action: (view: View, isAttach: Boolean) -> Unit) {
        // The current state is reported at once, and later attaches are reported too. The first
        // detach is reported and then the listener removes itself.
        action.invoke(this, ViewCompat.isAttachedToWindow(this))
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                action.invoke(view, true)
            }

            override fun onViewDetachedFromWindow(view: View) {
                action.invoke(view, false)
                this@doOnAttachState.removeOnAttachStateChangeListener(this)
            }
        }
        addOnAttachStateChangeListener(listener)
    }

    @JvmStatic
    fun ImageView.onRelease() {
        // Other ImageView types are left as they are. For this type, any running animation is
        // cancelled before the drawable is cleared.
        if (this is EffectiveAnimationView) {
            if (isAnimating) {
                cancelAnimation()
            }
            setImageDrawable(null)
        }
    }

    @JvmStatic
    fun resetAnimator(v: View) {
        v.alpha = 1F
        v.scaleY = 1F
        v.scaleX = 1F
        // Clearing the interpolator and start delay on the view's animator means the next
        // animate() call starts from defaults.
        v.animate().setInterpolator(null).setStartDelay(0)
    }

    fun View.isOutOfBounds(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slopBounds = ViewConfiguration.get(context).scaledWindowTouchSlop
        // Coordinates are relative to the view, and the window touch slop adds tolerance on each
        // side. With width 100 and slop 16, x = 116 is inside and x = 117 is outside.
        return x < -slopBounds || y < -slopBounds || x > width + slopBounds || y > height + slopBounds
    }
}
