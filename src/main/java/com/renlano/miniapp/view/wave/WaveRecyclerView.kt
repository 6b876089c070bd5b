/*
 * A horizontal RecyclerView that draws a scrolling amplitude strip and acts as the item delegate
 * for WaveAdapter. It inflates the item views and pushes its colors, recording flag, scale mode,
 * amplitude list and time range into each one on bind. Callers feed amplitudes through
 * recorderIntervalUpdate, which moves the strip gradually, or stopRecorderMove, which jumps it.
 * Both paths share selectedTime with setSelectTime and scrollToTime. The view consumes all
 * touches, so only these calls move the strip.
 */
package com.renlano.miniapp.view.wave

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.wave2.IWaveItemViewDelegate
import app.wave2.WaveAdapter
import app.wave2.WaveUtils

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.miniapp.R

import recorder2.RecorderActionBridge

import kotlin.math.abs

class WaveRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    RecyclerView(context, attrs, defStyleAttr), IWaveItemViewDelegate {

    /**
     * Half of the width left after subtracting WaveUtils.getPx6, e.g. width 1000 and getPx6 20
     * give 490; it is 0 or less before measurement.
     */
    override val itemWidth: Int
        get() = ((width - WaveUtils.getPx6(context)) * 0.5f).toInt()
    /**
     * Copied into each item's wasActive on bind; set by the two update entry points.
     */
    var isRecording = false
    var scaleMode = 0
    /**
     * reverseLayout follows the RTL flag, so scrollToTime negates its scroll distance when
     * reversed.
     */
    private val layoutManager = LinearLayoutManager(context).apply {
        orientation = LinearLayoutManager.HORIZONTAL
        reverseLayout = BaseApplication.sIsRTLanguage
    }
    private val adapter = WaveAdapter(this)
    val logTag = "WaveRecyclerView"
    private val interpolator = LinearInterpolator()
    /**
     * Starts at -1; scrollToTime only scrolls once this is above 0, otherwise it just stores the
     * new time.
     */
    @JvmField
    var selectedTime = -1
    val lastAmps: List<Int>
        get() = adapter.dataList
    val waveAdapter: WaveAdapter
        get() = adapter
    /**
     * Applied to every item's paints on each bind, so changes show after the next rebind.
     */
    var primaryColor = Color.parseColor("#D9000000")
    var secondaryColor = Color.parseColor("#D9666666")
    var highlightColor = Color.parseColor("#4DE32E27")
    /**
     * Passed unchanged to each item as startTime and lastSampleTime.
     */
    var startTime = -1L
    var endTime = -1L

    init {
        overScrollMode = View.OVER_SCROLL_NEVER
        setLayoutManager(this.layoutManager)
        setAdapter(this.adapter)
        // Re-apply the selected position once the view has been measured
        doOnPreDraw {
            setSelectTime(selectedTime)
        }
    }

