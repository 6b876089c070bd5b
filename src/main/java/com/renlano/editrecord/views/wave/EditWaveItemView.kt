/*
 * Draws one fixed time slice of the editable waveform and lets the user drag the cut handles
 * inside it. Item index i covers the 6000 ms from (i-1)*6000 to i*6000, index 0 stands for time 0,
 * and pxPerMs converts between milliseconds and pixels within the slice. The cut times, the handle
 * being dragged and the last play time live in the parent EditWaveRecyclerView. The view reads
 * them there, hit-tests handles and moves them through the parent's setters, and redraws when the
 * parent calls back through WaveTouchListener. Region and handle painting is handed to the
 * strategy held by a RegionContext built in readAttributes.
 */
package com.renlano.editrecord.views.wave

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.editrecord.R as EditRecordR
import com.renlano.lanvatix.R as LanvaTixR
import com.renlano.lanvatix.wave.view.WaveItemView
import app.editrecord.wave.RegionCutStrategy
import app.editrecord.wave.LanvaTixDrawer
import solver.RegionContext
import touch.WaveTouchListener

class EditWaveItemView : WaveItemView, WaveTouchListener {
    /**
     * Created in readAttributes, cleared on detach and recreated on reattach, so it can be null
     * while the view is off screen and every use goes through ?.
     */
    private var redrawHandler: WaveItemHandler? = null
    /**
     * Holds the region-drawing strategy and the item index it draws for; setCurViewIndex keeps
     * that index in step with this slice.
     */
    private var regionContext: RegionContext? = null
    /**
     * Width in pixels of the touch area around each handle; isHandleHit accepts half of it on
     * either side of the handle.
     */
    private var handleWidth: Int = 0
    /**
     * Vertical span of the dashed last-play-time line: from the bottom of the mark area to the
     * view height, set in initDimens and refreshed on every measure.
     */
    private var lineStartY = 0f
    private var lineEndY = 0f

    /**
     * Built in initPaints; onDraw skips the line while it is still null.
     */
    private var lastTimePaint: Paint? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Reads only the max-wave ratio itself and passes the same TypedArray, together with this
     * view, to RegionCutStrategy.
     */
    override fun readAttributes(context: Context, attrs: TypedArray) {
        mMaxWaveRatio = attrs.getFloat(LanvaTixR.styleable.WaveItemView_item_max_wave_radio, 1.0F)
        redrawHandler = WaveItemHandler(this)

        regionContext = RegionContext(RegionCutStrategy(attrs, this))

    }

    override fun setCurViewIndex(index: Int) {
        super.setCurViewIndex(index)
        // Forwards the new index so region and handles are drawn for the same slice as the
        // waveform.
        regionContext?.curItemIndex = curViewIndex
    }

    /**
     * Sends message 2 to the item handler and schedules an invalidate for the next animation
     * frame; the parent calls it on each slice when a handle drag ends.
     */
    override fun requestRedraw() {
        redrawHandler?.sendEmptyMessage(2)
        this.postInvalidateOnAnimation()
    }

    /**
     * Checks whether window x touchX lies on the start or end handle and writes the result to the
     * parent's hitStatus (2 start, 1 end, 0 none). The start handle is tested first, so when both
     * lie under the finger the start handle wins. Without an EditWaveRecyclerView parent it
     * returns false and writes nothing.
     */
    override fun hitTestHandles(touchX: Float): Boolean {
        val ruler = parent ?: return false
        var isTouchHitHandle = false
        if (ruler is EditWaveRecyclerView) {
            val mStartRecordTime = ruler.startRecord
            val mEndRecordTime = ruler.endRecord
            val hitStartHandle = mStartRecordTime?.let { isHandleHit(touchX, it) } ?: false
            val hitEndHandle = mEndRecordTime?.let { isHandleHit(touchX, it) } ?: false
            when {
                hitStartHandle -> ruler.hitStatus = 2
                hitEndHandle -> ruler.hitStatus = 1
                else -> ruler.hitStatus = 0
            }
            if (hitStartHandle || hitEndHandle) {
                isTouchHitHandle = true
            }
        }
        return isTouchHitHandle
    }

