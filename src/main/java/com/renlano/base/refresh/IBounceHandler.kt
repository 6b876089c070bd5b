package com.renlano.base.refresh

import android.view.View

/**
 * 自定义局部动画Drawable在拖拽时的回调函数，用于处理不同视图的拖拽情况
 */
interface IBounceHandler {
    /**
     * 子视图是否可以拖拽的回调函数
     *
     * @param target   动画下拉区域
     *
     * @return true：    本次滑动事件可以启动下拉；
     *         false：   本次滑动事件不可以启动下拉；
     */
    fun canChildDrag(target: View): Boolean

    /**
     * 子视图是否可以拖拽的回调函数
     *
     * @param target   动画上拉区域
     *
     * @return true：    本次滑动事件可以启动上拉；
     *         false：   本次滑动事件不可以启动上拉；
     */
    fun canChildPull(target: View): Boolean
}
