/*
 * onInterceptTouchEvent records where a gesture starts and takes it over once it is a downward
 * drag past the touch slop that the handler and the forwarding helper allow. onTouchEvent then
 * turns the finger's travel into an offset through applyOffset, which moves the child and passes
 * the offset to the header. animateOffsetTo drives the same applyOffset for spring-backs and for
 * the hold at the threshold. isRefreshing is set on a release past the threshold and cleared by
 * setRefreshCompleted; while it is true, no new drag is taken over.
 */
package com.renlano.base.refresh

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Pull-to-refresh container. While its scrolling child cannot scroll up, a downward drag moves the
 * child (and the header) down, at half the finger's speed and at most mMaxDragDistance. Released
 * at mDragDistanceThreshold or further, it holds the child there, calls startRefresh and stays
 * refreshing until setRefreshCompleted; released earlier, it springs back.
 */
class BounceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both are offsets, half the finger's travel. A threshold of 0 or less turns refresh off, and
     * a maximum of 0 or less caps the drag at the layout's height.
     */
    var mDragDistanceThreshold = 0
    var mMaxDragDistance = 0

    var isRefreshing = false
        private set

    private var refreshEnable = true
    private var bounceHandler: IBounceHandler? = null
    private var childView: View? = null
    private var headerView: BaseLoadingView? = null
    private var bounceCallBack: BounceCallBack? = null
    private var eventForwardingHelper: EventForwardingHelper? = null
    /**
     * A move must go more than this many pixels below the down point before the drag is taken
     * over.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    /**
     * startY anchors the offset; prevY holds the last move's y, which is passed to the forwarding
     * helper.
     */
    private var prevY = 0f
    /**
     * The current translation, shared by drags, animations and onUpdateBounceHeight.
     */
    private var offset = 0f
    private var animator: ValueAnimator? = null

    fun setRefreshEnable(enable: Boolean) {
        refreshEnable = enable
        headerView?.setRefreshEnable(enable)
    }

    fun setBounceHandler(handler: IBounceHandler, child: View) {
        bounceHandler = handler
        childView = child
    }

    fun setHeaderView(header: BaseLoadingView, parent: ViewGroup) {
        headerView = header
        header.setParent(parent)
        // Adding a view that already has a parent throws, so the header is added only when it has
        // none.
        if (header.parent == null) {
            parent.addView(header)
        }
    }

    fun setBounceCallBack(callBack: BounceCallBack) {
        bounceCallBack = callBack
    }

    fun setEventForwardingHelper(helper: EventForwardingHelper) {
        eventForwardingHelper = helper
    }

    /**
     * Ends a refresh: the header and the callback are told, and the child springs back.
     */
    fun setRefreshCompleted() {
        // A second call, or a call while no refresh is running, does nothing.
        if (!isRefreshing) {
            return
        }
        isRefreshing = false
        headerView?.refreshCompleted()
        bounceCallBack?.refreshCompleted()
        animateOffsetTo(0f)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The callback sees each event that reaches this method, before any test.
        bounceCallBack?.touchEventCallBack(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                prevY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                // With no child set, nothing is taken over.
                val child = childView ?: return false
                val dy = ev.y - startY
                val dx = ev.x - startX
                // A missing handler or helper does not block the drag, because null != false and
                // null != true both hold. Only a handler answering false or a helper answering
                // true stops the takeover.
                if (refreshEnable && !isRefreshing && dy > touchSlop && abs(dy) > abs(dx) &&
                    bounceHandler?.canChildDrag(child) != false &&
                    eventForwardingHelper?.notForwarding(ev.y, prevY, startX, startY) != true
                ) {
                    prevY = ev.y
                    return true
                }
                prevY = ev.y
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // The offset is half the distance from the down point, held between 0 and max.
                // With max 400, a finger 300px below startY gives 150, and 1000px below gives 400.
                val max = if (mMaxDragDistance > 0) mMaxDragDistance.toFloat() else height.toFloat()
                applyOffset(((event.y - startY) / 2).coerceIn(0f, max))
                prevY = event.y
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Refresh needs a threshold of at least 1 that is no more than the whole-pixel
                // offset. With threshold 120, offset 150.7 (150) refreshes, while 119.9 (119)
                // springs back.
                if (mDragDistanceThreshold in 1..offset.toInt()) {
                    isRefreshing = true
                    headerView?.releaseToRefresh()
                    // The child is held at the threshold, not where it was released.
                    animateOffsetTo(mDragDistanceThreshold.toFloat())
                    headerView?.checkRefresh()
                    bounceCallBack?.startRefresh()
                } else {
                    animateOffsetTo(0f)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun applyOffset(value: Float) {
        offset = value
        childView?.translationY = value
        headerView?.handleDrag(value)
    }

    private fun animateOffsetTo(target: Float) {
        // Cancelling first keeps two animators from writing the offset at once.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(offset, target).apply {
            // Each spring-back or hold runs for 300 ms, starting from the current offset.
            duration = 300L
            addUpdateListener { applyOffset(it.animatedValue as Float) }
            start()
        }
    }

    companion object {
        /**
         * Re-applies the current offset after the content above the list changed height.
         */
        @JvmStatic
        fun onUpdateBounceHeight(layout: BounceLayout) {
            // Re-applying the same offset resets the child's translation and passes the offset to
            // the header again; requestLayout then measures the new height.
            layout.applyOffset(layout.offset)
            layout.requestLayout()
        }
    }
}