    override fun createItemView(parent: ViewGroup): WaveItemView {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ruler_mini_recorder, parent, false) as WaveItemView
    }

    /**
     * Each paint color is written only when it differs. Every item receives the same shared
     * amplitude list, not a slice of it.
     */
    override fun bindItemView(rulerView: WaveItemView) {
        val color = primaryColor
        val inactiveColor = secondaryColor
        val markLineColor = highlightColor
        if (rulerView.activePaint.color != color) {
            rulerView.activePaint.color = color
        }
        if (rulerView.inactivePaint.color != inactiveColor) {
            rulerView.inactivePaint.color = inactiveColor
        }
        if (rulerView.markLinePaint.color != markLineColor) {
            rulerView.markLinePaint.color = markLineColor
        }

        rulerView.wasActive = isRecording
        rulerView.waveCount = scaleMode
        rulerView.waveData = lastAmps
        rulerView.startTime = startTime
        rulerView.lastSampleTime = endTime
    }

    /**
     * Returns true without calling super, so manual scrolling and flinging never happen.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return true
    }

    /**
     * Returning true here without calling super also keeps every touch away from the item views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    /**
     * Pixels scrolled from the start, or -1 when no item is laid out or the lookup throws. Item 0
     * counts as itemWidth wide and each later item as one wave, e.g. index 3, left -5, item
     * width 490, wave 20: 5 + 490 + 40 = 535.
     */
    private fun getTotalScrolledLength(): Int = try {
        val index = layoutManager.findFirstVisibleItemPosition()
        val view = layoutManager.findViewByPosition(index) ?: return -1
        // In RTL the offset is measured from the item's right edge to the view's right edge,
        // mirroring view.left in LTR.
        val left = (if (BaseApplication.sIsRTLanguage) {
            abs(view.right - width)
        } else {
            view.left
        })
        if (index == 0) {
            abs(left)
        } else {
            (abs(left) + itemWidth.toFloat() + (index - 1) * WaveUtils.getPx6(context)).toInt()
        }
    } catch (e: Exception) {
        DebugUtil.e(logTag, "getTotalScrolledLength error $e")
        -1
    }

    /**
     * Clears the adapter's mark list and then keeps at most the last `counts` marks. Of those, it
     * keeps only marks whose correctTime is at most 3500 behind the current amplitude time. For
     * example, with current time 10000, 7000 is kept and 6000 is dropped. Marks ahead of the
     * current time give a negative difference and are kept too.
     */
    fun setMarkTimeList(list: List<MarkDataBean>?) {
        val beans = adapter.markDataList
        beans.clear()
        // 最多仅放 3 条记录
        val listCut = list?.run {
            if (size > counts) {
                subList(size - counts, size)
            } else {
                this
            }
        }?.toList()
        // The list has already been cleared, so null or empty input leaves no marks.
        if (listCut.isNullOrEmpty()) {
            return
        }
        val currentAmplitudeTime = RecorderActionBridge.getAmplitudeCurrentTime()
        for (item in listCut) {
            if (item == null) {
                continue
            }
            if (currentAmplitudeTime - item.correctTime <= 3500L) {
                beans += item
            }
        }
    }

    /**
     * The time is stored before the width check, so a call made before measurement is replayed by
     * doOnPreDraw.
     */
    fun setSelectTime(time: Int) {
        DebugUtil.d(logTag, "setSelectTime")
        selectedTime = time
        stopScroll()
        if (itemWidth <= 0) {
            return
        }
        // Places item `time` with its start edge itemWidth pixels in from the layout's start edge.
        layoutManager.scrollToPositionWithOffset(time, itemWidth)
    }

    /**
     * Compares the target pixel (time × getPx6) with the current scrolled length. Suppose getPx6
     * is 20, time is 30 and the current length is 560. The offset is then 600 − 560 = 40, which is
     * under 160 (eight getPx6), so the view smooth-scrolls 320 over 560 ms. Larger gaps, or an
     * unknown position (-1), jump through setSelectTime instead.
     */
    fun scrollToTime(time: Int) {
        if (selectedTime > 0) {
            val timePixel = getTotalScrolledLength()
            if (timePixel < 0) {
                setSelectTime(time)
            } else {
                val timeOffset = (time * WaveUtils.getPx6(context)).toInt() - timePixel
                if (timeOffset < WaveUtils.getPx6(context) * 8) {
                    smoothScrollBy(
                        if (layoutManager.reverseLayout) -timeOffset * 8 else timeOffset * 8,
                        0,
                        interpolator,
                        560
                    )
                } else {
                    setSelectTime(time)
                }
            }
        }
        // Stored on every path so the next call measures from this time.
        selectedTime = time
    }

    /** While recording: shows the newest amplitudes and moves the strip on to the sample count. */
    fun recorderIntervalUpdate(size: Int, amps: List<Int>) {
        isRecording = true
        setAmps(amps)
        scrollToTime(size)
    }

    /** Not recording: shows the amplitudes and holds the strip at the sample count. */
    fun stopRecorderMove(size: Int, amps: List<Int>) {
        isRecording = false
        setAmps(amps)
        setSelectTime(size)
    }

    /**
     * Replaces the adapter's list in place. lastAmps returns that same list, so every rebound item
     * sees the new data.
     */
    private fun setAmps(amps: List<Int>) {
        adapter.dataList.clear()
        adapter.dataList.addAll(amps)
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Caps how many marks setMarkTimeList keeps.
         */
        const val counts = 3
    }
}
