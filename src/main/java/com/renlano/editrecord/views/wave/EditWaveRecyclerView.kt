/*
 * Hosts the waveform slices and owns the shared cut state: the start and end handle times, which
 * handle is being dragged and the last play time. Each slice registers itself as a
 * WaveTouchListener when bound. A touch-down that hits a handle turns canScrollTimeRuler off,
 * after which move events go to every slice's dragHandleTo instead of scrolling the list. While
 * the finger rests near either edge, a Runnable repeats every 16 ms on the main thread, scrolling
 * the list and pushing the dragged handle further. Lift or cancel restores scrolling, stops the
 * repeats and resets hitStatus.
 */
package com.renlano.editrecord.views.wave

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.editrecord.R as EditRecordR
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.lanvatix.wave.view.WaveRecyclerView
import listener.ProgressListener
import touch.WaveScrollHost
import touch.WaveTouchListener
import kotlin.math.abs
import kotlin.math.ceil

class EditWaveRecyclerView(context : Context, attrs : AttributeSet) : WaveRecyclerView<EditWaveItemView>(context, attrs),
    WaveScrollHost {

    /**
     * Invoked from onTouchEvent in handle-drag mode: the first on down, the second on up or
     * cancel.
     */
    var onTouchDownOnWaveBar: (() -> Unit)? = null
    var onTouchUpOnWaveBar: (() -> Unit)? = null
    /**
     * Receives each new end time through onDurationChanged and each new start time through
     * onPositionChanged when a slice moves a handle.
     */
    var handlerMoveListener: ProgressListener? = null

    //手柄的时间
    var startRecord: Long? = null
    /**
     * Null until set; while either handle time is null, an edge runnable stops on its first run.
     */
    var endRecord: Long? = null
    /**
     * Written by the slices' hitTestHandles and set back to 0 when the finger lifts in drag mode.
     */
    var hitStatus = 0 //0-未点击 1-点击endHandler 2-点击startHandler
    /**
     * Set through setLastPlayTime; slices draw a dashed line at this time.
     */
    var lastTime: Long? = null

    /**
     * Registered slices in binding order with no duplicate check; null until the first add and
     * again after detach.
     */
    private var touchListeners: ArrayList<WaveTouchListener>? = null
    /**
     * Auto-scroll runnables run on the main looper, the same thread that delivers touch events.
     */
    private val touchHandler = Handler(Looper.getMainLooper())

    /**
     * Record whether each edge runnable is already scheduled, so a stream of move events posts it
     * only once.
     */
    @Volatile private var leftEdgeScrolling = false
    @Volatile private var rightEdgeScrolling = false

    /**
     * Last finger x in drag mode, clamped to the view; -1 means no drag and makes a running
     * runnable stop on its next run.
     */
    private var touchX = -1f
    /**
     * leftEdgeX is the margin used to clamp x before it goes to the slices; rightEdgeX is the
     * depth of both edge zones that start auto-scroll.
     */
    private val leftEdgeX = resources.getDimension(R.dimen.dp16)
    private val rightEdgeX = resources.getDimension(R.dimen.dp24)

    /**
     * Each position gets its own view type value.
     */
    override fun getViewType(position : Int) : Int {
        return position
    }

    /**
     * Registers the bound slice for hit tests, drag updates and redraw callbacks, provided the
     * container is a WaveScrollHost.
     */
    override fun bindItem(recyclerView : ViewGroup?, rulerView : EditWaveItemView?) {
        var editRulerView = rulerView as EditWaveItemView
        if (recyclerView is WaveScrollHost) {
            (recyclerView as WaveScrollHost).addTouchListener(editRulerView)
        }
    }

    /**
     * A recycled slice gets the current amplitude lists again.
     */
    override fun recycleItem(rulerView : WaveItemView?) {
        rulerView?.setAmplitudes(amplitudes)
        rulerView?.setDecodedAmplitudeList(extraAmplitudes)
    }

    override fun createItemView(context : Context?, parent : ViewGroup?) : EditWaveItemView {
        return LayoutInflater.from(context).inflate(EditRecordR.layout.item_ruler_edit, parent, false) as EditWaveItemView
    }

    /**
     * The list is created on first use; a null listener throws at the !! operator.
     */
    override fun addTouchListener(listener : WaveTouchListener?) {
        if (touchListeners == null) {
            touchListeners = arrayListOf()
        }
        touchListeners!!.add(listener!!)
    }

    /**
     * Only a scroll whose time equals totalTime is shortened, by getDiffMoreThanLastItemRealWidth;
     * with totalTime 0 or below the length passes through unchanged.
     */
    override fun adjustScrollLength(scrollTime : Long, scrollLength : Int) : Int {
        val mMaxCutTimer : Long = totalTime
        return if (mMaxCutTimer <= 0) {
            scrollLength
        } else if (scrollTime == mMaxCutTimer) {
            //如果是最后一个view，则算最后一个的差值
            scrollLength - getDiffMoreThanLastItemRealWidth()
        } else {
            scrollLength
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any queued edge runnable and drops the listeners and callbacks, so nothing runs
        // or is called after detach.
        touchHandler.removeCallbacksAndMessages(null)
        touchListeners = null
        onTouchDownOnWaveBar = null
        onTouchUpOnWaveBar = null
        handlerMoveListener = null
    }

    /**
     * Stores the play time and asks each slice to redraw so the dashed line follows it.
     */
    fun setLastPlayTime(lastTime : Long) {
        this.lastTime = lastTime
        if (touchListeners != null) {
            touchListeners!!.let { listeners ->
                for (listener in listeners) {
                    listener.onRegionChanged()
                }
            }
        }
    }

    /**
     * In scroll mode a down event is hit-tested against each slice; on a hit the gesture switches
     * to drag mode and is taken from the children. In drag mode every event is intercepted.
     */
    override fun onInterceptTouchEvent(ev : MotionEvent) : Boolean {
        if (canScrollTimeRuler) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                touchOffsetRatio = ev.x
                var isHit = false
                val x = ev.x
                if (touchListeners != null) {
                    touchListeners!!.let { listeners ->
                        for (listener in listeners) {
                            // The loop stops at the first hit because each hitTestHandles call
                            // overwrites hitStatus, and a later miss would reset it to 0.
                            if (listener.hitTestHandles(x)) {
                                isHit = true
                                break
                            }
                        }
                    }
                }
                if (isHit) {
                    canScrollTimeRuler = false
                    return true
                }

            }
            //canScrollTimeRuler为true，可以自由左右滑动，相对为false，为拖拽模式，不可左右滑
        } else {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Scroll mode defers to the base class and reports a drag longer than touchSlop on lift; drag
     * mode handles the gesture itself and consumes it.
     */
    override fun onTouchEvent(ev : MotionEvent) : Boolean {
        handleMarkClick(ev)

        if (this.canScrollTimeRuler) {
            when (ev.action) {
                MotionEvent.ACTION_UP -> {
                    val absTouchDistance =
                        abs(ev.x - touchOffsetRatio)
                    if (absTouchDistance > touchSlop && dragListener != null) {
                        dragListener!!.onDrag()
                    }
                }

                MotionEvent.ACTION_DOWN -> touchOffsetRatio = ev.x
            }
            return super.onTouchEvent(ev)
        } else {
            //拖拽手柄模式
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    val x = ev.x
                    if (touchListeners == null) return true
                    // Left zone is x up to rightEdgeX, with x clamped at 0, and the left runnable
                    // is posted once. The right zone mirrors this from width - rightEdgeX. Between
                    // the zones both runnables are cancelled.
                    if (x <= rightEdgeX) {
                        touchX = if (x < 0) 0f else x
                        if (!leftEdgeScrolling) {
                            leftEdgeScrolling = true
                            touchHandler.post(leftTouchRunnable)
                        }
                    } else if (x >= width - rightEdgeX) {
                        touchX = if (x > width) width.toFloat() else x
                        if (!rightEdgeScrolling) {
                            rightEdgeScrolling = true
                            touchHandler.post(rightTouchRunnable)
                        }
                    } else {
                        touchX = x
                        if (leftEdgeScrolling) {
                            leftEdgeScrolling = false
                            touchHandler.removeCallbacks(leftTouchRunnable)
                        }
                        if (rightEdgeScrolling) {
                            rightEdgeScrolling = false
                            touchHandler.removeCallbacks(rightTouchRunnable)
                        }
                    }
                    // Every slice gets the move and only the one containing x acts on it; x is
                    // first kept leftEdgeX away from both sides.
                    touchListeners!!.let { listeners ->
                        for (listener in listeners) {
                            val touchX = clampTouchX(x)//边界值处理
                            listener.dragHandleTo(touchX)
                        }
                    }
                }
                // Ends drag mode: touchX = -1 stops a runnable that is already running, and
                // removeCallbacks drops queued ones. hitStatus is cleared only after each slice
                // has been asked to redraw.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    canScrollTimeRuler = true
                    DebugUtil.d("EditWaveRecyclerView", "notifySubscribersUp")
                    touchX = -1f
                    if (leftEdgeScrolling) {
                        leftEdgeScrolling = false
                        touchHandler.removeCallbacks(leftTouchRunnable)
                    }
                    if (rightEdgeScrolling) {
                        rightEdgeScrolling = false
                        touchHandler.removeCallbacks(rightTouchRunnable)
                    }
                    if (touchListeners != null) {
                        touchListeners!!.let { listeners ->
                            for (listener in listeners) {
                                listener.requestRedraw()
                            }
                            hitStatus = 0
                        }
                    }
                    onTouchUpOnWaveBar?.invoke()
                }

                // A down in drag mode notifies the caller and still goes to the base class.
                MotionEvent.ACTION_DOWN -> {
                    onTouchDownOnWaveBar?.invoke()
                    touchOffsetRatio = ev.x
                    return super.onTouchEvent(ev)
                }
            }
        }
        return true
    }

    /**
     * 触摸位置限制在边界内，防止越界
     */
    private fun clampTouchX(x : Float) : Float {
        // Example: width 1000 with leftEdgeX 48 keeps x within 48..952.
        return when {
            x < leftEdgeX -> leftEdgeX
            x > width - leftEdgeX -> width - leftEdgeX
            else -> x
        }
    }

    /**
     * Stores the end time and invalidates every slice; setCutStartTime does the same for the start
     * through onRegionInvalidated.
     */
    fun setCutEndTime(params : Long) {
        endRecord = params
        touchListeners?.let { listeners ->
            for (listener in listeners) {
                listener.onRegionChanged()
            }
        }
    }

    fun setCutStartTime(params : Long) {
        startRecord = params
        touchListeners?.let { listeners ->
            for (listener in listeners) {
                listener.onRegionInvalidated()
            }
        }
    }

    /**
     * 拖拽左手柄
     */
    private val leftTouchRunnable : Runnable = object : Runnable {
        // Each tick while the finger is in the left zone reads the current time with getSlideTime,
        // moves the dragged handle earlier by computeMoveTime, scrolls the list back by that time,
        // lets the slices place the handle under the finger and reposts itself. It ends without
        // reposting when no handle is hit, the drag has ended, there are no listeners or a handle
        // time is unset.
        override fun run() {
            if (hitStatus == 0) {
                return
            }
            val currentTouchX = touchX

            if (currentTouchX == -1f) {
                return
            }
            val Listeners = touchListeners ?: return
            val mStartRecord = startRecord ?: return
            val mEndRecord = endRecord ?: return
            DebugUtil.d("EditWaveRecyclerView", "onTouchLeftRunnable, hitStatus=$hitStatus")
            // 获取当前时间
            val curTime = getSlideTime("onTouchLeftRunnable")

            // Start handle, floored at 0. Example: curTime 500 and moveTime 192 give nextTime 308
            // and a scroll of -192 ms, which at 0.1 px/ms is -19 px. With curTime 100 the scroll
            // stops at time 0, so it is -100 ms.
            if (hitStatus == 2) {
                val moveTime = computeMoveTime(this@EditWaveRecyclerView, currentTouchX)
                val time = mStartRecord - moveTime
                startRecord = if (time <= 0) {
                    0
                } else {
                    time
                }

                val nextTime = curTime - moveTime
                var moveRealTime = (if (nextTime < 0) {
                    0L
                } else {
                    nextTime
                }) - curTime

                val moveDistance = (moveRealTime * pxPerMs).toInt()
                scrollBy(moveDistance, 0) // 调用scrollBy方法

            } else if (hitStatus == 1) {
                // 只有在 startRecord 和 endRecord 的时间差大于1000ms或 当前时间不在这两者之间才滑动
                if (mEndRecord - mStartRecord > 1000 || !(mStartRecord <= curTime && curTime <= mEndRecord)) {
                    var moveTime = computeMoveTime(this@EditWaveRecyclerView, currentTouchX)
                    var time = mEndRecord - moveTime

                    if (time <= mStartRecord + 1000) {
                        time = mStartRecord + 1000
                    }
                    // endRecord == time means the clamp left the end where it was; moveTime is
                    // then cut so curTime - moveTime lands on it. Example: curTime 3500, moveTime
                    // 800, time 3000 gives moveTime 500.
                    if(endRecord != null && endRecord == time) {
                        val correctionTime = curTime - moveTime
                        if(correctionTime < time) {
                            DebugUtil.d("EditWaveRecyclerView", "correctMoveTime, moveTime=$moveTime, oldCurTime=$curTime,time=$time")
                            moveTime = curTime - time
                        }
                    }
                    endRecord = time

                    val nextTime = curTime - moveTime
                    // The scroll never goes back past the start handle.
                    val scrollTime = (if (nextTime < mStartRecord) mStartRecord else nextTime) - curTime
                    scrollBy((scrollTime * pxPerMs).toInt(), 0)
                } else {
                    DebugUtil.d("EditWaveRecyclerView", "no need to scroll")
                    return
                }
            }
            for (listener in Listeners) {
                listener.dragHandleTo(clampTouchX(currentTouchX))
            }
            // One tick is about one frame; the runnable keeps going until one of the checks above
            // returns.
            touchHandler.postDelayed(this, 16)
        }
    }

    /**
     * 拖拽右手柄
     */
    private val rightTouchRunnable : Runnable = object : Runnable {
        // Mirror of the left runnable for the right zone: handles move later and the list scrolls
        // forward.
        override fun run() {
            if (hitStatus == 0) {
                return
            }
            val currentTouchX = touchX

            if (currentTouchX == -1f) {
                return
            }

            val Listeners = touchListeners ?: return
            val mStartRecord = startRecord ?: return
            val mEndRecord = endRecord ?: return
            DebugUtil.d("EditWaveRecyclerView", "onTouchRightRunnable, hitStatus=$hitStatus")

            val curTime = getSlideTime("onTouchRightRunnable")

            if (hitStatus == 2) {

                // Start handle: when the gap is at most 1000 ms and curTime lies inside it, the
                // tick returns and the loop ends. Otherwise the start moves later but stays 1000
                // ms before the end, and if it is already pinned there the scroll is cut to land
                // on it.
                if (mEndRecord - mStartRecord <= 1000 && (mStartRecord <= curTime && curTime <= mEndRecord)) {
                    DebugUtil.d("EditWaveRecyclerView", "no need to scroll")
                    return
                }

                var moveTime = computeMoveTime(this@EditWaveRecyclerView, currentTouchX)
                var time = mStartRecord + moveTime

                if (time >= mEndRecord - 1000) {
                    time = mEndRecord - 1000
                }
                if(startRecord != null && startRecord == time) {
                    val correctionTime = curTime + moveTime
                    if (correctionTime > time) {
                        DebugUtil.d("EditWaveRecyclerView", "correctMoveTime, moveTime=$moveTime, oldCurTime=$curTime,time=$time")
                        moveTime = time - curTime
                    }
                }
                startRecord = time
                // The forward scroll never passes the end handle.
                val nextTime = curTime + moveTime
                val scrollTime = (if (nextTime > mEndRecord) mEndRecord else nextTime) - curTime
                scrollBy((scrollTime * pxPerMs).toInt(), 0)

            } else if (hitStatus == 1) {
                // End handle: moves later up to totalTime, and the scroll also stops at totalTime.
                // ceil makes a fraction of a pixel still scroll 1 px; 5 ms at 0.1 px/ms is 0.5 and
                // scrolls 1 px.
                val moveTime = computeMoveTime(this@EditWaveRecyclerView, currentTouchX)
                var time = mEndRecord + moveTime

                if (time > totalTime) {
                    time = totalTime
                }

                endRecord = time
                val nextTime = curTime + moveTime
                val scrollTime = (if (nextTime > totalTime) totalTime else nextTime) - curTime
                scrollBy(ceil(scrollTime * pxPerMs).toInt(), 0)
            }
            for (listener in Listeners) {
                listener.dragHandleTo(clampTouchX(currentTouchX))
            }
            touchHandler.postDelayed(this, 16)
        }
    }

    companion object {
        private fun computeMoveTime(waveRecyclerView: EditWaveRecyclerView, touchX: Float): Long {
            // Turns how deep the finger is in an edge zone into milliseconds per 16 ms tick: depth
            // in px * 0.5 * 16, so the deeper the finger, the faster the drag. Example: rightEdgeX
            // 72 px and touchX 24 give a depth of 48 and 384 ms. On the right side the depth is
            // touchX - (width - rightEdgeX).
            var moveX = touchX
            if (touchX < waveRecyclerView.rightEdgeX) {
                moveX = waveRecyclerView.rightEdgeX - touchX
            } else if (moveX > waveRecyclerView.width - waveRecyclerView.rightEdgeX) {
                moveX -= waveRecyclerView.width - waveRecyclerView.rightEdgeX
            }
            val speedCoefficient = 0.5f
            return (moveX * speedCoefficient * 16f).toLong()
        }
    }
}
