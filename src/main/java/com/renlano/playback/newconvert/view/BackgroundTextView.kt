/*
 * Draws a translucent rectangle behind one inclusive character range and gives that range a
 * medium-weight span, then draws a dashed underline under each stored range when underLine is set,
 * and finally the normal text on top. setHighLightRange stores the range, and onDraw maps the
 * offsets to layout lines, drawing one rectangle per line. A touch-down records the character
 * offset under the finger in offset.
 */
package com.renlano.playback.newconvert.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.DensityHelper
import com.renlano.base.utils.NightModeUtil
import com.renlano.playback.R
import com.support.appcompat.R.attr

class BackgroundTextView @JvmOverloads constructor(content: Context, attrs: AttributeSet? =
        null, defStyleAttr: Int = 0) : AppCompatTextView(content, attrs, defStyleAttr) {
    /**
     * One span instance is reused, so removeSpan in setHighLightRange always finds the one added
     * before, and at most one medium span exists at a time.
     */
    private val mediumTypefaceSpan = TypefaceSpan(Typeface.create("sans-serif-medium",
        Typeface.NORMAL))
    private var backgroundPaint: Paint? = null
    private var textBounds: Rect? = null
    var highLight = false
        private set
    /**
     * Both bounds are inclusive character offsets, which is why setSpan and the right edge in
     * onDraw use end + 1.
     */
    var startHighLightSeq = 0
        private set
    var endHighLightSeq = 0
        private set
    private var underLine = false
    /**
     * Stays at -1 until the first ACTION_DOWN.
     */
    var offset = -1
    private var underLineRanges: MutableList<Pair<Int, Int>> = ArrayList()
    private var backgroundColor = 0

    init {
        val typeArray = content.obtainStyledAttributes(attrs, R.styleable.BackgroundTextView, defStyleAttr, 0)
        // Falls back to the theme's primary color attribute when the attribute is missing.
        backgroundColor = typeArray.getColor(R.styleable.BackgroundTextView_background_color,
            COUIContextUtil.getAttrColor(content, attr.couiColorPrimary))
        typeArray.recycle()
        textBounds = Rect()
        initPaint(backgroundColor)
        // setForceDarkAllowed exists only from Android Q on, hence the version guard.
        if (BaseUtil.isAndroidQOrLater()) {
            setForceDarkAllowed(false)
        }
    }

    private fun initPaint(color: Int) {
        if (null == backgroundPaint) {
            // The paint is created once and reused, so later color changes mutate the same object
            // that onDraw reads.
            backgroundPaint = Paint()
        }
        backgroundPaint?.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            this.color = color
            // The alpha must be set after the color, because setting a Paint's color also replaces
            // its alpha. Night mode gives 63 out of 255; otherwise it is 25.
            alpha = colorAlpha
        }
    }

    fun setHighLightRange(startSeq: Int, endSeq: Int, state: Boolean, invalidate: Boolean) {
        startHighLightSeq = startSeq
        endHighLightSeq = endSeq
        highLight = state
        // When invalidate is false, only the fields change, and the medium span stays where it was
        // until a later call passes true.
        if (invalidate) {
            val text = text
            if (text is SpannableString) {
                text.removeSpan(mediumTypefaceSpan)
            }
            if (highLight) {
                try {
                    val textViewText = text
                    if (textViewText is SpannableString) {
                        // Example: start 4 and end 7 style characters 4 through 7. An out-of-range
                        // offset throws, the exception is printed, and onDraw still tries the
                        // rectangle.
                        textViewText.setSpan(mediumTypefaceSpan, startHighLightSeq, endHighLightSeq + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val paint = backgroundPaint
        val rect = textBounds
        if (highLight && null != paint && null != rect) {
            try {
                val layout = layout
                val startLine = layout.getLineForOffset(startHighLightSeq)
                val endLine = layout.getLineForOffset(endHighLightSeq)
                val textStr = text.toString()
                for (line in startLine..endLine) {
                    // getLineBounds fills rect with the line box and returns its baseline. The
                    // rectangle's top is the line top, and its bottom is below the baseline.
                    val height = getLineBounds(line, rect)
                    val left = if (line == startLine) layout.getPrimaryHorizontal(startHighLightSeq) else {
                        layout.getPrimaryHorizontal(layout.getLineStart(line))
                    }
                    // If the range ends before the line's last character, the right edge is the
                    // start of the next character. Otherwise it is the last character's position
                    // plus its width, which is the end of the line.
                    val right = if (line == endLine && endHighLightSeq < layout.getLineEnd(line) - 1) {
                        layout.getPrimaryHorizontal(endHighLightSeq + 1)
                    } else {
                        val lastCharString = textStr[layout.getLineEnd(line) - 1].toString()
                        layout.paint.measureText(lastCharString) + layout.getSecondaryHorizontal(layout.getLineEnd(line) - 1)
                    }
                    // These font metrics come from backgroundPaint, which keeps Paint's default
                    // text size rather than the TextView's.
                    val bottom = paint.fontMetrics?.bottom ?: 0f
                    canvas.drawRect(left, rect.top.toFloat(), right,
                        height + DensityHelper.dip2px(context, (bottom.toInt() + 2).toFloat()).toFloat(), paint)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // Draw underline if required
        if (underLine) {
            try {
                val paint = Paint().apply {
                    style = Paint.Style.STROKE
                    color = COUIContextUtil.getAttrColor(context, attr.couiColorPrimary)
                    strokeWidth = 3f
                    pathEffect = DashPathEffect(floatArrayOf(6f, 6f), 0f)
                }
                val textStr = text.toString()
                val rect = textBounds
                if (rect == null) {
                    DebugUtil.i(TAG,"drawUnderLine paint is null or mRect is null return")
                } else {
                    for (i in underLineRanges.indices) {
                        val layout = layout
                        val startLine = layout.getLineForOffset(underLineRanges[i].first)
                        val endLine = layout.getLineForOffset(underLineRanges[i].second)
                        for (line in startLine..endLine) {
                            val height = getLineBounds(line, rect)
                            val left = if (line == startLine) layout.getPrimaryHorizontal(underLineRanges[i].first) else {
                                layout.getPrimaryHorizontal(layout.getLineStart(line))
                            }
                            val right = if (line == endLine && underLineRanges[i].second < layout.getLineEnd(line) - 1) {
                                layout.getPrimaryHorizontal(underLineRanges[i].second + 1)
                            } else {
                                val lastCharString = textStr[layout.getLineEnd(line) - 1].toString()
                                layout.paint.measureText(lastCharString) + layout.getSecondaryHorizontal(layout.getLineEnd(line) - 1)
                            }
                            val bottom = paint.fontMetrics?.bottom ?: 0f
                            canvas.drawLine(left, height + DensityHelper.dip2px(context, (bottom.toInt() + 2).toFloat()).toFloat(),
                                right, height + DensityHelper.dip2px(context, (bottom.toInt() + 2).toFloat()).toFloat(), paint)
                        }
                        
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
           
        }

        // The text is drawn last, so it sits on top of the highlight.
        super.onDraw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            // Only the down event sets offset. requestFocus and super run for every event.
            offset = getOffsetForPosition(event.x, event.y)
            DebugUtil.i(TAG, "->off = $offset ,textLength = ${text.length}}")
        }
        requestFocus()
        return super.onTouchEvent(event)
    }

    fun setBackGroundPaintColor(color: Int) {
        backgroundColor = color
        // Recomputes the alpha from the current night mode. It does not invalidate, so the change
        // shows on the next draw.
        initPaint(backgroundColor)
    }

    private val colorAlpha: Int
        get() = if (NightModeUtil.isNightMode(context)) 63 else 25

    fun setBackgroundAlpha(alpha: Int) {
        // This alpha lasts only until the next initPaint, which resets it to colorAlpha. It also
        // does not invalidate.
        backgroundPaint?.alpha = alpha
    }

    companion object {
        private const val TAG = "BackgroundTextView"
    }
}
