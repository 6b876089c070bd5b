/*
 * Draws a trim zone over its parent GloblePreViewBar's waveform with two drag handles, and turns
 * handle drags into start and end times in milliseconds. onLayout converts the stored times to
 * pixel positions through the parent. onTouchEvent picks a handle on ACTION_DOWN and passes pixel
 * deltas to dragBy. dragBy clamps the pixel position, maps it back to a time through the parent,
 * clamps the time and reports it to the parent's listener. In reverse layout every x value is
 * mirrored as width minus x, so mStart lies to the right of mEnd.
 */
package com.renlano.editrecord.views.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil.dp2px
import com.renlano.editrecord.R
import com.renlano.imageload.utils.BitmapUtil
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

class DragBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Every use casts this to PreViewBarCutTimeListener, so any other implementation throws
     * ClassCastException when an event is reported.
     */
    private var cutTimeListener: CutTimeListener? = null

    /**
     * Set in onLayout to the x of time 0 shifted outward by one handle width, and mirrored in
     * reverse layout.
     */
    private var mStartEdge = 0f  // 波形的开始的位置（左边）
    private var mEndEdge = 0f // 波形的结束位置（右边）
    /**
     * These are the zone's edges in this view's own coordinates, where handles are drawn and
     * hit-tested, not in the parent's time axis.
     */
    @JvmField var mStart = 0f // 裁剪左边的位置
    @JvmField var mEnd = 0f // 裁剪右边的位置
    private var lastTouchX = 0f // 上一次touch 的X坐标位置
    private var direction = DIRECTION_NULL
    @JvmField var mStartTime = 0L // 裁剪开始时间戳
    @JvmField var mEndTime = 0L // 裁剪结束时间戳
    /**
     * Milliseconds per pixel of the zone, recomputed in onLayout.
     */
    private var pxDuration: Float = 0f
    /**
     * Pixel distance equal to MIN_SECOND at the current scale; dragBy keeps the two handles at
     * least this far apart.
     */
    private var minClip: Float = 0f
    /**
     * Total recording length in ms, which caps mEndTime and fixes where the end edge lies.
     */
    private var mDuration: Long = 0L

    private val mBitmapPaint: Paint = Paint()
    private val mCutZonePaint: Paint = Paint()
    private val mCutLinePaint: Paint = Paint()
    private var lineWidth = 0f
    private lateinit var startHandleBitmap: Bitmap
    private lateinit var endHandleBitmap: Bitmap
    /**
     * The handle width is rounded up to whole pixels, so handle hit areas and edge clamps use an
     * integer width.
     */
    private var mBarWidth: Int = 0

    init {
        lineWidth = context.dp2px(2)
        // 裁剪框
        mBitmapPaint.apply {
            isAntiAlias = true
            isDither = true
        }
        mCutZonePaint.apply {
            isAntiAlias = true
            isDither = true
            color = context.resources.getColor(R.color.edit_previewbar_cutzone_color, context.theme)
        }
        mCutLinePaint.apply {
            isAntiAlias = true
            isDither = true
            color = context.resources.getColor(R.color.edit_previewbar_cutzone_line_color, context.theme)
        }
        startHandleBitmap = BitmapUtil.getBitmapFromDrawable(context, R.drawable.ic_handle_start)
        endHandleBitmap = BitmapUtil.getBitmapFromDrawable(context,R.drawable.ic_handle_end)
        mBarWidth = Math.ceil(context.resources.getDimension(R.dimen.edit_left_drag_bar_width).toDouble()).toFloat()
            .toInt()
    }

    /**
     * Moves the handle chosen on ACTION_DOWN by delta pixels. When no handle is chosen, nothing
     * happens. The pixel limits are the outer edge and minClip away from the other handle; after
     * that the time is clamped again on its own.
     */
    fun dragBy(delta: Float) {
        when (direction) {
            DIRECTION_START -> {
                // 最小剪辑时长1000ms.
                var tempStart = mStart + delta
                // Mirrored coordinates flip both inequalities, so the start must stay at or below
                // mStartEdge - mBarWidth and at or above mEnd + minClip.
                if (isReverseLayout()) {
                    if(tempStart > mStartEdge.minus(mBarWidth.toFloat())) {
                        mStart = mStartEdge.minus(mBarWidth.toFloat()) // 滑动越过时间轴了，设置为起始位置
                    } else if(tempStart < mEnd + minClip) {
                        mStart = mEnd + minClip
                    } else {
                        mStart += delta
                    }
                } else {
                    if(tempStart < mStartEdge + mBarWidth.toFloat()) {
                        mStart = mStartEdge + mBarWidth.toFloat() // 滑动越过时间轴了，设置为起始位置
                    } else if(tempStart > mEnd - minClip) {
                        mStart = mEnd - minClip
                    } else {
                        mStart += delta
                    }
                }
                // getTimeByX works in the parent's unmirrored axis, so the mirrored x is converted
                // back first.
                val startX: Float = if (isReverseLayout()) {
                    width - mStart
                } else {
                    mStart
                }
                var startTime: Long = getPreViewBar()?.getTimeByX(startX, true) ?: 0L
                DebugUtil.i(TAG, "cutStart x=$mStart mStartTime=$startTime mEndTime=$mEndTime width-x=${width - mStart}")
                // The time is clamped apart from the pixels, because rounding in the pixel-to-time
                // mapping can leave less than MIN_SECOND. The order matters: with mEndTime 600,
                // minEndTime is -400, and the later check raises it to 0.
                val minEndTime: Long = mEndTime - MIN_SECOND
                if (startTime > minEndTime) {
                    startTime = minEndTime
                }
                if (startTime < 0) {
                    startTime = 0L
                }
                mStartTime = startTime
                cutTimeListener?.let { listener ->
                    (listener as PreViewBarCutTimeListener).preViewBar.listener?.onSegmentUpdate(
                        DIRECTION_START, mStartTime
                    )
                    // When the parent's middle line follows the handle, the selected time is moved
                    // to the handle's new time.
                    if (listener.preViewBar.middleLineFollowDragBar) {
                        listener.preViewBar.clampSelectTime(mStartTime)
                    }
                }
            }

            DIRECTION_END -> {
                // 最小剪辑时长1000ms.
                var tempEnd = mEnd + delta
                // This mirrors the start case: in reverse the end stays at or above mEndEdge +
                // mBarWidth and at or below mStart - minClip.
                if (isReverseLayout()) {
                    if (tempEnd < mEndEdge + mBarWidth.toFloat()) {
                        mEnd = mEndEdge + mBarWidth.toFloat()
                    } else if (tempEnd > mStart - minClip) {
                        mEnd = mStart - minClip
                    } else {
                        mEnd += delta
                    }
                } else {
                    if (tempEnd > mEndEdge.minus(mBarWidth.toFloat())) {
                        mEnd = mEndEdge - mBarWidth.toFloat()
                    } else if(tempEnd < mStart + minClip) {
                        mEnd = mStart + minClip
                    } else {
                        mEnd += delta
                    }
                }
                val endX = if (isReverseLayout()) width - mEnd else mEnd
                var endTime = getPreViewBar()?.getTimeByX(endX, true) ?: 0L
                DebugUtil.i(
                    TAG,
                    "cutEnd x:$mEnd mEndTime=$endTime mStartTime=$mStartTime width-x=${width - mEnd}"
                )
                // The duration cap is applied last, so with mStartTime 9500 and mDuration 10000
                // the end becomes 10000, not 10500.
                val minStartTime: Long = mStartTime + MIN_SECOND
                if (endTime < minStartTime) {
                    endTime = minStartTime
                }
                if (endTime > mDuration) {
                    endTime = mDuration
                }
                mEndTime = endTime
                cutTimeListener?.let { listener ->
                    (listener as PreViewBarCutTimeListener).preViewBar.listener?.onSegmentUpdate(
                        DIRECTION_END, mEndTime
                    )
                    if (listener.preViewBar.middleLineFollowDragBar) {
                        listener.preViewBar.clampSelectTime(mEndTime)
                    }
                }
            }
        }
    }

    /**
     * 根据时间戳计算x坐标
     */
    fun timeToX(time: Long): Float {
        // Returns 0 when there is no GloblePreViewBar parent, and otherwise the parent's x for the
        // time, mirrored in reverse layout.
        return getPreViewBar()?.let {
            if (isReverseLayout()) {
                width - getPreViewBar()?.getXByTime(time)!!
            } else {
                getPreViewBar()?.getXByTime(time)!!
            }
        } ?: 0.0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val amplitudes: List<Int>? = (parent as? GloblePreViewBar)?.getAmplitudes()
        // Nothing is drawn until the parent has amplitude data, so the zone stays invisible on an
        // empty waveform.
        if (amplitudes.isNullOrEmpty()) {
            return
        }

        // 上下边界
        canvas.drawRect(mStart, 0f, mEnd, lineWidth, mCutLinePaint)
        canvas.drawRect(mStart, canvas.height - lineWidth, mEnd, canvas.height.toFloat(), mCutLinePaint)

        //裁剪区域
        canvas.drawRect(mStart, 0f, mEnd, canvas.height.toFloat(), mCutZonePaint)
        // The bitmap is chosen by screen side: the left image always sits just outside the zone's
        // left edge and the right image just outside its right edge, whichever handle that is.
        if (isReverseLayout()) {
            canvas.drawBitmap(endHandleBitmap, mStart, 0f, mBitmapPaint)
            canvas.drawBitmap(startHandleBitmap, mEnd - mBarWidth, 0f, mBitmapPaint)
        } else {
            canvas.drawBitmap(startHandleBitmap, mStart - mBarWidth.toFloat(), 0f, mBitmapPaint)
            canvas.drawBitmap(endHandleBitmap, mEnd, 0f, mBitmapPaint)
            DebugUtil.d(TAG,"mStart == $mStart,mBarWidth == $mBarWidth,left == ${mStart - mBarWidth},mEnd == $mEnd")
        }
    }

    /**
     * Rebuilds every pixel field from mStartTime, mEndTime and mDuration, so the times survive
     * size changes and the pixels follow them.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val amplitudesBar = getPreViewBar() ?: return

        // 开始时间等于结束时间时不计算位置
        if (mStartTime == mEndTime) {
            DebugUtil.e(TAG, "mStartTime equals mEndTime return")
            return
        }

        // 计算裁剪图标位置、宽
        mStartEdge = amplitudesBar.getXByTime(0) - mBarWidth
        mEndEdge = amplitudesBar.getXByTime(mDuration) + mBarWidth
        mStart = amplitudesBar.getXByTime(mStartTime)
        mEnd = amplitudesBar.getXByTime(mEndTime)
        if (isReverseLayout()) {
            // 反向布局
            mStartEdge = width - mStartEdge
            mEndEdge = width - mEndEdge
            mStart = width - mStart
            mEnd = width - mEnd
        }
        val bigDuration = BigDecimal(abs(mEndTime - mStartTime))
        val length = abs(mEnd - mStart)
        // The width is truncated to whole pixels, so a zone under 1 px wide counts as zero and
        // layout stops here.
        val bigLength = BigDecimal(length.toLong())
        if (bigLength == BigDecimal.ZERO || length.isNaN()) {
            DebugUtil.i(TAG, "bigLength is 0 or NaN and return")
            return
        }
        // Uses the zone's current width and time span. For example, 60000 ms over 600 px gives 100 ms/px, and
        // minClip = 1000 / 100 = 10 px.
        val bigPxDuration = bigDuration.divide(bigLength, 9, RoundingMode.DOWN)
        if (bigPxDuration == BigDecimal.ZERO) {
            DebugUtil.i(TAG, "bigPxDuration is 0 and return")
            return
        }
        pxDuration = bigPxDuration.toFloat()
        val bigOne = BigDecimal(1000)
        // For recordings shorter than 1000 ms, minClip is the whole current zone width, which
        // stops the handles from moving any closer.
        minClip = if (mDuration >= 1000) {
            bigOne.divide(bigPxDuration, 9, RoundingMode.HALF_UP).toFloat()
        } else {
            bigLength.toFloat()
        }
        DebugUtil.i(TAG, buildString {
            append("onLayout mStart=")
            append(mStart)
            append(" mEnd=")
            append(mEnd)
            append(" mStartEdge=")
            append(mStartEdge)
            append(" mEndEdge=")
            append(mEndEdge)
            append(" mPxDuration=")
            append(pxDuration)
            append(" minClip=")
            append(minClip)
        })
    }

    /**
     * Returning false on ACTION_DOWN away from both handles lets the touch go to other views.
     * After a handle is hit, the later events of that gesture come here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                val x = event.x
                val y = event.y
                // Each hit rectangle is exactly where that handle's bitmap is drawn in onDraw, and
                // it spans the full view height.
                val startRect: RectF = if (isReverseLayout()) {
                    createCutRect(mStart, mStart + mBarWidth)
                } else {
                    createCutRect(mStart - mBarWidth, mStart)
                }
                val endRect: RectF = if (isReverseLayout()) {
                    createCutRect(mEnd - mBarWidth, mEnd)
                } else {
                    createCutRect(mEnd, mEnd + mBarWidth)
                }
                // The start handle is checked first, so where the two rectangles overlap, the
                // start handle wins.
                direction = when {
                    startRect.contains(x, y) -> DIRECTION_START
                    endRect.contains(x, y) -> DIRECTION_END
                    else -> DIRECTION_NULL
                }
                when (direction) {
                    DIRECTION_START -> {
                        cutTimeListener?.let { listener ->
                            (listener as PreViewBarCutTimeListener).preViewBar.listener?.onSegmentStart(
                                direction, getStartTime()
                            )
                        }
                    }
                    DIRECTION_END -> {
                        cutTimeListener?.let { listener ->
                            (listener as PreViewBarCutTimeListener).preViewBar.listener?.onSegmentStart(
                                direction, getEndTime()
                            )
                        }
                    }
                }
                DebugUtil.i(TAG, "ACTION_DOWN direction=$direction")
                if (direction == DIRECTION_NULL) {
                    return false
                }
            }

            // lastTouchX moves only when a drag step is applied, so each step measures from the
            // last applied position.
            MotionEvent.ACTION_MOVE -> {
                DebugUtil.i(TAG, "ACTION_MOVE direction=$direction")
                val currentX = event.x
                val deltaX = currentX - lastTouchX
                if (abs(deltaX) > 0.0f) {
                    dragBy(deltaX)
                    lastTouchX = currentX
                    postInvalidateOnAnimation()
                }
            }

            // The final movement is applied before the end event is reported, so listeners receive
            // the handle's final time.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val currentX = event.x
                val deltaX = currentX - lastTouchX
                if (abs(deltaX) > 0.0f) {
                    dragBy(deltaX)
                    lastTouchX = currentX
                    postInvalidateOnAnimation()
                }
                when (direction) {
                    DIRECTION_START -> {
                        cutTimeListener?.let { listener ->
                            (listener as PreViewBarCutTimeListener).preViewBar.listener?.onSegmentEnd(
                                direction, getStartTime()
                            )
                        }
                    }

                    DIRECTION_END -> {
                        cutTimeListener?.let { listener ->
                            (listener as PreViewBarCutTimeListener).preViewBar.listener?.onSegmentEnd(
                                direction, getEndTime()
                            )
                        }
                    }
                }
                // Resetting the direction means later moves without a new ACTION_DOWN are ignored
                // by dragBy.
                direction = DIRECTION_NULL
                DebugUtil.i(TAG, "ACTION_UP direction=$direction")
            }
        }
        // Every action other than a missed ACTION_DOWN is reported as handled.
        return true
    }

    /**
     * Without a GloblePreViewBar parent, the time mapping falls back to 0 and reverse layout is
     * off.
     */
    private fun getPreViewBar(): GloblePreViewBar? {
        return parent as? GloblePreViewBar
    }

    fun createCutRect(start: Float, end: Float): RectF {
        return RectF(start, 0f, end, height.toFloat())
    }

    fun isReverseLayout(): Boolean {
        return getPreViewBar()?.getReverseLayout() ?: false
    }

    fun getEndTime(): Long {
        return mEndTime
    }

    fun getMDuration(): Long {
        return mDuration
    }

    fun getStartTime(): Long {
        return mStartTime
    }

    fun setCutTimeListener(listener: CutTimeListener) {
        cutTimeListener = listener
    }

    /**
     * This does not request a new layout, so edges and minClip use the new value only from the
     * next onLayout.
     */
    fun setMDuration(newValue: Long) {
        mDuration = newValue
    }

    /**
     * Marker type with no members; the events themselves go through the parent's listener after
     * the cast.
     */
    interface CutTimeListener

    companion object {
        private const val TAG = "DragBar"
        /**
         * These codes are also passed to the listener's onSegmentStart, onSegmentUpdate and
         * onSegmentEnd calls.
         */
        private const val DIRECTION_NULL = 0
        private const val DIRECTION_START = 1
        private const val DIRECTION_END = 2
        // 最小剪辑时长（毫秒）
        private const val MIN_SECOND = 1000L
    }
}
