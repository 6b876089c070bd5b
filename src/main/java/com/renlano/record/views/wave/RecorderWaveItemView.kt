/*
 * Draws one slice of a scrolling recording waveform: a time ruler first, then one of three things,
 * which are a start-up animation of pulsing vertical lines, plain base lines, or amplitude bars
 * read from the amplitudes list. onDraw picks the path from mIsDrawStartAnimation and mDrawState.
 * drawEnterAnimation moves the state to 2 after 850 ms, and drawWaveform sets it to 3 once
 * amplitudes exist. Once amplitudes exist, drawStaticLines also returns without drawing. The
 * recycler view pushes amplitudes, mIsRecording, mIsDrawStartAnimation and
 * doEnterAnimationTimeMillis into each view it recycles, and initDimens and initPaints create the
 * interpolators and the animation paint used while drawing. Several draw paths call invalidate, so
 * the view keeps redrawing while an animation or recording is under way.
 */
package com.renlano.record.views.wave

import interpolator.AnimationInterpolators
import interpolator.SlideInterpolator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R as CommonR
import com.renlano.record.R as RecordR
import com.renlano.lanvatix.R as LanvatixR
import com.renlano.lanvatix.wave.view.WaveItemView
import kotlin.math.ceil

class RecorderWaveItemView : WaveItemView {
    companion object {
        private const val TAG: String = "RecorderWaveItemView"
    }

