/*
 * Defines an abstract FrameLayout header for pull-to-refresh, leaving height, enabling, drag
 * handling, release, refresh start and completion to subclasses. The companion constants name
 * header phases from drag through release and refreshing to completed, and the two public fields
 * hold a translation flag and a drag threshold for others to set.
 */
package com.renlano.base.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class BaseLoadingView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val HEADER_DRAG = 1
        const val HEADER_RELEASE = 2
        const val HEADER_REFRESHING = 3
        const val HEADER_COMPLETED = 4
    }

    var mCanTranslation = true
    var mDragDistanceThreshold = 0

    /**
     * Has the same effect as assigning mCanTranslation directly, since that property is also
     * public.
     */
    fun setCanTranslation(canTranslation: Boolean) {
        mCanTranslation = canTranslation
    }

    abstract fun getLoadingViewHeight(): Int

    abstract fun setRefreshEnable(able: Boolean)

    abstract fun setParent(parent: ViewGroup?)

    abstract fun isRefreshing(): Boolean

    abstract fun autoRefresh()

    abstract fun checkRefresh(): Boolean

    abstract fun handleDrag(distance: Float)

    abstract fun releaseToRefresh()

    abstract fun doRefresh(): Boolean

    abstract fun refreshCompleted()
}