    /**
     * Moves the handle named by the parent's hitStatus to the time under window x, but only if x
     * falls inside this slice; every slice receives the call and the others return early.
     */
    override fun dragHandleTo(x: Float) {
        val location = IntArray(2)
        getLocationInWindow(location)
        // Window x becomes an offset inside this slice, measured from the right edge in reverse
        // layout.
        var mOffsetX = x - location[0].toFloat()
        if (isReverseLayout()) {
            mOffsetX = location[0].toFloat() + width - x
        }
        if (mOffsetX < 0f || mOffsetX > width) {
            return
        }

        val ruler = parent ?: return
        // Example: slice 3 at pxPerMs 0.1 with an offset of 250 px gives 250/0.1 + 2*6000 = 14500
        // ms. Slice 0 always maps to 0, and a negative result falls back to the slice's own start
        // time.
        val dragTime = if (curViewIndex == 0) {
            0.toLong()
        } else {
            ((mOffsetX / pxPerMs + (curViewIndex - 1) * 6000L).toLong()).takeIf { it >= 0 }
                ?: ((curViewIndex - 1) * 6000L)
        }

        if (ruler is EditWaveRecyclerView) {
            // First clamped to 0..totalTime, then each handle applies its own limits below.
            var mDragRecordTime = if (dragTime < 0f) 0f.toLong() else dragTime
            val mTotalTime = ruler.totalTime
            if (mDragRecordTime > mTotalTime) {
                mDragRecordTime = mTotalTime
            }
            when (ruler.hitStatus) {
                // End handle: kept at least 1000 ms after the start, then capped at totalTime; if
                // totalTime is below start + 1000, totalTime wins because the cap comes last.
                1 -> {
                    val mStartRecordTime = ruler.startRecord
                    if (mStartRecordTime != null && mDragRecordTime < mStartRecordTime + 1000) {
                        mDragRecordTime = mStartRecordTime + 1000
                    }
                    if (mDragRecordTime > mTotalTime) {
                        mDragRecordTime = mTotalTime
                    }
                    // The parent's setter stores endRecord and invalidates every registered slice,
                    // so the region redraws across all of them.
                    ruler.setCutEndTime(mDragRecordTime)
                    ruler.handlerMoveListener?.onDurationChanged(mDragRecordTime)
                }
                // Start handle: kept at least 1000 ms before the end and before totalTime, and
                // floored at 0. Example with totalTime 5000 and end 4500: a drag to 4000 becomes
                // 3500.
                2 -> {
                    val mEndRecordTime = ruler.endRecord
                    if (mEndRecordTime != null && mDragRecordTime > mEndRecordTime - 1000) {
                        mDragRecordTime = mEndRecordTime - 1000
                    }
                    if (mDragRecordTime > mTotalTime - 1000) {
                        mDragRecordTime = mTotalTime - 1000
                        if (mDragRecordTime < 0) {
                            mDragRecordTime = 0
                        }
                    }
                    // Over slice 0 the start always snaps to 0.
                    if (curViewIndex == 0) {
                        mDragRecordTime = 0
                    }
                    if (mDragRecordTime < 0L) {
                        mDragRecordTime = 0L
                    }
                    ruler.setCutStartTime(mDragRecordTime)
                    ruler.handlerMoveListener?.onPositionChanged(mDragRecordTime)
                }
            }
            postInvalidateOnAnimation()
        }
    }

