/*
 * Draws one cell of a horizontal wave strip as rounded bars: an entrance animation, flat
 * placeholder bars, or a bar whose height comes from waveData. The container sets viewIndex,
 * waveCount, waveData, startTime and lastSampleTime. onDraw compares the current SystemClock time
 * with startTime to choose the phase, and with lastSampleTime to run each bar's settle animation.
 * Index 0 fills its whole width with small cells spaced one getPx6 step apart, walking in the
 * opposite direction for right-to-left languages; every other index draws one bar. Delays grow by
 * 6 ms for each whole step of distance from the parent's centre, and onDraw calls invalidate while
 * an animation runs.
 */
package com.renlano.miniapp.view.wave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

import com.renlano.base.BaseApplication
import com.renlano.miniapp.R
import com.renlano.common.R as CommonR

import app.wave2.WaveUtils

import kotlin.math.pow
import kotlin.math.sin

/**
 * 每2个采样表示一个音浪点
 */
class WaveItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    var viewIndex: Int = 0//当前View在容器中的位置，最左侧预留为0
    var waveCount: Int = 0//音浪的个数
    /**
     * Set through setCurHasMark. It only affects bars drawn from data, which get a vertical line
     * at their left inset.
     */
    private var hasMark = false
    /**
     * When true, the view keeps redrawing while within ten steps of the centre. When false, it
     * only keeps redrawing while the last sample is recent.
     */
    var wasActive = false

    /**
     * Each bar uses the integer average of the entries at realIndex - 1 and realIndex, scaled
     * against 32768.
     */
    var waveData: List<Int> = emptyList()
    /**
     * The default of -1 makes the elapsed time equal to the time since boot plus 1 ms, so the
     * entrance phase is usually skipped.
     */
    var startTime = -1L
    var lastSampleTime = -1L

    val activePaint = Paint().apply {
        color = Color.parseColor("#D9000000")
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }
    val inactivePaint = Paint().apply {
        color = Color.parseColor("#D9666666")
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }
    val markLinePaint = Paint().apply {
        color = Color.parseColor("#4DE32E27")
        isAntiAlias = true
        strokeWidth = context.resources.getDimensionPixelOffset(
            CommonR.dimen.dp1_5
        ).toFloat()
    }

    /**
     * Lazy because these values need context resources. minWaveHeight replaces bars that are still
     * very low after the boost.
     */
    private val minWaveHeight by lazy { WaveUtils.getPx6(context) }
    private val maxWaveHeight by lazy { resources.getDimension(R.dimen.dp64) }
    private val markLineHeight by lazy { resources.getDimension(CommonR.dimen.dp100) }

    override fun onDraw(canvas: Canvas) {
        val widthT = getCenterOffset()
        // Delay of 6 ms for each whole step from the left edge to the centre. For example, a
        // centre offset of 300 px with a 18 px step gives 16 steps, or 96 ms, so the entrance
        // lasts 96 + 267 + 283 = 646 ms after startTime.
        val centerDelayMs = (widthT / WaveUtils.getPx6(context)).toInt() * 6
        val needStartAnim = SystemClock.elapsedRealtime() - startTime <= centerDelayMs + 267 + 283

        if (needStartAnim) {
            if (viewIndex == 0) {
                val cellSizeAndGap = WaveUtils.getPx6(context)
                // The step is three radii. With a left inset of one radius and a right inset of
                // one radius, each cell is one radius wide with a two-radius gap: for an 18 px
                // step, cells are 6 px wide and 12 px apart.
                val radius = cellSizeAndGap / 3
                var startX = 0f
                if (BaseApplication.sIsRTLanguage) {//水平翻转
                    while (startX <= width) {
                        val left = startX + radius
                        startX += cellSizeAndGap
                        val right = startX - radius
                        // Each cell's time is the elapsed time plus its distance delay.
                        // getAnimatedValue maps that time, the radius and four steps to the height
                        // passed to the top and bottom helpers.
                        val animatedValue = WaveUtils.getAnimatedValue(
                            computeDrawOffset((left + right) * 0.5f),
                            radius, cellSizeAndGap * 4
                        )
                        canvas.drawRoundRect(
                            left, getTopCoord(animatedValue), right,
                            getBottomCoord(animatedValue), radius, radius, inactivePaint
                        )
                    }
                } else {
                    // Passing centerOffset minus the cell's centre makes computeDrawOffset measure
                    // the cell's distance from x = 0, not from the centre.
                    var startX = width.toFloat()
                    while (startX >= 0) {
                        val left = startX - radius
                        startX -= cellSizeAndGap
                        val right = startX + radius
                        val animatedValue = WaveUtils.getAnimatedValue(
                            computeDrawOffset(getCenterOffset() - (left + right) * 0.5f),
                            radius, cellSizeAndGap * 4
                        )
                        canvas.drawRoundRect(
                            left, getTopCoord(animatedValue), right,
                            getBottomCoord(animatedValue), radius, radius, inactivePaint
                        )
                    }
                }
                // Calling invalidate from inside onDraw schedules the next frame, so the animation
                // keeps running until needStartAnim turns false.
                invalidate()
            } else {
                val cellSizeAndGap = WaveUtils.getPx6(context)
                val displacement = cellSizeAndGap / 3
                // Here left and right are this view's bounds in the parent. Because
                // computeDrawOffset subtracts centerOffset again, the RTL delay comes from
                // |middle| and the LTR delay from |middle - 2·centerOffset|.
                var measuredAnimatedValue: Long =
                    if (BaseApplication.sIsRTLanguage)
                        computeDrawOffset(
                            getCenterOffset() - (left + right) * 0.5f
                        )
                    else
                        computeDrawOffset(
                            (left + right) * 0.5f - getCenterOffset()
                        )

                val animatedValue =
                    WaveUtils.getAnimatedValue(measuredAnimatedValue, displacement, cellSizeAndGap * 4)
                val top: Float = getTopCoord(animatedValue)
                val bottom: Float = getBottomCoord(animatedValue)
                canvas.drawRoundRect(
                    displacement, top,
                    width - displacement, bottom, displacement, displacement, inactivePaint
                )
                invalidate()
            }
        } else {
            if (viewIndex == 0) {
                val cellSizeAndGap = WaveUtils.getPx6(context)
                val displacement = cellSizeAndGap / 3
                // Outside the entrance phase, index 0 draws every cell at a fixed height equal to
                // displacement.
                val top = getTopCoord(displacement)
                val bottom = getBottomCoord(displacement)
                if (BaseApplication.sIsRTLanguage) {
                    var startX = 0f
                    while (startX <= width) {
                        val left = startX + displacement
                        startX += cellSizeAndGap
                        val right = startX - displacement
                        canvas.drawRoundRect(
                            left, top,
                            right, bottom, displacement, displacement, inactivePaint
                        )
                    }
                } else {
                    var startX = width.toFloat()
                    while (startX >= 0) {
                        val left = startX - cellSizeAndGap
                        canvas.drawRoundRect(
                            startX - displacement, top,
                            left + displacement, bottom, displacement, displacement, inactivePaint
                        )
                        startX = left
                    }
                }

            } else {
                val cellSizeAndGap = WaveUtils.getPx6(context)
                val displacement = cellSizeAndGap / 3
                // viewIndex 1 maps to the last data entry, and higher indices walk backwards. For
                // example, waveCount 50 and viewIndex 3 give realIndex 47.
                val realIndex = waveCount - 1 - (viewIndex - 1)
                if (waveData.isNotEmpty() && realIndex in waveData.indices) {
                    // realIndex 0 has no earlier entry, so its partner counts as 0 and the average
                    // is halved.
                    val left = waveData.getOrNull(realIndex - 1) ?: 0
                    val right = waveData.getOrNull(realIndex) ?: 0
                    // 当前View与中线的距离，折算为0~1的动画进度
                    var factor = if (BaseApplication.sIsRTLanguage)
                        (this.right - getCenterOffset()) / (10 * cellSizeAndGap)
                    else (getCenterOffset() - this.left) / (10 * cellSizeAndGap)

                    val now = SystemClock.elapsedRealtime()
                    val durationActiveToInactive = centerDelayMs + 300L
                    // Within centerDelayMs + 300 ms of the last sample, the entrance progress below
                    // replaces the distance-based factor.
                    val waitActive = now - lastSampleTime <= durationActiveToInactive

                    val inAnimRange: Boolean
                    // Below 0, the factor is clamped and still counts as animating. Above 1, which
                    // means ten or more steps from the centre, it is clamped and the redraw loop
                    // stops for active bars.
                    if (factor < 0f) {
                        factor = 0f
                        inAnimRange = true
                    } else if (factor > 1f) {
                        factor = 1f
                        inAnimRange = false
                    } else {
                        inAnimRange = true
                    }

                    // Integer average, then scale: 8000 and 9000 give 8500, so the amplitude is
                    // about 0.259.
                    val amplitude = ((right + left) / 2 / 32768f).coerceIn(0f, 1f)
                    var itemHeight = maxWaveHeight * amplitude
                    // Low bars are boosted: under 10% they are doubled, from 10% to 25% tripled,
                    // and from 25% to 35% left as they are. With maxWaveHeight at 192 px,
                    // amplitude 0.2 gives 38.4 px, which becomes 115.2 px.
                    if (itemHeight < maxWaveHeight * 0.35f) {
                        if (itemHeight < maxWaveHeight * 0.1f) {//控制最低的高度
                            itemHeight *= 2
                        } else if (itemHeight < maxWaveHeight * 0.25f) {
                            itemHeight *= 3
                        }
                    }
                    // Anything still at or below 25/160 of the maximum (30 px when the maximum is
                    // 192 px) becomes minWaveHeight. For example, amplitude 0.05 gives 9.6 px,
                    // doubled to 19.2 px, which is then replaced.
                    if (itemHeight <= maxWaveHeight * 25f / 160) {
                        itemHeight = minWaveHeight
                    }

                    if (itemHeight < cellSizeAndGap) itemHeight = cellSizeAndGap

                    // 叠加预设的波形动画
                    if (waitActive) {
                        // progress starts at 300/(centerDuration + 300) when the sample arrives
                        // and reaches 0 after 300 ms. For example, with centerDuration 96 it is
                        // 0.76 at 0 ms and 0.38 at 150 ms.
                        val centerDuration =
                            ((getCenterOffset() / WaveUtils.getPx6(context)).toInt() * 6).toLong()
                        val duration = centerDuration + 300L
                        val progress = (duration - (SystemClock.elapsedRealtime() - lastSampleTime + centerDuration)) *
                                1.0f / duration
                        factor = if (progress > 1f) 1f else if (progress < 0f) 0f else progress
                    }
                    // The factor 2^(-10·factor) damps the sine. At factor 0 the multiplier is
                    // about 0.01, so the bar falls to the displacement floor. The multiplier rises
                    // to about 1.05 near factor 0.45, and at factor 1 it is within 0.1% of 1.
                    val dest = 2f.pow(-10 * factor).toDouble()//2^(-10 * f)
                    var width = itemHeight *
                            (sin((factor - 0.21212122f) * 4.71238898038469 / 0.7f) * dest + 1).toFloat()

                    if (width < displacement) width = displacement
                    val top = getTopCoord(width)
                    val bottom = getBottomCoord(width)
                    // The local width holds the bar height, so this.width is needed to get the
                    // view's own width.
                    canvas.drawRoundRect(
                        displacement, top, this.width - displacement,
                        bottom, displacement, displacement, activePaint
                    )

                    if (hasMark) canvas.drawLine(
                        displacement, 0f, displacement, markLineHeight, markLinePaint
                    )

                    // Active bars keep redrawing while inAnimRange is true. Inactive bars keep
                    // redrawing only while waitActive is true.
                    if (wasActive && inAnimRange || (!wasActive && waitActive)) invalidate()

                } else {
                    // Empty data or an index outside the data draws a flat bar as tall as
                    // displacement.
                    val top = getTopCoord(displacement)
                    val bottom = getBottomCoord(displacement)
                    canvas.drawRoundRect(
                        displacement, top, width - displacement,
                        bottom, displacement, displacement, inactivePaint
                    )
                }
            }

        }
    }

    /**
     * Returns the time since startTime plus 6 ms for each whole step between value and
     * centerOffset, in either direction. For example, 40 px away with an 18 px step is 2 steps,
     * which adds 12 ms.
     */
    fun computeDrawOffset(value: Float): Long {
        val centerOffset = getCenterOffset()
        val by = if (value < centerOffset) {
            ((centerOffset - value) / WaveUtils.getPx6(context)).toInt() * 6
        } else {
            ((value - centerOffset) / WaveUtils.getPx6(context)).toInt() * 6
        }
        return SystemClock.elapsedRealtime() - startTime + by
    }

    /**
     * Half of the parent's width minus half a step, so a cell one step wide placed here sits
     * centred. The view must have a View parent when this is called.
     */
    fun getCenterOffset(): Float {
        return ((parent as View).width - WaveUtils.getPx6(context)) * 0.5f
    }

    fun getBottomCoord(itemHeight: Float): Float {
        // Bars are centred in the height that remains after the bottom padding. With height 100,
        // padding 10 and itemHeight 20, the bar spans from 35 to 55.
        return (height + itemHeight - paddingBottom) / 2
    }

    fun getTopCoord(itemHeight: Float): Float {
        return (height - itemHeight - paddingBottom) / 2
    }

    fun setCurHasMark(hasMark: Boolean) {
        this.hasMark = hasMark
    }

    fun setCurViewIndex(index: Int) {
        this.viewIndex = index
    }

}
