/*
 * Builds and holds the animators for entering and leaving search, reading views from the
 * fragment's searchViews and binding. initAnimators also runs once at construction. It creates a
 * margin ValueAnimator for each direction plus alpha fade animators, and attaches listeners that
 * move margins, padding and alpha on each frame and swap visibility at start and end.
 * shouldDoTopMargin decides whether the margin part moves anything and caches that in the view
 * model's requestVersion. Every lookup falls back to null or 0 when searchFragment is null. This
 * class never starts the animators itself.
 */
package app.search2

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.behavior.PrimaryTitleBehavior
import accessibility.BrowseAdapter
import kotlin.jvm.internal.Ref

class SearchAnimator(var searchFragment: SearchFragment?) {
    var searchInMarginAnimator: ValueAnimator? = null
    var searchOutMarginAnimator: ValueAnimator? = null
    var titleFadeOutAnimator: ObjectAnimator? = null
    var titleFadeInAnimator: ObjectAnimator? = null
    var listFadeOutAnimator: ObjectAnimator? = null
    var listFadeInAnimator: ObjectAnimator? = null
    var barFadeOutAnimator: ObjectAnimator? = null
    var barFadeInAnimator: ObjectAnimator? = null

    /**
     * Only createFadeOut applies this curve; createFadeIn keeps the animator's default.
     */
    val interpolator: PathInterpolator = PathInterpolator(0.3F, 0.0F, 0.9F, 1.0F)

    //预先构建进出场动画
    init {
        // Must stay below the property declarations. Kotlin runs initializers in order, so placed
        // earlier the null animator initializers would overwrite what this builds, and
        // interpolator would be unset. Unmeasured views give distances of 0.
        initAnimators(false)
    }

    fun createFadeOut(view: View?) : ObjectAnimator {
        return ObjectAnimator().apply {
            target = view
            setFloatValues(1f, 0f)
            propertyName = "alpha"
            interpolator = this@SearchAnimator.interpolator
            duration = 60L
        }
    }

    fun createFadeIn(view: View?) : ObjectAnimator {
        return ObjectAnimator().apply {
            target = view
            setFloatValues(0f, 1f)
            propertyName = "alpha"
            duration = 60L
            // A fade-in started together with a 60 ms fade-out begins just as the fade-out
            // finishes.
            startDelay = 60L
        }
    }

    fun getPrimaryTitleBehavior(): PrimaryTitleBehavior? {
        // Null when the fragment, views or app bar are missing, the params are not coordinator
        // params, or the behavior is another type.
        val layoutParams = searchFragment?.searchViews?.appBarLayout?.layoutParams
        val params = layoutParams as? CoordinatorLayout.LayoutParams
        return params?.behavior as? PrimaryTitleBehavior
    }

