/*
 * Drives a divider view placed in a CoordinatorLayout from the scroll position of a list. The
 * divider starts hidden with inset margins, then becomes opaque and full-width as the list's first
 * visible child scrolls up by fadeDistance. layoutDependsOn ties the divider to the view whose
 * resolved id matches the divider_depend_id attribute. The first onDependentViewChanged that finds
 * a COUIRecyclerView stores the divider and the list, records the baseline Y and registers the
 * layout and scroll listeners once; after that, ScrollListener recomputes alpha and margins on
 * each scroll. All steps share the location array, so each reading overwrites the previous one.
 */
package com.renlano.playback.newconvert.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.playback.R.styleable
import app.playback.listener.ConvertTitleLayoutListener
import app.playback.listener.ListenerDetacher

/**
 * 转写页面顶部分割线的 Behavior，随列表滚动调整分割线的透明度与边距
 */
class PlayBackConvertPrimaryTitleBehavior(context : Context, attrs : AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    private val TAG : String = "PlayBackConvertPrimaryTitleBehavior"

    // 顶部与列表之间的分割线对象
    private var child : View? = null

    // 可滑动的列表控件
    private var recyclerView : COUIRecyclerView? = null

    // 可滑动控件的第一个可见 child
    private var firstVisibleChild : View? = null

    // 用于接收 child 的 坐标值
    private val location : IntArray = IntArray(2)

    // 列表顶部距离 分割线距离
    private var listFirstChildInitY : Int = 0

    // 依赖的列表控件 ID，用于关联 View
    private var dependentId : Int = 0

    private var resources : Resources? = null

    // 滑动抬起的距离
    private var fadeDistance : Int = 0

    // 分割线距离隐藏慢慢变短的距离
    private var maxMargin : Int = 0

    /**
     * Created once in init, and added to a list only when a new list is resolved, so that same
     * instance is the one registered.
     */
    private var scrollListener : ScrollListener? = null

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView : RecyclerView, dx : Int, dy : Int) {
            super.onScrolled(recyclerView, dx, dy)

            // 首先先遍历当前 可见子视图
            findFirstVisibleChild()

            // 第一个可见item离屏幕顶部的距离
            if (firstVisibleChild != null) {
                firstVisibleChild?.getLocationInWindow(location)
            }

            // 计算移动距离，top 坐标与 固定顶坐标差
            val distance : Int = location[1] - listFirstChildInitY

            // 根据移动距离占总距离比例计算 透明度
            val alpha : Float = if (distance >= fadeDistance) {
                0f
            } else if (distance > 0) {
                1f - distance.toFloat() / fadeDistance
            } else  {
                1f
            }

            // 设置分割线的透明度与边距
            if (child?.alpha != alpha) {
                child?.let {
                    val layoutParams : ViewGroup.LayoutParams? = it.layoutParams
                    var margins : ViewGroup.MarginLayoutParams? = null
                    // Margins change only when the divider carries CoordinatorLayout LayoutParams;
                    // otherwise only alpha changes.
                    if (layoutParams is CoordinatorLayout.LayoutParams) {
                        margins = layoutParams
                    }
                    // Margins shrink as the divider fades in: alpha 0 gives maxMargin on both
                    // sides, alpha 0.5 gives half of it, and alpha 1 gives 0.
                    val margin : Int = ((1 - alpha) * maxMargin).toInt()

                    margins?.let {
                        it.marginStart = margin
                        it.marginEnd = margin

                        // Reassigning layoutParams requests a layout, so the new margins take
                        // effect.
                        child?.layoutParams = margins
                    }

                    child?.alpha = alpha
                }
            }
        }
    }

    private fun recordListFirstChildY() {
        recyclerView?.getLocationInWindow(location)

        // Baseline for the scroll distance: the list's window top moved up by fadeDistance,
        // recomputed each time onDependentViewChanged resolves the list.
        listFirstChildInitY = location[1] - fadeDistance
        DebugUtil.d(TAG, "mListFirstChildInitY == $listFirstChildInitY")
    }

    /**
     * Returns the id of a COUIRecyclerView that is the first child of a ConstraintLayout wrapper,
     * otherwise the view's own id, so the dependency attribute can name the list even when it is
     * wrapped.
     */
    private fun getDependentId(view : View): Int {
        var id : Int = view.id

        if (view is ConstraintLayout) {
            val targetView : View? = view.getChildAt(0)

            targetView?.let {
                return if (it is COUIRecyclerView) {
                    it.id
                } else {
                    id
                }
            }
        }

        return id
    }

    /**
     * Caches the first child of the list whose visibility is VISIBLE and reads its window position
     * into location. Once set, it is not searched again in this code; if no child is found, the
     * field stays null and the next call retries.
     */
    private fun findFirstVisibleChild() {
        if (firstVisibleChild == null) {
            DebugUtil.d(TAG, "mChild == null...")

            if (recyclerView is ViewGroup) {
                val viewGroup : ViewGroup = recyclerView as ViewGroup

                if (viewGroup.childCount > 0) {
                    for (i in 0 until viewGroup.childCount) {
                        val view = viewGroup.getChildAt(i)

                        if (view.visibility == View.VISIBLE) {
                            firstVisibleChild = view
                            firstVisibleChild?.getLocationInWindow(location)

                            return
                        }
                    }
                }
            }
        }
    }

    override fun layoutDependsOn(parent : CoordinatorLayout, child : View, dependency : View) : Boolean {
        DebugUtil.d(TAG, "dependency == $dependency")
        // dependentId is -1 when the attribute is missing.
        return getDependentId(dependency) == dependentId
    }

    override fun onDependentViewChanged(parent : CoordinatorLayout, child : View, dependency : View) : Boolean {
        DebugUtil.d(TAG, "onDependentViewChanged...")

        // Retries on each dependency change until both the list and a visible child are found;
        // after that, the method only returns true.
        if (recyclerView == null || firstVisibleChild == null) {
            DebugUtil.d(TAG, "mRecyclerView == null...")

            var listView : View? = dependency

            if (listView !is COUIRecyclerView) {
                // For a wrapper, looks up the list by the id that getDependentId resolved from it.
                listView = listView?.findViewById(getDependentId(dependency))
            }

            if (listView is COUIRecyclerView) {
                DebugUtil.d(TAG, "initView...")

                // Guards listener registration, so re-entering this branch for the same list, for
                // example while it still has no visible child, does not add duplicate listeners.
                val isNewList : Boolean = recyclerView !== listView
                this.child = child
                recyclerView = listView

                recordListFirstChildY()

                if (isNewList) recyclerView?.let {
                    val previousSize : Rect = Rect()
                    val currentSize : Rect = Rect()

                    val listener = ConvertTitleLayoutListener(previousSize, currentSize, this)
                    it.addOnLayoutChangeListener(listener)

                    // ListenerDetacher receives the list and the layout listener and is registered
                    // for the list's attach-state changes.
                    it.addOnAttachStateChangeListener(ListenerDetacher(it, listener))
                }

                findFirstVisibleChild()

                if (isNewList) scrollListener?.let {
                    recyclerView?.addOnScrollListener(it)
                }
            }
        }

        // Always reports a change to the CoordinatorLayout, whichever branch ran.
        return true
    }

    init {
        DebugUtil.d(TAG, "init")
        
        resources = context.resources
        fadeDistance = resources?.getDimensionPixelSize(R.dimen.dp30) ?: 0
        maxMargin = resources?.getDimensionPixelOffset(R.dimen.common_margin) ?: 0

        val typedArray = context.resources.obtainAttributes(attrs, styleable.PlayConvertTitleDivider)
        // Falls back to -1 when the attribute is not set; the array is recycled right after.
        dependentId = typedArray.getResourceId(styleable.PlayConvertTitleDivider_divider_depend_id, -1)
        typedArray.recycle()

        scrollListener = ScrollListener()
    }
}
