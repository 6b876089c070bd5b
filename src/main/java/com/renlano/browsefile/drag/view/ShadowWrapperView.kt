/*
 * Draws a drag shadow. Copies of contentView are stacked behind, each smaller and lower, then the
 * ShadowContent is drawn scaled on a rounded background, everything offset by layoutPadding. The
 * view's size is itemWidth and itemHeight plus padding on both sides. Callers must set these
 * before layout, because they start at -1.
 */
package com.renlano.browsefile.drag.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.renlano.browsefile.R
import kotlin.math.pow

class ShadowWrapperView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var shadowContent: ShadowContent? = null
    val shadowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var itemWidth = -1f
    var itemHeight = -1f
    private var itemMarginTop = resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_marginTop).toFloat()
    var layoutPadding = resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_padding).toFloat()
    val shadowDy = resources.getDimensionPixelOffset(R.dimen.drag_shadow_dy).toFloat()
    var contentView: COUIRoundImageView? = null

    var itemCount = 0

    init {
        alpha = 0.85f
    }

    override fun onDraw(canvas: Canvas) {
        val content = this.shadowContent ?: return super.onDraw(canvas)
        canvas.save()
        canvas.translate(layoutPadding, layoutPadding)
        shadowPaint.color = content.backgroundColor

        // Draws itemCount - 1 copies, from the farthest (i = itemCount - 1) to the nearest (i =
        // 1), so nearer copies paint over farther ones; nothing is drawn when itemCount is 1 or
        // less.
        for (i in itemCount - 1 downTo 1) {
            val state = canvas.save()

            // Each copy shrinks by a factor of 0.9 per step, so i = 2 gives 0.81 of the front
            // item's scale.
            val progress = 0.9.pow(i.toDouble())
            val layoutView = contentView
            if (layoutView != null) {
                val textW = ((1.0f - progress) * content.scale / 2) * layoutView.width
                // The x offset centres the shrunk copy. The doubled y offset lines its bottom edge
                // up with the front item's, and i * itemMarginTop then pushes it lower. With scale
                // 1, width 200 and i = 1, the x offset is 10.
                canvas.translate(textW.toFloat(), (i * itemMarginTop) + (((1.0f - progress) * content.scale / 2) * layoutView.height).toFloat() * 2)
                canvas.scale((content.scale * progress).toFloat(), (content.scale * progress).toFloat())
                canvas.drawRoundRect(0.0f, 0.0f, layoutView.width.toFloat(), layoutView.height.toFloat(), content.cornerRadius, content.cornerRadius, shadowPaint)
                layoutView.draw(canvas)
            }
            canvas.restoreToCount(state)
        }

        canvas.save()
        canvas.scale(content.scale, content.scale)
        // shadowPaint is reset to backgroundColor at the start of every draw, so turning the
        // shadow off clears the front background only for this frame.
        if (!content.isShadowEnabled) shadowPaint.color = Color.TRANSPARENT
        canvas.drawRoundRect(0.0f, 0.0f, content.contentWidth, content.contentHeight, content.cornerRadius, content.cornerRadius, shadowPaint)
        content.drawContent(canvas)
        canvas.restore()
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (shadowContent == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Both paths end here, so the size is itemWidth plus twice layoutPadding even after
        // super.onMeasure; 300 and 16 give 332.
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec((itemWidth + layoutPadding * 2).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((itemHeight + layoutPadding * 2).toInt(), MeasureSpec.EXACTLY)
        )
    }

    /**
     * Extra height taken by the stack: 3 items with an 8 px margin give 16, and fewer than one
     * item gives 0.
     */
    val itemsExtraHeight: Float
        get() = if (itemCount < 1) 0f else itemMarginTop * (itemCount - 1)

    /**
     * Keeps the item inside the layout it is drawn in (less the padding on both sides), then
     * measures again.
     */
    fun measureShadowBg() {
        // Only ever shrinks the item size, and skips any side the parent has not measured yet; a
        // parent width of 400 with padding 16 caps itemWidth at 368.
        val parentView = parent as? View ?: return
        if (parentView.measuredWidth > 0) {
            itemWidth = minOf(itemWidth, parentView.measuredWidth - layoutPadding * 2)
        }
        if (parentView.measuredHeight > 0) {
            itemHeight = minOf(itemHeight, parentView.measuredHeight - layoutPadding * 2)
        }
        requestLayout()
    }

    interface ShadowContent {
        val backgroundColor: Int
        val scale: Float
        val contentWidth: Float
        val contentHeight: Float
        val cornerRadius: Float
        val isShadowEnabled: Boolean
        fun drawContent(canvas: Canvas)
        fun release()
    }
}