    // forceInitiate: true 时重置顶部偏移判断并使用预设偏移量，出场动画开始时重置标题栏
    fun initAnimators(forceInitiate: Boolean) {
        DebugUtil.d("SearchAnim", "----------initAnimators------------")

        val toolbar = searchFragment?.searchViews?.toolbar?.measuredHeight ?: 0
        val bottomSearchBoxView = searchFragment?.searchViews?.searchBoxContainer
        val collapseTitleView = searchFragment?.searchViews?.collapsingTitleView
        val searchOverlayView = searchFragment?.searchViews?.bottomBarView
        val titleView = searchFragment?.searchViews?.listView
        val screenTipsView = searchFragment?.searchViews?.emptyView
        val backgroundMask = searchFragment?.mBinding?.backgroundMask
        val statusView = searchFragment?.searchViews?.statusView

        // 顶部偏移距离：强制初始化时使用预设偏移量，否则使用搜索框高度
        var offsetResetTopMarginDistance = if(forceInitiate) {
            // With a view model present, storing 0 makes shouldDoTopMargin return true from its
            // cache, so a forced build animates the margin.
            searchFragment?.searchViewModel?.requestVersion = 0
            searchFragment?.searchViews?.topMarginOffset ?: 0
        } else bottomSearchBoxView?.measuredHeight ?: 0

        // 入场动画
        val arrivedTop: Ref.IntRef = Ref.IntRef()
        // Shared by reference with SearchPaddingUpdateListener, which subtracts each frame's value
        // from it. For example, toolbar 56 and distance 48 give padding 104 now, easing to 56 at
        // the end.
        arrivedTop.element = toolbar

        searchInMarginAnimator = ValueAnimator.ofInt(0, offsetResetTopMarginDistance)

        titleFadeOutAnimator = createFadeOut(titleView)
        listFadeOutAnimator = createFadeOut(screenTipsView)
        barFadeOutAnimator = createFadeOut(searchOverlayView)

        val isDoTopMarginAnim = shouldDoTopMargin()
        if (isDoTopMarginAnim) {
            arrivedTop.element += offsetResetTopMarginDistance
        }
        DebugUtil.i("SearchAnim", "initiateSearchInAnimator," +
                "isDoTopMarginAnim=$isDoTopMarginAnim,subHeight=$offsetResetTopMarginDistance")
        collapseTitleView?.setPadding(collapseTitleView.paddingLeft,
            arrivedTop.element, collapseTitleView.paddingRight, collapseTitleView.paddingBottom)
        // Per frame, the status view and search box get top margin -value, the collapsing title's
        // padding shrinks, the mask fades in and the search box fades out.
        searchInMarginAnimator?.addUpdateListener(SearchPaddingUpdateListener(isDoTopMarginAnim,
            bottomSearchBoxView, statusView, arrivedTop, collapseTitleView, backgroundMask))
        searchInMarginAnimator?.addListener(VisibilitySwapListener(backgroundMask, bottomSearchBoxView))
        searchInMarginAnimator?.duration = 250L

        // 出场动画
        val exitSearchBoxView = searchFragment?.searchViews?.searchBoxContainer
        val exitTitleView = searchFragment?.searchViews?.listView
        val exitTipsView = searchFragment?.searchViews?.emptyView
        val exitOverlayView = searchFragment?.searchViews?.bottomBarView
        val exitBackgroundMask = searchFragment?.mBinding?.backgroundMask
        val exitStatusView = searchFragment?.searchViews?.statusView

        offsetResetTopMarginDistance = if(forceInitiate) {
            searchFragment?.searchViewModel?.requestVersion = 0
            searchFragment?.searchViews?.topMarginOffset ?: 0
        } else exitSearchBoxView?.measuredHeight ?: 0
        // With a view model present, this reads the value cached by the entry call, so both
        // directions agree.
        val isDoTopMargin = shouldDoTopMargin()

        // Counts down, so SearchTopMarginListener returns margins from -distance to 0.
        searchOutMarginAnimator = ValueAnimator.ofInt(offsetResetTopMarginDistance, 0)
        searchOutMarginAnimator?.addUpdateListener(SearchTopMarginListener(
            this@SearchAnimator, isDoTopMargin,
            exitStatusView, exitSearchBoxView, exitBackgroundMask))
        titleFadeInAnimator = createFadeIn(exitTitleView)
        listFadeInAnimator = createFadeIn(exitTipsView)
        barFadeInAnimator = createFadeIn(exitOverlayView)

        searchOutMarginAnimator?.addListener(SearchAnimEndListener(
            exitBackgroundMask, exitSearchBoxView, forceInitiate,
            this@SearchAnimator))

        searchOutMarginAnimator?.duration = 250L
    }

    fun shouldDoTopMargin(): Boolean {
        // requestVersion 缓存判断结果：0 执行顶部偏移动画，1 不执行，-1 尚未判断
        val cachedVersion = searchFragment?.searchViewModel?.requestVersion ?: -1
        if (cachedVersion != -1) {
            return cachedVersion == 0
        }
        var resultCache = 0
        val behavior = getPrimaryTitleBehavior()
        if (behavior != null) {
            val itemView = try {
                if (behavior.recyclerView?.adapter !is BrowseAdapter ||
                    (behavior.recyclerView?.adapter as BrowseAdapter).getRealItemCount() != 0) {
                    // Uses the holder at layout position 1 unless the adapter is a BrowseAdapter
                    // with no real items; any throwable gives null.
                    behavior.recyclerView?.findViewHolderForLayoutPosition(1)?.itemView
                } else {
                    null
                }
            } catch (e: Throwable) {
                null
            }
            val dispD = behavior.getViewBottomY(itemView) - behavior.systemBarInsetsTop
            // For example, scrollStartY 300, dispD 200 and contentHeight 400 give 0.25, which is
            // below 0.5, so 1.
            resultCache = if ((behavior.scrollStartY - dispD) * 1.0f / behavior.contentHeight < 0.5f) 1 else 0
        }
        // Stored inverted (0 means animate), matching the cache read above.
        searchFragment?.searchViewModel?.requestVersion = if (resultCache == 1) 0 else 1
        return resultCache == 1
    }

    fun setTopMargin(value: Int, targetView: View?) {
        val layoutParams = targetView?.layoutParams
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        // Params that are not margin params keep their margin, but requestLayout still runs.
        params?.topMargin = value
        targetView?.requestLayout()
    }
}
