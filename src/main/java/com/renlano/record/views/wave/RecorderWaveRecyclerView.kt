/*
 * Hosts the recorder's waveform item views and keeps them in step with shared recording state:
 * recycleItem gives every recycled RecorderWaveItemView the same amplitudes list plus the
 * recording and enter-animation flags. fixAmplitude appends the latest value to that list when the
 * recorder's amplitude clock is ahead of its stored count. Touch scrolling of the ruler is turned
 * off in the constructor, so touch events are consumed here after handleMarkClick sees them.
 * calculateScrollDelta caps oversized automatic scroll steps.
 */
package com.renlano.record.views.wave

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import app.amplitude.IntLinkedList
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.record.R as RecordR
import com.renlano.lanvatix.R as LanvatixR
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.lanvatix.wave.view.WaveRecyclerView
import recorder2.RecorderActionBridge
import waveutil.WaveSizes
import kotlin.math.abs

class RecorderWaveRecyclerView : WaveRecyclerView<RecorderWaveItemView> {

    private var mIsDrawStartAnimation: Boolean = false
    var mIsRecording: Boolean = false
    private var doEnterAnimationTimeMillis: Long = 0
    private var mVumeterGap = 0

    /**
     * Read once when the view is created, and cleared after the first oversized scroll step is
     * capped.
     */
    private var mIsSliderRecordMode: Boolean = RecorderActionBridge.isFromSlidBar()

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        mVumeterGap = context.resources.getDimensionPixelSize(LanvatixR.dimen.vumeter_gap)
        // One list is created here and handed to every item view in recycleItem, so an append
        // shows in all of them.
        amplitudes = IntLinkedList()
        setIsCanScrollTimeRuler(false)
    }

    override fun bindItem(parent: ViewGroup?, view: RecorderWaveItemView?) {
    }

    override fun recycleItem(itemView: WaveItemView?) {
        val rulerView = itemView as? RecorderWaveItemView ?: return
        rulerView.amplitudes = amplitudes
        rulerView.mIsRecording = mIsRecording
        rulerView.mIsDrawStartAnimation = mIsDrawStartAnimation
        rulerView.doEnterAnimationTimeMillis = doEnterAnimationTimeMillis
    }

    override fun createItemView(context: Context?, parent: ViewGroup?): RecorderWaveItemView {
        return LayoutInflater.from(context)
            .inflate(RecordR.layout.item_ruler, parent, false) as RecorderWaveItemView
    }

    override fun calculateScrollDelta(timeDelta: Long, currentDx: Int): Int {
        var recordDx = super.calculateScrollDelta(timeDelta, currentDx)
        // E.g. with mVumeterGap 10, a step of 55 becomes 40 in normal mode. In slider mode the
        // first such step becomes 10 and the flag is cleared, so later ones get the 4-gap cap.
        if (recordDx >= mVumeterGap * 4) {
            if (!mIsSliderRecordMode) {
                DebugUtil.d(
                    TAG,
                    "In this case, is record mode normal, the dx may be wrong, use default value."
                )
                recordDx = mVumeterGap * 4
            } else {
                DebugUtil.d(
                    TAG,
                    "In this case, is record mode slider, the dx may be wrong, use default value."
                )
                recordDx = mVumeterGap
                mIsSliderRecordMode = false
            }
        }
        return recordDx
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Returns true in every case so the item views never get touch events; super still sees
        // them when ruler scrolling is on.
        if (canScrollTimeRuler) {
            super.onInterceptTouchEvent(event)
        }
        return true
    }

    @Suppress("ReturnCount")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // handleMarkClick sees every event, including those consumed below when scrolling is off.
        handleMarkClick(e)
        if (!canScrollTimeRuler) {
            return true
        }
        when (e.action) {
            // touchOffsetRatio holds the down x here, and the drag distance on up is measured from
            // it.
            MotionEvent.ACTION_DOWN -> touchOffsetRatio = e.x
            MotionEvent.ACTION_UP -> {
                val touchDeltaX = e.x - touchOffsetRatio
                if (abs(touchDeltaX) > touchSlop) {
                    DebugUtil.i(
                        TAG,
                        "onDragged invoked , mTouchDeltaX: $touchDeltaX, mSlop: $touchSlop"
                    )
                    dragListener?.onDrag()
                }
            }
        }
        return super.onTouchEvent(e)
    }

    fun fixAmplitude(isNotify: Boolean) {
        amplitudes?.let {
            // How far the recorder's amplitude time is ahead of the bridge list's size times one
            // amplitude duration; e.g. 1050 - 10 × 100 = 50, which is not negative, so the latest
            // amplitude (or 0) is appended.
            val fixTime = RecorderActionBridge.getAmplitudeCurrentTime() -
                (RecorderActionBridge.getAmplitudeList().size) * WaveSizes.getAmplitudeDuration(
                    BaseApplication.getAppContext()
                )
            if (fixTime >= 0.0f) {
                DebugUtil.d(TAG, "fixAmplitude: $fixTime")
                amplitudes.add(RecorderActionBridge.getLatestAmplitude() ?: 0)
                if (isNotify) {
                    notifyDataChanged()
                }
            }
        }
    }

    override fun getViewType(viewType: Int): Int = when {
        // While recording, view types below 8400 are raised to 8400; all others pass through
        // unchanged.
        mIsRecording && viewType < 8400 -> 8400
        else -> viewType
    }

    companion object {
        private const val TAG = "RecorderWaveRecyclerView"
    }
}
