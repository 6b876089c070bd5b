/*
 * Shows a scrollable waveform ruler for playback. Each item view is inflated from a layout and, on
 * recycle, receives this view's amplitudes plus the decoded amplitudes stored by setSoundFile. All
 * touch events are consumed here. Scrolling and drag detection happen only while
 * canScrollTimeRuler is true, and a horizontal move larger than touchSlop between down and up
 * notifies dragListener. At the final time position the scroll length is shortened by
 * getDiffMoreThanLastItemRealWidth.
 */
package com.renlano.playback.audio

import app.amplitude.AmplitudeTask
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.R
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.lanvatix.wave.view.WaveRecyclerView
import kotlin.math.abs

class PlayWaveRecyclerView : WaveRecyclerView<WaveItemView> {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun getViewType(viewType: Int): Int {
        return viewType
    }

    override fun bindItem(parent: ViewGroup?, rulerView: WaveItemView?) {
    }

    /**
     * A reused item gets both amplitude lists again, so it draws the current data instead of what
     * it held before.
     */
    override fun recycleItem(rulerView: WaveItemView?) {
        rulerView?.apply {
            setAmplitudes(this@PlayWaveRecyclerView.amplitudes)
            setDecodedAmplitudeList(extraAmplitudes)
        }
    }

    override fun adjustScrollLength(timeMs: Long, length: Int): Int {
        var lengthResult = length
        // The length is trimmed only when timeMs equals a positive totalTime. For example, length
        // 500 with a difference of 40 returns 460.
        if (totalTime > 0 && timeMs == totalTime) {
            lengthResult = length - getDiffMoreThanLastItemRealWidth()
        }
        return lengthResult
    }

    /**
     * Returning true always intercepts, so child views never get touches. The base interception
     * runs only when scrolling is allowed, and its result is ignored.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        if (canScrollTimeRuler) {
            super.onInterceptTouchEvent(e)
        }
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Mark clicks are checked on every event, even while ruler scrolling is off.
        handleMarkClick(e)
        if (canScrollTimeRuler) {
            when (e.action) {
                // touchOffsetRatio stores the down x coordinate, which is compared on up against
                // touchSlop.
                MotionEvent.ACTION_DOWN -> touchOffsetRatio = e.x
                MotionEvent.ACTION_UP -> {
                    val downDis = e.x - touchOffsetRatio
                    if (abs(downDis) > touchSlop) {
                        DebugUtil.i("PlayWaveRecyclerView", "onDragged invoked , mTouchDeltaX: $downDis, mSlop: $touchSlop")
                        dragListener?.onDrag()
                    }
                }
            }
            return super.onTouchEvent(e)
        }
        return true
    }

    /**
     * A null task or a null decoded list clears extraAmplitudes. The new value reaches items when
     * they are next recycled.
     */
    fun setSoundFile(soundFile: AmplitudeTask?) {
        extraAmplitudes = soundFile?.decodedAmplitudes
    }

    override fun createItemView(context: Context?, parent: ViewGroup?): WaveItemView {
        return LayoutInflater.from(context)
            .inflate(R.layout.item_ruler_play, parent, false) as WaveItemView
    }
}
