/*
 * Links a CoordinatorLayout AppBarLayout's large title, subtitle, content block and divider to how
 * far a COUIRecyclerView has scrolled. When a nested scroll starts, updateTitleLayout finds the
 * views once, attaches listeners that receive this behavior, and records measured heights once
 * they are non-zero. onListScroll turns the first row's window position into a ratio clamped to
 * 0..1 over contentHeight, then posts applyTransition, which sets sizes, margins and alphas from
 * that ratio. The same pass shows or hides a divider above a bottom panel. The shared spring
 * scrolls the list through SpringScrollListener.
 */
package com.renlano.browsefile.home.view.behavior

import accessibility.BrowseAdapter
import android.graphics.Color
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.doOnDetach
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import app.browsefile.scroll.BehaviorDrawListener
import app.browsefile.scroll.PrimaryTitleScrollListener
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R.dimen
import com.renlano.browsefile.R.id
import com.renlano.browsefile.home.view.SubTitleLayout
import com.renlano.common.R
import com.renlano.common.utils.DensityHelper
import com.support.appcompat.R.attr
import spring.SimpleSpringListener
import spring.Spring
import spring.SpringSystem
import kotlin.math.roundToInt

class PrimaryTitleBehavior(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<AppBarLayout>(context, attrs) {
    companion object {
        private const val TAG = "PrimaryTitleBehavior"
    }

    private var primaryColor = 0// Primary title color in final state
    private var commonMargin = 0
    private var titleFinalTextSize = 0f// Primary title text size in final state
    private var titleTextSizeRange = 0f// The difference between primary title text size in initial state and final state
    private var primaryTitleHeight = 0
    private var titleFinalHeight = 0
    /**
     * The amount, in pixels, that the title's maxWidth shrinks by at ratio 1.
     */
    private var titleWidthDiff = 0
    private var subTitleMarginBottom = 0
    private var subTitleHeight = 0
    private var initialSubTitleHeight = 0
    /**
     * The resting subtitle bottom margin minus the scrolled one, so at ratio 1 the margin equals
     * sub_title_scroll_margin_bottom; for example, 16 and 8 give 8.
     */
    private var subTitleMarginDiff = 0
    /**
     * This is the divisor of the scroll ratio; it starts at 1 and is refetched when it reaches 0.
     */
    var contentHeight = 1
    var appBarHeight = 0
    var systemBarInsetsTop = 0
    /**
     * Set to appBarHeight + systemBarInsetsTop; a first row whose bottom sits at this window y
     * counts as not yet scrolled.
     */
    var scrollStartY = 0 //头部折叠均滚动的距离
    private var contentMarginTop = 0f//content起始margin
    private var titleMaxWidth = 0
    private var editModeMargin = 0
    private var springListener: SpringScrollListener? = null
    /**
     * The last ratio handed to applyTransition; onListScroll skips unforced updates that would
     * repeat it.
     */
    private var lastRatio = 0f
    private var recordPanelDivider: View? = null
    private var gradientBackground: View? = null
    var panelDividerEnabled = false
    var recyclerView: COUIRecyclerView? = null
    private var dividerLine: View? = null
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: COUIToolbar? = null
    private var contentLayout: LinearLayout? = null
    private var toolbarTitle: TextView? = null
    private var subTitleLayout: SubTitleLayout? = null

    var attached = false
    var initialized = false
    var fragmentHidden = false

    /**
     * The spring position already turned into list scrolling, so each spring update scrolls only
     * the new delta.
     */
    private var springScrollY = 0
    val spring = SpringSystem.create().createSpring()

    var titleResetEnabled = true

    init {
        val res = context.resources
        titleFinalTextSize =
            res.getDimension(dimen.toolbar_title_final_text_size)
        titleFinalHeight = res.getDimensionPixelOffset(dimen.toolbar_title_final_height)
        titleWidthDiff = res.getDimensionPixelOffset(dimen.toolbar_title_width_diff)
        subTitleMarginBottom = res.getDimensionPixelOffset(dimen.sub_title_margin_bottom)
        // The subtitle bottom margin when fully scrolled, kept only to derive subTitleMarginDiff.
        val marginScroll: Int = res.getDimensionPixelOffset(dimen.sub_title_scroll_margin_bottom)
        subTitleMarginDiff = subTitleMarginBottom - marginScroll
        primaryColor =
            COUIContextUtil.getAttrColor(context, attr.couiColorPrimaryNeutral, 0)
        contentMarginTop = res.getDimension(dimen.title_content_margin_top)
        editModeMargin = res.getDimensionPixelOffset(dimen.toolbar_title_edit_mode_margin)
        commonMargin = res.getDimensionPixelOffset(R.dimen.common_margin)
        val titleMarginStart = res.getDimensionPixelOffset(R.dimen.dp10)
    }

    fun updateTitleLayout(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout, target: View
    ) {
        if (recyclerView == null) {
            // Wiring runs only while recyclerView is null, so views and listeners are bound once;
            // the cast expects a COUIRecyclerView, which onStartNestedScroll checks before
            // calling.
            recyclerView = target as COUIRecyclerView
            appBarLayout = child
            toolbar = child.findViewById(id.browse_toolbar)
            contentLayout = child.findViewById(id.content)
            toolbarTitle = child.findViewById(id.toolbar_title)
            child.findViewById<View>(id.main_title)
            subTitleLayout = child.findViewById(id.toolbar_subtitle)
            dividerLine = child.findViewById(id.divider_line)
            recordPanelDivider = coordinatorLayout.findViewById(id.divider_line_record_panel)
            gradientBackground = coordinatorLayout.findViewById(id.gradientBackground)
            val scrollListener = PrimaryTitleScrollListener(this)
            val drawListener = BehaviorDrawListener(this)
            recyclerView?.let { list ->
                list.viewTreeObserver.addOnDrawListener(drawListener)
                list.addOnScrollListener(scrollListener)
                // Remove the listeners once the list leaves the window.
                list.doOnDetach {
                    list.viewTreeObserver.removeOnDrawListener(drawListener)
                    list.removeOnScrollListener(scrollListener)
                }
            }
            if (springListener == null) {
                springListener = SpringScrollListener()
            }
            // The listener object is created at most once, and it is added to the spring inside
            // this one-time branch.
            spring.addListener(springListener!!)
        }
        // Measuring repeats on each call while any of the three heights is still 0, for example
        // before the first layout pass; onListScroll stays inert until then.
        if (appBarHeight == 0 || primaryTitleHeight == 0 || subTitleHeight == 0) {
            appBarHeight = appBarLayout?.measuredHeight ?: 0
            primaryTitleHeight = toolbarTitle?.measuredHeight ?: 0
            subTitleHeight = subTitleLayout?.measuredHeight ?: 0
            scrollStartY = appBarHeight + systemBarInsetsTop
            contentHeight = contentLayout?.measuredHeight ?: 1

            // The title's current text size is taken as the expanded size, so the range runs from
            // it down to titleFinalTextSize.
            val initialTitleSize = toolbarTitle?.textSize ?: 0f
            titleTextSizeRange = initialTitleSize - titleFinalTextSize
            // This is the baseline that getScrollDiff compares later subtitle heights against.
            initialSubTitleHeight = subTitleHeight
            DebugUtil.i(
                TAG, """
                mAppBarLayoutHeight = $appBarHeight
                mPrimaryTitleHeight = $primaryTitleHeight
                mSubTitleHeight = $initialSubTitleHeight
                mScrollStartY = $scrollStartY
                scrollDistance = $contentHeight
                mPrimaryTitleTextSize = $initialTitleSize
                mPrimaryTitleTextSizeRange = $titleTextSizeRange
                systemBarInsetsTop = $systemBarInsetsTop
            """.trimIndent()
            )
        }
    }

    /**
     * This applies the expanded state straight away and leaves lastRatio unchanged.
     */
    fun resetTitle() {
        if (titleResetEnabled) {
            applyTransition(0f)
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout, directTargetChild: View,
        target: View, axes: Int, type: Int
    ): Boolean {
        // This is used only as a hook to capture views; returning false means the behavior takes
        // no further part in the nested scroll.
        if (target is COUIRecyclerView) {
            updateTitleLayout(coordinatorLayout, child, target)
        }
        return false
    }

    /**
     * Where the list's first row sits against the app bar: 1 at or below it (the list is at its
     * top), 2 scrolled under it, 3 no rows; null before the list is known.
     */
    fun getFirstBrowseViewMoreThanListView(): Int? {
        if (recyclerView == null) return null
        if (isListEmpty()) return 3
        return if (getScrollDiff(false) <= 0) 1 else 2
    }

    /**
     * Returns how far the first row's bottom is above scrollStartY. With scrollStartY 300, a
     * bottom at 420 gives -120 (not scrolled) and a bottom at 180 gives 120.
     */
    fun getScrollDiff(needLog: Boolean): Int {
        val subTitleHeightDiff = subTitleHeight - initialSubTitleHeight
        // Lookup failures become null; null is also returned when row 0 is not laid out, which
        // getViewBottomY maps to 0 for a non-empty list.
        val firstView = try {
            if (isListEmpty()) {
                null
            } else {
                recyclerView?.findViewHolderForLayoutPosition(0)?.itemView
            }
        } catch (e: Exception) {
            null
        }
        // This adds the subtitle's growth since first measurement to the row's bottom y.
        val y = getViewBottomY(firstView) + subTitleHeightDiff
        if (needLog) {
            DebugUtil.e(
                TAG,
                "getDiff  scrollStartY==${scrollStartY}, y==$y, offset==${subTitleHeightDiff}"
            )
        }
        return scrollStartY - y
    }

    /**
     * Returns the view's bottom edge in window coordinates. Without a view, an empty list reports
     * scrollStartY, so the difference is only the subtitle offset, and a non-empty list reports 0,
     * so it counts as scrolled past.
     */
    fun getViewBottomY(view: View?): Int {
        val location = IntArray(2)
        if (view == null) {
            if (isListEmpty()) {
                location[1] = scrollStartY
            } else {
                location[1] = 0
            }
        } else {
            view.getLocationInWindow(location)
            location[1] += view.height
        }
        return location[1]
    }

    fun onListScroll(forceUpdate: Boolean) {
        // Nothing happens until updateTitleLayout has recorded all three heights.
        if (appBarHeight == 0 || primaryTitleHeight == 0 || subTitleHeight == 0) {
            return
        }
        if (fragmentHidden) {
            DebugUtil.d(TAG, "onListScroll return by fragment is hidden")
            return
        }
        val currentSubTitleHeightIsChanged = subTitleLayout?.measuredHeight ?: 0
        // A subtitle height change moves the app bar, start line and scroll range by the same
        // delta; for example, 40 growing to 64 adds 24 to each.
        if (subTitleHeight != currentSubTitleHeightIsChanged) {
            val diff = currentSubTitleHeightIsChanged - subTitleHeight
            subTitleHeight = currentSubTitleHeightIsChanged
            appBarHeight += diff
            scrollStartY += diff
            contentHeight += diff
        }
        val diff = getScrollDiff(forceUpdate)
        // A zero range is refetched from the content layout; a result that is still 0 can yield
        // NaN, which the check below rejects.
        if (contentHeight == 0) {
            contentHeight = contentLayout?.measuredHeight ?: 1
        }
        val scrollDistance = contentHeight
        // For example, diff 90 over contentHeight 180 gives 0.5; negative diffs clamp to 0 and
        // values past the range clamp to 1.
        var ratio = diff.toFloat() / scrollDistance
        if (ratio > 1f) {
            ratio = 1f
        } else if (ratio < 0f) {
            ratio = 0f
        }
        if (forceUpdate || lastRatio != ratio) {
            DebugUtil.i(
                TAG,
                "updateView  forceUpdate=$forceUpdate,diff==$diff,scrollDistance == $scrollDistance, ratio=$ratio"
            )
            if (!java.lang.Float.isNaN(ratio)) {
                lastRatio = ratio
                // The layout changes are posted to run after the current scroll or draw callback
                // rather than inside it.
                recyclerView?.post {
                    applyTransition(ratio)
                }
            } else {
                DebugUtil.e(TAG, "ratio nan $ratio")
            }
        }
        // Divider handling runs only when panelDividerEnabled is false, and it needs both panel
        // views and the list.
        if (panelDividerEnabled.not()) {
            if (recordPanelDivider == null || gradientBackground == null) return
            if (recyclerView == null) return
            // The gradient background's visibility is used as the sign that the panel is showing.
            if (gradientBackground!!.visibility != ViewGroup.VISIBLE) {
                // 录音panel未显示
                DebugUtil.d(TAG, "bottomPanel is not visible")
                return
            }
            val list = recyclerView!!
            if (isListEmpty()) {
                recordPanelDivider!!.visibility = ViewGroup.GONE
                return
            }
            val itemCount = list.adapter?.itemCount ?: 0
            val llm: LinearLayoutManager = list.layoutManager as LinearLayoutManager
            // If the last adapter position is not visible, more content lies under the panel, so
            // the divider is shown.
            if (llm.findLastVisibleItemPosition() != itemCount - 1) {
                // 最后一个Item未显示
                recordPanelDivider!!.visibility =
                    ViewGroup.VISIBLE
                return
            }
            if (list.adapter is BrowseAdapter) {
                val browseAdapter = list.adapter as BrowseAdapter?
                if (browseAdapter != null && browseAdapter.footerView != null) {
                    val lastItemView: View = browseAdapter.footerView!!
                    val location = IntArray(2)
                    lastItemView.getLocationInWindow(location) // 获取在当前窗口内的绝对坐标
                    // The footer's top, less one item spacing, is compared with the panel's top;
                    // for example, 1500 against 1600 hides the divider, since the footer ends
                    // above the panel.
                    val lastItemY =
                        location[1] - recordPanelDivider!!.resources.getDimensionPixelSize(dimen.browse_item_space_one_side)
                    gradientBackground!!.getLocationInWindow(location) // 获取分割线的Y坐标
                    val dividerY = location[1]
                    val newVisible = if (lastItemY <= dividerY) {
                        ViewGroup.GONE
                    } else {
                        ViewGroup.VISIBLE
                    }
                    recordPanelDivider!!.visibility = newVisible
                    DebugUtil.e(
                        TAG,
                        "handleRecordPanelDividerVisible lastItemY=$lastItemY, dividerY=$dividerY"
                    )
                }
            }
        }
    }

    fun applyTransition(ratio: Float) {
        // Colorize toolbar title.
        val titleColor = if ((ratio == 1f)) {
            Color.argb(
                255, Color.red(primaryColor), Color.green(primaryColor),
                Color.blue(primaryColor)
            )
        } else {
            Color.argb(0, 0, 0, 0)
        }
        toolbar?.setTitleTextColor(titleColor)

        toolbarTitle?.also {
            val smallTitleVisibility: Int = (ratio * 400).toInt() / 50
            // The text size is interpolated and rounded to whole pixels; for example, a range of
            // 12, a final size of 20 and ratio 0.5 give 26.
            val index = (titleTextSizeRange * (1 - ratio) + titleFinalTextSize).roundToInt()
            val largeTitleVisibility = if (ratio == 1f) 0f else 1f
            val titleLayoutParams = it.layoutParams as? LinearLayout.LayoutParams
            // The height shrinks linearly; for example, 100 down to a final 60 at ratio 0.25 gives
            // 90.
            val height = primaryTitleHeight - (primaryTitleHeight - titleFinalHeight) * ratio
            titleMaxWidth =
                DensityHelper.getDefaultConfigDimension(dimen.title_max_width_value)
            // The start margin grows toward editModeMargin only when panelDividerEnabled is true.
            val marginStart = if (panelDividerEnabled) (editModeMargin * ratio).toInt() else 0
            titleLayoutParams?.also { layoutParams ->
                layoutParams.height = height.toInt()
                layoutParams.marginStart = marginStart
            }
            // The paint size is rewritten only when the rounded size differs from the current one.
            if (it.paint == null || it.paint.textSize.toInt() != index) {
                it.paint.textSize = index.toFloat()
            }
            it.alpha = largeTitleVisibility
            // Assigning the params back makes the view request a new layout with the changed
            // height and margin.
            it.layoutParams = titleLayoutParams
            it.maxWidth = (titleMaxWidth - ratio * (titleWidthDiff)).toInt()
        }

        subTitleLayout?.also {
            val subTitleLayoutParams = it.layoutParams as? LinearLayout.LayoutParams
            subTitleLayoutParams?.also { layoutParams ->
                layoutParams.bottomMargin =
                    (subTitleMarginBottom - ratio * subTitleMarginDiff).toInt()
                // The negative top margin reaches the full subtitle height at ratio 1, which pulls
                // the subtitle up out of view.
                layoutParams.topMargin = (-(ratio * subTitleHeight)).toInt()
            }
            // The subtitle fades out over the first half of the range; for example, ratio 0.25
            // gives alpha 0.5, and ratio 0.5 or more gives 0.
            val smallSubTitleVisibility = if (ratio < 0.5f) 1 - ratio * 2 else 0f
            it.layoutParams = subTitleLayoutParams
            it.alpha = smallSubTitleVisibility
            // This copies the applied alpha into the layout's currentAlpha.
            subTitleLayout?.also { smallSubTitle ->
                smallSubTitle.currentAlpha = it.alpha
            }
        }

        contentLayout?.also {
            val contentLayoutParams = it.layoutParams as? AppBarLayout.LayoutParams
            contentLayoutParams?.also { layoutParams ->
                layoutParams.topMargin = -(contentMarginTop * ratio).toInt()
            }
            it.layoutParams = contentLayoutParams

        }

        dividerLine?.also {
            val dividerLayoutParams = it.layoutParams as? LinearLayout.LayoutParams
            val dividerVisibility = (ratio * 1f)
            // The divider's alpha equals the ratio, and its side margins shrink from commonMargin
            // to 0; for example, ratio 0.5 with a margin of 16 gives 8.
            val marginStart = ((1 - dividerVisibility) * commonMargin).toInt()
            dividerLayoutParams?.also { layoutParams ->
                layoutParams.marginStart = marginStart
                layoutParams.marginEnd = marginStart
            }
            it.layoutParams = dividerLayoutParams
            it.alpha = dividerVisibility
        }
    }

    private fun isListEmpty(): Boolean {
        // This is true only when the adapter is a BrowseAdapter reporting 0 real items; any other
        // adapter, or no adapter, counts as not empty.
        return (recyclerView?.adapter as? BrowseAdapter)?.getRealItemCount() == 0
    }

    private inner class SpringScrollListener : SimpleSpringListener() {
        /**
         * Each update scrolls the list by the spring's position minus springScrollY. Once
         * springScrollY matches the truncated end value, the spring is forced to rest instead.
         */
        override fun onSpringUpdate(spring: Spring) {
            val behaviorSpring = this@PrimaryTitleBehavior.spring
            if (springScrollY != behaviorSpring.endValue.toInt()) {
                recyclerView?.scrollBy(0, (spring.currentState.position - springScrollY).toInt())
            } else {
                behaviorSpring.setAtRest()
            }
            springScrollY = behaviorSpring.currentState.position.toInt()
        }
    }
}
