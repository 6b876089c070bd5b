/*
 * Callback contract for refresh start, load-more start, refresh completion and forwarded touch
 * events.
 */
package com.renlano.base.refresh

import android.view.MotionEvent

interface BounceCallBack {
    /**
     * startRefreshing
     */
    fun startRefresh()

    /**
     * startLoadingMore
     */
    fun startLoadingMore()

    /**
     * refreshCompleted
     */
    fun refreshCompleted()

    /**
     * touchEventCallBack
     * @param e event
     */
    fun touchEventCallBack(e: MotionEvent)
}