    /**
     * Restores the handler that onDetachedFromWindow cleared, so requestRedraw works again after
     * the view is attached anew.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (redrawHandler == null) {
            redrawHandler = WaveItemHandler(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending messages so none is delivered after the view has left the window.
        redrawHandler?.removeCallbacksAndMessages(null)
        redrawHandler = null
    }

    /**
     * Paints in layers: ruler, waveform and bookmarks first, then the cut region and both handles,
     * and the dashed last-play-time line last so it stays on top.
     */
    override fun onDraw(canvas: Canvas) {
        drawTimeRuler(canvas)
        drawWaveform(canvas)
        drawBookmarks(canvas)

        // Region and handles are drawn only when a strategy is present and its isInWaveView is
        // true; dimensions are refreshed right before each draw.
        regionContext?.let { context ->
            val drawer = context.strategy as LanvaTixDrawer?
            if (drawer == null) {
                DebugUtil.e("RegionContextImp", "onDraw: mRegionStrategy == null")
            } else if (drawer.isInWaveView()) {
                drawer.updateDimensions()
                drawer.drawRegion(canvas, context.curItemIndex)
                drawer.drawStartHandle(canvas, context.curItemIndex)
                drawer.drawEndHandle(canvas, context.curItemIndex)
            }
        }

        // Slice 0 covers no time range, so it never shows the last-play-time line.
        if (curViewIndex == 0) {
            return
        }
        val ruler = parent
        if (ruler is EditWaveRecyclerView) {
            val mLastPlayTime = ruler.lastTime
            // Drawn only in the slice whose 6000 ms window holds lastTime. Example: slice 2,
            // lastTime 7500, pxPerMs 0.1 gives startX = 1500 * 0.1 = 150 px, or width - 150 in
            // reverse layout.
            if (mLastPlayTime != null && (curViewIndex  - 1) * 6000L <= mLastPlayTime && curViewIndex * 6000L > mLastPlayTime) {
                val startX = (mLastPlayTime - (curViewIndex - 1) * 6000L) * pxPerMs
                val paint = lastTimePaint
                // Dash pattern of 4 px drawn and 9 px left blank.
                paint?.pathEffect = DashPathEffect(floatArrayOf(4F, 9F), 0F)
                val realX = if (isReverseLayout()) {
                    width - startX
                } else {
                    startX
                }
                if (paint != null) {
                    canvas.drawLine(realX, lineStartY, realX, lineEndY, paint)
                }
            }
        }
    }

    override fun drawPlaceholderLine(canvas: Canvas, drawTimeText: Boolean, left: Float, visualIndex: Int) {
        // Not implemented for editing
    }

    override fun drawEmptyLines(canvas: Canvas) {
        // Not implemented for editing
    }

    override fun initDimens(context: Context) {
        super.initDimens(context)
        handleWidth = context.resources.getDimensionPixelSize(R.dimen.dp10)
        // Starting at the mark area height leaves the mark area at the top of the view free of the
        // line.
        lineStartY = mMarkAreaHeight.toFloat()
        lineEndY = mViewHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height can change on each measure, so the line end and the drawer's mark size are taken
        // again from mViewHeight; with no drawer it logs and returns.
        lineEndY = mViewHeight
        // 获取控件的实际高度
        val parentHeight = mViewHeight

        // 更新 RegionStrategy 的高度
        regionContext?.let { context ->
            val drawer = context.strategy as LanvaTixDrawer?
            if (drawer == null) {
                DebugUtil.e("RegionContextImp", "onDraw: mRegionStrategy == null")
                return
            }
            // The view height is what setMarkWidth receives.
            drawer.setMarkWidth(parentHeight)
        }
    }

    /**
     * Prepares the paint for the last-play-time line; the dash effect is set on it in onDraw.
     */
    override fun initPaints(context: Context) {
        super.initPaints(context)
        val paint = Paint()
        //ROUND 具有在线段的终点处理
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.color = context.getColor(EditRecordR.color.edit_last_time_line_color)
        paint.strokeWidth = resources.getDimensionPixelSize(R.dimen.dp1).toFloat()
        lastTimePaint = paint
    }

    /**
     * To detect whether touching handles
     */
    private fun isHandleHit(x: Float, startTime: Long): Boolean {
        // Maps the handle time to x within this slice (mirrored in reverse layout) and the window
        // x to local x, then tests an open range of handleWidth/2 on each side. Example:
        // handleWidth 30 and a handle at 200 px: local x from 186 to 214 hits, 185 and 215 do not.
        // It serves both handles despite the parameter name.
        var xPos = (startTime - (curViewIndex - 1) * 6000L) * pxPerMs
        if (isReverseLayout()) {
            xPos = width - xPos
        }
        val location = IntArray(2)
        getLocationInWindow(location)
        val realX = x - location[0]
        return xPos - (handleWidth shr 1) < realX && xPos + (handleWidth shr 1) > realX
    }

    // Implement WaveTouchListener methods
    override fun onRegionInvalidated() {
        // Both parent callbacks only schedule a redraw of this slice.
        postInvalidateOnAnimation()
    }

    override fun onRegionChanged() {
        postInvalidateOnAnimation()
    }

    companion object {
        @JvmField
        var sPixelsPerMs = 0F
    }
}