    /**
     * Colour of the enter-animation lines, read in initPaints and read again in updateColors.
     */
    private var colorWaveEnterAnimation: Int = 0
    /**
     * Height added to an enter-animation line at the peak of its pulse, passed through getTopY and
     * getBottomY; it starts at 16 until initDimens reads it from a dimension resource.
     */
    private var fadeOffsetPx: Int
    /**
     * Base height offset of an enter-animation line before and after its pulse; it starts at 2
     * until initDimens replaces it.
     */
    private var lineWidthPx: Int
    /**
     * Distance in px the waveform covers in 600 ms (pxPerMs * 600); bars within this distance of
     * the screen centre are drawn scaled down by the slide interpolator.
     */
    private var mAnimationRange: Float = 0f
    /**
     * Holds the grow, shrink, firstAlpha and secondAlpha interpolators that drawEnterAnimation
     * uses for each line's pulse.
     */
    private var mAnimationTimeInterpolatorSet: AnimationInterpolators? = null
    /**
     * Wall-clock start of the enter animation, compared with System.currentTimeMillis; each line's
     * delay and the 850 ms end check are measured from it.
     */
    var doEnterAnimationTimeMillis: Long = 0
    /**
     * -1 before any draw, 1 while the enter animation runs, 2 after it ends (static lines), 3 once
     * drawWaveform has found amplitudes.
     */
    private var mDrawState: Int
    /**
     * While true, onDraw shows only the enter animation or static lines; drawEnterAnimation clears
     * it after 850 ms.
     */
    var mIsDrawStartAnimation: Boolean = false
    /**
     * While true, drawWaveform keeps invalidating when this view is near the screen centre.
     */
    var mIsRecording: Boolean = false
    private var mSlideInterpolator: SlideInterpolator? = null
    private var mWaveEnterAnimationPaint: Paint? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr)

    init {
        lineWidthPx = 2
        fadeOffsetPx = 16
        mDrawState = -1
    }

    /**
     * Returns 0 for a null list or for any exception, which is logged, so the draw loop treats a
     * failing list as empty.
     */
    private fun getAmplitudeSize(): Int = try {
        amplitudes?.size ?: 0
    } catch (e: Exception) {
        DebugUtil.e(TAG, "getAmplitudeItem error ", e)
        0
    }

    /**
     * An out-of-range index or any failure reading the list returns 0 after logging, so that bar
     * is drawn from a zero value instead of the draw throwing.
     */
    fun getAmplitudeAt(index: Int): Int = try {
        amplitudes[index]
    } catch (e: Exception) {
        DebugUtil.e(TAG, "getAmplitudeItem error ", e)
        0
    }

    /**
     * Bars appear only on one side of the screen centre: at or left of it in normal layout, at or
     * right of it in reverse layout. Slots on the other side, or past the end of the list, get
     * placeholder lines. Each bar's height comes from computeAmplitudeHeight of the previous and
     * current amplitude. Bars within mAnimationRange of the centre are scaled by the slide
     * interpolator, so they reach full height only once they are that far from the centre.
     */
    override fun drawWaveform(canvas: Canvas) {
        val amplitudes = amplitudes ?: return
        if (!amplitudes.isNotEmpty()) {
            return
        }

        // With state 3, onDraw no longer calls drawStaticLines on its non-animation path.
        mDrawState = 3
        // The first item view draws empty lines only, even when amplitudes exist.
        if (curViewIndex == 0) {
            drawEmptyLines(canvas)
        } else {
            val width = width
            val location = IntArray(2)
            val viewWidth = width.toFloat()
            // index is the amplitude for the first visible slot, and x is its offset in this view;
            // a drawn bar advances both, while a placeholder advances only x.
            var index: Int = getStartIndex()
            var x = getStartOffset(index.toLong())
            var amplitudeMax: Int
            var amplitudeHeight = 0f
            var amplitudeMin = 0
            while (x <= viewWidth) {
                // Reads the view's window position on every step, so the centre tests use where
                // the view is now.
                getLocationInWindow(location)
                val isReverseLayout = isReverseLayout()
                // Past the end of the data, x moves on but index does not, so every later slot in
                // this view also becomes a placeholder.
                if (index >= getAmplitudeSize()) {
                    drawPlaceholderLine(canvas, isReverseLayout, x, width)
                    x = (x + mItemWidth)
                } else {
                    if (isReverseLayout) {
                        // Window x of the mirrored slot, since the bar is drawn at viewWidth - x;
                        // slots left of the screen centre get a placeholder.
                        val relatedCenterOffset: Float = ((location[0] + width).toFloat()) - x
                        if (relatedCenterOffset < mHalfScreenWidth) {
                            drawPlaceholderLine(canvas, true, x, width)
                            x = (x + mItemWidth)
                        } else {
                            val isInAnimationRange =
                                relatedCenterOffset <= mHalfScreenWidth + mAnimationRange
                            if (index < getAmplitudeSize()) {
                                val prev: Int = index - 1
                                // The first amplitude pairs with 0, and every other one pairs with
                                // the amplitude before it.
                                amplitudeMin =
                                    if (prev < 0) 0 else getAmplitudeAt(prev)
                                amplitudeMax = getAmplitudeAt(index)
                            } else {
                                amplitudeMax = 0
                            }
                            index += 1
                            if (isInAnimationRange) {
                                var currentInterpolation: Float =
                                    ((location[0] + width).toFloat() - x - mHalfScreenWidth) / mAnimationRange
                                if (currentInterpolation < 0.0f) {
                                    currentInterpolation = 0.0f
                                }
                                if (currentInterpolation > 1.0f) {
                                    currentInterpolation = 1.0f
                                }
                                val slideInterpolator = mSlideInterpolator
                                if (slideInterpolator != null) {
                                    val interpolation = slideInterpolator.getInterpolation(currentInterpolation)
                                    amplitudeHeight =
                                        computeAmplitudeHeight(amplitudeMin, amplitudeMax) * interpolation
                                }
                            } else {
                                amplitudeHeight = computeAmplitudeHeight(amplitudeMin, amplitudeMax)
                            }
                            val barTop: Int = getTopY(amplitudeHeight)
                            val barBottom: Int = getBottomY(amplitudeHeight)
                            // In reverse layout the bar is drawn from the mirrored position
                            val left: Float = viewWidth - x
                            val right: Float = left - mAmplitudeWidth
                            val rightEdge: Float = ceil(right)
                            val leftEdge: Float = ceil(left)
                            var isInRange: Boolean
                            // In the last item view, a bar left of the screen centre is skipped;
                            // x still steps to the next slot.
                            if (curViewIndex == mTotalCount - 1) {
                                isInRange = rightEdge >= mHalfScreenWidth
                            } else {
                                isInRange = true
                            }
                            if (isInRange) canvas.drawRoundRect(
                                leftEdge,
                                barTop.toFloat(),
                                rightEdge,
                                barBottom.toFloat(),
                                mAmplitudeWidth,
                                mAmplitudeWidth,
                                mWavePaint
                            )
                            x = (x + mItemWidth)
                        }
                    } else {
                        // Window x of the slot; slots right of the screen centre get a
                        // placeholder.
                        val relatedCenterOffset = (location[0]).toFloat() + x
                        if (relatedCenterOffset > mHalfScreenWidth) {
                            drawPlaceholderLine(canvas, false, x, width)
                            x = (x + mItemWidth)
                        } else {
                            // True within mAnimationRange to the left of the centre.
                            val isInAnimationRange = relatedCenterOffset >= mHalfScreenWidth - mAnimationRange
                            if (index < getAmplitudeSize()) {
                                val prev: Int = index - 1
                                amplitudeMin =
                                    if (prev < 0) 0 else getAmplitudeAt(prev)
                                amplitudeMax = getAmplitudeAt(index)
                            } else {
                                amplitudeMax = 0
                            }
                            index += 1
                            if (isInAnimationRange) {
                                var currentInterpolation: Float =
                                    (mHalfScreenWidth - (location[0]).toFloat() - x) / mAnimationRange
                                if (currentInterpolation < 0.0f) {
                                    currentInterpolation = 0.0f
                                }
                                if (currentInterpolation > 1.0f) {
                                    currentInterpolation = 1.0f
                                }
                                val slideInterpolator = mSlideInterpolator
                                if (slideInterpolator != null) {
                                    val interpolation = slideInterpolator.getInterpolation(currentInterpolation)
                                    amplitudeHeight =
                                        computeAmplitudeHeight(amplitudeMin, amplitudeMax) * interpolation
                                }
                            } else {
                                amplitudeHeight = computeAmplitudeHeight(amplitudeMin, amplitudeMax)
                            }
                            val barTop: Int = getTopY(amplitudeHeight)
                            val barBottom: Int = getBottomY(amplitudeHeight)
                            val left: Float = x
                            val right: Float = x + mAmplitudeWidth
                            val rightEdge: Float = ceil(right)
                            val leftEdge: Float = ceil(left)
                            var isInRange: Boolean
                            // In the last item view, a bar whose right edge passes mEndItemWidth
                            // is skipped; x still steps to the next slot.
                            if (curViewIndex == mTotalCount - 1) {
                                isInRange = rightEdge <= mEndItemWidth
                            } else {
                                isInRange = true
                            }
                            if (isInRange) canvas.drawRoundRect(
                                leftEdge,
                                barTop.toFloat(),
                                rightEdge,
                                barBottom.toFloat(),
                                mAmplitudeWidth,
                                mAmplitudeWidth,
                                mWavePaint
                            )
                            x = (x + mItemWidth)
                        }
                    }
                }
            }
            // The left side is the distance from the view's right edge to the centre, and it is
            // negative when that edge is past the centre. While recording, the view keeps
            // redrawing when this distance is at most mAnimationRange, so bars growing near the
            // centre keep updating; views further left stop.
            if (mIsRecording && mHalfScreenWidth - (location[0]).toFloat() - viewWidth <= mAnimationRange) {
                invalidate()
            }
        }
    }

    /**
     * The time ruler is drawn on every path. While mIsDrawStartAnimation is set, any state other
     * than 1 or 2 restarts the animation at state 1.
     */
    override fun onDraw(canvas: Canvas) {
        drawTimeRuler(canvas)

        if (mIsDrawStartAnimation) {
            when (mDrawState) {
                1 -> drawEnterAnimation(canvas)
                2 -> drawStaticLines(canvas)
                else -> {
                    mDrawState = 1
                    drawEnterAnimation(canvas)
                }
            }
        } else {
            // State 2 remains after the enter animation; drawStaticLines draws nothing once
            // amplitudes exist, so the bars take over.
            if (mDrawState == 2) {
                drawStaticLines(canvas)
            }
            drawWaveform(canvas)
            drawBookmarks(canvas)
        }
    }

    override fun initDimens(context: Context) {
        super.initDimens(context)
        // E.g. 0.2 px per ms gives a 120 px ramp on each side of the centre.
        mAnimationRange = (pxPerMs * 600)
        lineWidthPx = context.resources.getDimensionPixelOffset(CommonR.dimen.dp1)
        fadeOffsetPx = context.resources.getDimensionPixelOffset(RecordR.dimen.dp4)
        // These are created here; while they are null, drawEnterAnimation and drawWaveform skip
        // the steps that use them.
        mAnimationTimeInterpolatorSet = AnimationInterpolators()
        mSlideInterpolator = SlideInterpolator()
    }

    /**
     * Builds the enter-animation paint after the base paints; its stroke width copies
     * mAmplitudeWidth, and drawEnterAnimation sets its alpha again for each line.
     */
    override fun initPaints(context: Context) {
        super.initPaints(context)
        colorWaveEnterAnimation = context.getColor(LanvatixR.color.wave_enter_animation_color)
        val paint = Paint()
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL
        paint.color = colorWaveEnterAnimation
        paint.strokeWidth = mAmplitudeWidth
        this.mWaveEnterAnimationPaint = paint
    }

    /**
     * Reads the enter-animation colour again before the base class updates its own colours.
     */
    override fun updateColors() {
        colorWaveEnterAnimation = context.getColor(LanvatixR.color.wave_enter_animation_color)
        mWaveEnterAnimationPaint?.color = colorWaveEnterAnimation
        super.updateColors()
    }

    /**
     * Draws one vertical line per slot, whose height and alpha pulse over 400 ms after a delay set
     * by its position. Left of the centre the delay is up to 450 ms, scaled by (width -
     * lineOffset) / width. Right of the centre it is up to 400 ms, scaled by the distance from the
     * centre over half the screen. Lines still in their delay are skipped. After 850 ms it sets
     * state 2 and clears mIsDrawStartAnimation.
     */
    fun drawEnterAnimation(canvas: Canvas) {
        val location = IntArray(2)
        val startIndex: Int = getStartIndex()
        val startOffset: Float = getStartOffset(startIndex.toLong())
        var lineOffset = startOffset
        // Nothing is drawn when the first slot starts beyond the screen width.
        if (lineOffset > mScreenWidth) {
            return
        }
        val width: Int = width
        getLocationInWindow(location)
        var fadeOffset = 0.0f
        var alpha = 0
        // Stops at the view's width or where the line would pass the screen's right edge.
        while (lineOffset <= width && (location[0]).toFloat() + lineOffset <= mScreenWidth) {
            val viewPositionX = location[0]
            val resetOffset: Float = viewPositionX.toFloat() + lineOffset
            val elapsed: Long = System.currentTimeMillis() - doEnterAnimationTimeMillis
            val maxDelay: Float
            val delayFraction: Float
            if (resetOffset < mHalfScreenWidth) {
                // A line at lineOffset 0 waits the full 450 ms, and one at lineOffset = width
                // waits none.
                delayFraction = (width.toFloat() - lineOffset) / (width.toFloat())
                maxDelay = 450.0f
            } else {
                // E.g. a line at window x 1.5 × mHalfScreenWidth waits 0.5 × 400 = 200 ms.
                delayFraction = (resetOffset - mHalfScreenWidth) / mHalfScreenWidth
                maxDelay = 400.0f
            }
            // Example: 300 ms elapsed with a 100 ms delay gives pulseTime = 200, so the line is about 75%
            // into its grow phase.
            val delay = delayFraction * maxDelay
            val pulseTime = (elapsed).toFloat() - delay
            if (pulseTime >= 0.0f) {
                if (pulseTime <= 400.0f) {
                    val set = mAnimationTimeInterpolatorSet
                    if (set != null) {
                        // During the first 267 ms the grow interpolator adds up to fadeOffsetPx to
                        // lineWidthPx. Over the last 133 ms the fadeOffsetPx part is scaled by 1 -
                        // shrink(t).
                        if (pulseTime <= 267.0f) {
                            fadeOffset = (set.grow.getInterpolation(
                                pulseTime / 267.0f
                            ) * fadeOffsetPx.toFloat() + lineWidthPx.toFloat())
                        } else {
                            val startFadeOffset = fadeOffsetPx.toFloat()
                            val lineWidth = lineWidthPx.toFloat()
                            val alphaInterpolation =
                                1.0f - set.shrink.getInterpolation((pulseTime - 267.0f) / 133.0f)
                            val resetFadeOffset = alphaInterpolation
                            fadeOffset = (resetFadeOffset * startFadeOffset + lineWidth)
                        }
                        // Alpha follows firstAlpha up to 102 while growing, then 51 plus up to 51
                        // more by 1 - secondAlpha while shrinking.
                        alpha = if (pulseTime <= 267.0f) {
                            (set.firstAlpha.getInterpolation(pulseTime / 267.0f) * 102.0f).toInt()
                        } else if (pulseTime <= 500.0f) {
                            ((1.0f - set.secondAlpha.getInterpolation((pulseTime - 267.0f) / 133.0f)) * 51.0f + 51.0f).toInt()
                        } else {
                            51
                        }
                    }
                } else {
                    // After its 400 ms pulse, a line stays at base height with alpha 51.
                    fadeOffset = lineWidthPx.toFloat()
                    alpha = 51
                }
                val topY: Int = getTopY(fadeOffset)
                val bottomY: Int = getBottomY(fadeOffset)
                val lineX: Float = ceil(lineOffset)
                val lineTop: Float = topY.toFloat()
                val lineBottom: Float = bottomY.toFloat()
                val paint: Paint? = mWaveEnterAnimationPaint
                if (paint != null) {
                    paint.alpha = alpha
                    canvas.drawLine(lineX, lineTop, lineX, lineBottom, paint)
                }
                lineOffset += mItemWidth
            } else {
                lineOffset += mItemWidth
            }
        }
        // 850 ms covers the longest delay (450 ms) plus a 400 ms pulse.
        if (System.currentTimeMillis() - doEnterAnimationTimeMillis > 850.0f) {
            mDrawState = 2
            mIsDrawStartAnimation = false
        }
        // Invalidates on every call, so frames keep coming until onDraw leaves the animation path.
        invalidate()
    }

    /**
     * Draws one base line per mItemWidth from x 0 across the view. It does so only while
     * amplitudes are null or empty and the view does not start past the screen width. It
     * invalidates after drawing, so it redraws on every frame while that holds.
     */
    fun drawStaticLines(canvas: Canvas) {
        if (amplitudes != null) {
            if (amplitudes.isNotEmpty()) {
                return
            }
        }
        var start = 0.0f
        val location = IntArray(2)
        val viewWidth = width.toFloat()
        getLocationInWindow(location)
        if (location[0].toFloat() > mScreenWidth) {
            return
        }
        while (start <= viewWidth) {
            canvas.drawLine(
                start,
                getTopY(mAmplitudeEdgeOffset).toFloat(),
                start,
                getBottomY(mAmplitudeEdgeOffset).toFloat(),
                linePaint
            )
            start += mItemWidth
        }
        invalidate()
    }
}
