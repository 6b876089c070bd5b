/*
 * Draws the hint dot as a primary-green shape with an edge-colored rim strokeWidth thick, then
 * lets the base class draw over it. The shape is a circle when the view is square, otherwise a
 * rounded rectangle whose corner radius comes from the base class's own attributes.
 */
package com.renlano.browsefile.drag.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.garberex.appcompat.roundRect.COUIRoundRectUtil
import com.renlano.browsefile.R

class ShadowRedDotView(context: Context, attrs: AttributeSet?) : COUIHintRedDot(context, attrs) {
    private val primaryColor = resources.getColor(com.support.appcompat.R.color.coui_color_primary_green)
    private val edgeColor = resources.getColor(R.color.drag_shadow_dot_edge_color)
    private val paint: Paint
    private val rect = RectF()
    private val strokeWidth = resources.getDimensionPixelOffset(R.dimen.drag_shadow_stroke)
    private val cornerRadius: Int

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = primaryColor
        paint.style = Paint.Style.FILL
        // Same styleable as the base class, read again here because the rounded-rectangle outline
        // needs the radius; it is 0 when the attribute is unset.
        val array = context.obtainStyledAttributes(attrs, com.support.appcompat.R.styleable.COUIHintRedDot, 0, 0)
        this.cornerRadius = array.getDimensionPixelSize(com.support.appcompat.R.styleable.COUIHintRedDot_couiCornerRadius, 0)
        array.recycle()
    }

    protected override fun onDraw(canvas: Canvas) {
        // Square case: an outer circle of radius width/2 in the edge color, then an inner one
        // strokeWidth smaller. Width 20 and stroke 2 give radii 10 and 8, leaving a 2 px ring.
        if (getWidth() == getHeight()) {
            paint.color = edgeColor
            canvas.drawCircle((getWidth() / 2f), (getHeight() / 2f), (getWidth() / 2f), paint)
            paint.color = primaryColor
            canvas.drawCircle((getWidth() / 2f), (getHeight() / 2f), (getWidth() / 2f) - strokeWidth, paint)
        } else {
            rect.left = 0f
            rect.top = 0f
            rect.right = getWidth().toFloat()
            rect.bottom = getHeight().toFloat()
            val path = COUIRoundRectUtil.getInstance().getPath(rect, cornerRadius.toFloat())
            paint.color = edgeColor
            canvas.drawPath(path, paint)

            rect.top = strokeWidth.toFloat()
            // rect.top holds the stroke inset and is reused for the other three sides. A 40x20
            // view with stroke 2 gives an inner rect of (2, 2, 38, 18) and an inner radius of
            // cornerRadius minus 2.
            rect.left = rect.top
            rect.right = getWidth().toFloat() - rect.left
            rect.bottom = getHeight().toFloat() - rect.left
            val innerPath = COUIRoundRectUtil.getInstance().getPath(rect, cornerRadius.toFloat() - rect.left)
            paint.color = primaryColor
            canvas.drawPath(innerPath, paint)
        }
        // Called last so the base class's content lands on top of the custom fill.
        super.onDraw(canvas)
    }
}
