/*
 * Filters View layout callbacks so that subclasses only get calls where the bounds really changed,
 * passed as new and old Rects.
 */
package com.renlano.base.splitwindow

import android.graphics.Rect
import android.view.View
import com.renlano.base.utils.DebugUtil

/**
 * 窗口变化监听抽象类
 */
abstract class WindowLayoutChangeListener : View.OnLayoutChangeListener {

    private val TAG = "WindowLayoutChangeListener"
    /**
     * Both Rects are reused for every callback and handed to subclasses, so a subclass must copy
     * them if it keeps them past the call.
     */
    private var current = Rect()
    private var old = Rect()

    override fun onLayoutChange(
        view: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        current.set(left, top, right, bottom)
        old.set(oldLeft, oldTop, oldRight, oldBottom)
        if (current == old) {
            return
        }
        DebugUtil.d(TAG, "onLayoutChange new:$current old:$old")
        onLayoutChange(view, current, old)
    }

    abstract fun onLayoutChange(view: View?, current: Rect, old: Rect)

    fun isZero(rect: Rect): Boolean {
        return rect == Rect()
    }

}
