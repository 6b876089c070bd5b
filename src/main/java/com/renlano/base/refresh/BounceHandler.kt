/*
 * Reports whether a child view sits at its top or bottom edge, so that a drag or pull gesture may
 * start there; canChildDrag is true when the view cannot scroll up, and canChildPull is true when
 * it cannot scroll down.
 */
package com.renlano.base.refresh

import android.view.View
import android.widget.AbsListView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BounceHandler : IBounceHandler {
    private fun canScrollUP(v: View): Boolean {
        if (v is AbsListView) {
            if (v.childCount > 0) {
                val firstPosition = v.firstVisiblePosition
                // Still scrollable up unless the first item is at position 0 and is not cut off by
                // the top padding; for example, top 0 with paddingTop 8 counts as scrollable.
                return (firstPosition > 0 || v.getChildAt(0).top < v.paddingTop)
            }
            return false
        } else if (v is RecyclerView) {
            if (v.layoutManager is LinearLayoutManager) {
                val manager: LinearLayoutManager = v.layoutManager as LinearLayoutManager
                if (manager.childCount > 0) {
                    val firstPosition = manager.findFirstVisibleItemPosition()
                    return (firstPosition > 0 || v.getChildAt(0).top < v.paddingTop)
                }
                return false
            }
        }

        // Other views, and RecyclerViews without a LinearLayoutManager, use the platform check,
        // where -1 means upward.
        return v.canScrollVertically(-1)
    }

    private fun canScrollDown(v: View): Boolean {
        return v.canScrollVertically(1)
    }

    override fun canChildDrag(v: View): Boolean {
        return !canScrollUP(v)
    }

    override fun canChildPull(v: View): Boolean {
        return !canScrollDown(v)
    }
}
