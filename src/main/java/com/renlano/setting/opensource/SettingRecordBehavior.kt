/*
 * AppBarLayout behavior that fades in a divider under the app bar and widens it as the vertically
 * scrolling content moves. When a vertical nested scroll starts, it records the scroll target, its
 * id and the app bar's divider_line, and registers itself as that view's scroll listener, so every
 * scroll change runs onListScroll. onListScroll measures how far the first item's top has moved
 * above the list's top edge and maps that distance to the divider's alpha and side margins. The
 * target id is saved through SavedState, so after restore the same view is found, listened to and
 * the divider recomputed after the next layout.
 */
package com.renlano.setting.opensource

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.common.R as CommonR
import com.renlano.setting.R

class SettingRecordBehavior(context: Context, attrs: AttributeSet?) :
    AppBarLayout.Behavior(context, attrs), View.OnScrollChangeListener {
    private val tag by lazy { javaClass.simpleName }

    /**
     * Reused buffer for getLocationOnScreen; onListScroll reads the child's y from it before the
     * list's position overwrites it.
     */
    private val location = IntArray(2)

    var scrollView: View? = null

    var dividerView: View? = null

    /**
     * Stays -1 until a target is recorded or restored.
     */
    var targetId: Int = -1

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        onListScroll()
    }

    /**
     * Pixel distance over which the divider fades in: dp15 on pads, dp10 elsewhere, read from
     * resources on each access.
     */
    private val startOffset: Int
        get() {
            return if (FeatureOption.IS_PAD) {
                BaseApplication.getAppContext()
                    .resources.getDimensionPixelOffset(
                        CommonR.dimen.dp15)
            } else {
                BaseApplication.getAppContext()
                    .resources.getDimensionPixelOffset(
                        CommonR.dimen.dp10)
            }
        }

    /**
     * Pixel distance over which the divider's side margins shrink to zero: dp30 on pads, dp25
     * elsewhere.
     */
    private val endOffset: Int
        get() {
            return if (FeatureOption.IS_PAD) {
                BaseApplication.getAppContext()
                    .resources.getDimensionPixelOffset(
                        CommonR.dimen.dp30)
            } else {
                BaseApplication.getAppContext()
                    .resources.getDimensionPixelOffset(
                        CommonR.dimen.dp25)
            }
        }

    private fun onListScroll() {
        // Without a divider there is nothing to update; a missing or empty list hides it.
        val curDividerView = dividerView ?: return
        val listView = scrollView as? ViewGroup
        if (listView == null) {
            curDividerView.alpha = 0f
            return
        }
        if (listView.childCount <= 0) {
            curDividerView.alpha = 0f
            return
        }
        // For a RecyclerView only adapter item 0 counts; once it leaves the layout the holder is
        // null and the list is treated as fully scrolled.
        val firstChild = if (listView is RecyclerView) {
            val holder = listView.findViewHolderForLayoutPosition(0)
            if (holder?.bindingAdapterPosition == 0) holder.itemView else null
        } else {
            if (listView.childCount > 0) {
                (0 until listView.childCount).firstOrNull { listView.getChildAt(it).visibility == View.VISIBLE }
                    ?.let { listView.getChildAt(it) }
            } else {
                null
            }
        }
        // How far the first child's top edge, margin included, has moved above the list's padded
        // top: a list at y=200 with no padding and a child at y=180 with no margin gives 20. A
        // missing child counts as endOffset.
        val offset: Int = if (firstChild == null) {
            endOffset
        } else {
            firstChild.getLocationOnScreen(location)
            val y = location[1]
            val topMargin = (firstChild.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            listView.getLocationOnScreen(location)
            val listY = location[1]
            listView.paddingTop + listY - (y - topMargin)
        }
        // Offset is capped at startOffset, so alpha rises from 0 to 1; with startOffset 10px an
        // offset of 5 gives 0.5.
        curDividerView.alpha = (if (offset > startOffset) startOffset else offset) * 1f / startOffset
        // Falls from 1 to 0 as offset reaches endOffset; with endOffset 25px an offset of 5 gives
        // 0.8, so each side margin becomes 0.8 of common_margin.
        val targetValue = 1 - (if (offset > endOffset) endOffset else offset) * 1f / (endOffset)
        curDividerView.run {
            // The divider's parent must give MarginLayoutParams or this cast throws; both margins
            // are kept equal.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                rightMargin = (targetValue * BaseApplication.getAppContext().resources.getDimensionPixelOffset(
                    CommonR.dimen.common_margin)).toInt()
                leftMargin = rightMargin
            }
        }
    }

    override fun onRestoreInstanceState(parent: CoordinatorLayout, abl: AppBarLayout, state: Parcelable) {
        if (state is SavedState) {
            // Views are looked up by the saved id, so the restored scroll target must carry the
            // same id in the new hierarchy.
            scrollView = parent.findViewById(state.targetId)
            targetId = state.targetId
            dividerView = parent.findViewById(R.id.divider_line)
            scrollView?.setOnScrollChangeListener(this)
            // One-shot listener: after the first layout following restore it removes itself and
            // sets the divider for the restored scroll position.
            scrollView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    onListScroll()
                }
            })
        }
        // super gets back its own state rather than the wrapper, so a SavedState is unwrapped
        // here.
        super.onRestoreInstanceState(
            parent, abl,
            if (state is SavedState) state.superState ?: View.BaseSavedState.EMPTY_STATE else state
        )
    }

    override fun onSaveInstanceState(parent: CoordinatorLayout, abl: AppBarLayout): Parcelable {
        // The super state is wrapped so targetId travels with it; a null super state is replaced
        // because SavedState needs a non-null parent.
        return SavedState(super.onSaveInstanceState(parent, abl) ?: View.BaseSavedState.EMPTY_STATE, this)
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int,
    ): Boolean {
        // The infix and binds tighter than !=, so this tests the vertical bit of axes.
        val started = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
        DebugUtil.d(tag, "directTargetChild = $directTargetChild , target = $target , started = $started")
        if (started) {
            scrollView = target
            targetId = target.id
            dividerView = child.findViewById(R.id.divider_line)
            scrollView?.setOnScrollChangeListener(this)
        }
        // Always false, so the app bar itself takes no part in the nested scroll; the call serves
        // only to record the target.
        return false
    }
}
