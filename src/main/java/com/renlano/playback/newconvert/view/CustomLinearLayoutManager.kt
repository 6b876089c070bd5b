/*
 * Makes smooth scrolling place the target item's top one fifth of the way down the visible area,
 * minus scrollOffset, at a speed scaled by speedFactor. mCanScrollVertically can turn vertical
 * scrolling off.
 */
package com.renlano.playback.newconvert.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    // 控制是否允许垂直滚动
    var mCanScrollVertically = true
    // 滚动定位时的偏移量
    var scrollOffset = 0
    // 滚动速度因子
    var speedFactor = 1

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller = PositionSmoothScroller(recyclerView!!.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    /**
     * 返回是否允许垂直滚动
     */
    override fun canScrollVertically(): Boolean {
        return mCanScrollVertically
    }

    private inner class PositionSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        // 使目标项停在可见区域高度的五分之一处，再减去偏移量
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // Example: a box of 0..1000, a view starting at 1500 and an offset of 0 give 200 -
            // 1500 = -1300, so the view's start lands at 200. snapPreference is ignored.
            return (boxEnd - boxStart) / 5 - viewStart - scrollOffset
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // A larger speedFactor means less time per pixel. At 480 dpi, factor 1 gives about
            // 0.104 and factor 2 about 0.052.
            return 50f / displayMetrics.densityDpi / speedFactor
        }
    }
}
