/*
 * Runs one of a fixed set of UI actions on a BrowseFragment, chosen by an integer id, so callers
 * can queue the work with View.post and have it run after the next layout. Each branch reads or
 * changes the fragment's bound views, adapter, title behavior, view model or options menu. Two
 * branches post a follow-up task: ACTION_SET_ROOT_MARGIN queues ACTION_MULTI_HEADER, and
 * ACTION_SET_ROOT_MARGIN_TOP queues ACTION_SET_PULL_DOWN_REFRESH_ROOT_MARGIN_TOP. Because that
 * second id has no branch of its own, it lands in else and sets the pull-down root's top padding.
 * Any other unmatched id does the same.
 */
package browse

import android.view.View
import android.view.ViewGroup
import accessibility.RecordItem
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R
import com.renlano.common.R as CommonR
import com.renlano.common.utils.FunctionOption
import com.renlano.common.utils.LandScapeUtil
import com.renlano.common.utils.ViewUtils

/**
 * owner stays referenced until the task runs; actionId should be one of the companion constants.
 */
class BrowseActionTask(private val owner: BrowseFragment, private val actionId: Int) : Runnable {

    override fun run() {
        when (actionId) {
            ACTION_MENU_ANIM_END -> {
                owner.updateSearchMenuItem()
                owner.updateSpeakerVisibility()
                owner.updateMenuItems()
                // True only if the map has an entry for this taskId and its value is true; a
                // missing entry or a null value counts as false.
                val isPlaying =
                    RecordItem.playingLiveDataMap[owner.taskId]?.value == true
                val toolbarHeight =
                    owner.mBinding.browseToolbar.measuredHeight
                DebugUtil.i(
                    TAG,
                    "setMenuSelectAllVisible browseToolbar height= $toolbarHeight"
                )
                // When isPlaying is true and the toolbar has been measured, the minimum height is
                // pinned to the measured height, so 180 px stays 180. If it is not playing, or the
                // height is still 0, the minimum height falls back to the recorder_toolbar_height
                // dimension.
                owner.mBinding.browseToolbar.minimumHeight = if (isPlaying && toolbarHeight > 0) {
                    toolbarHeight
                } else {
                    BaseApplication.getAppContext().resources
                        .getDimensionPixelOffset(CommonR.dimen.recorder_toolbar_height)
                }
                owner.optionsMenu?.findItem(R.id.item_select_all)?.isVisible = isPlaying
                owner.optionsMenu?.findItem(R.id.item_cancel)?.isVisible = isPlaying
                // Reads the map again with the same test as isPlaying, so the title is centered
                // exactly when select-all and cancel are shown.
                owner.mBinding.browseToolbar
                    .setIsTitleCenterStyle(RecordItem.playingLiveDataMap[owner.taskId]?.value
                        ?: false)
            }
            // Animated scroll, unlike ACTION_SET_BEHAVIOR_TOP, which jumps.
            ACTION_TOP -> owner.mBinding.mListView.smoothScrollToPosition(0)
            ACTION_SET_ROOT_MARGIN -> {
                val headerHeight = owner.headerHeight
                val footerView = owner.mAdapter.footerView
                val lp = footerView.layoutParams
                // Gives the footer the header's height; assigning layoutParams back triggers a
                // relayout.
                lp.height = headerHeight
                footerView.layoutParams = lp
                // Posted so onListScroll runs after the list has laid out with the new footer
                // height.
                owner.mBinding.mListView.post(BrowseActionTask(owner, ACTION_MULTI_HEADER))
            }
            ACTION_MULTI_HEADER -> owner.titleBehavior?.onListScroll(true)
            ACTION_INIT_BEHAVIOR -> {
                owner.titleBehavior?.updateTitleLayout(
                    owner.mBinding.rootLayout,
                    owner.mBinding.abl,
                    owner.mBinding.mListView
                )
                // In a small split window with the horizontal-phone option on, the header matches
                // the toolbar height. Otherwise it takes the title behavior's appBarHeight, or 0
                // when there is no behavior.
                if (FunctionOption.PHONE_NEED_HORIZONTAL
                    && LandScapeUtil.spitWindowHeightLessThanForPlay450(owner.activity)
                ) {
                    owner.mAdapter.setHeaderHeight(owner.mBinding.browseToolbar.height)
                    owner.adjustHeaderInSmallWindow()
                } else {
                    owner.mAdapter.setHeaderHeight(owner.titleBehavior?.appBarHeight ?: 0)
                }
            }
            ACTION_ENTER_SEARCH -> {
                owner.mAdapter.setHeaderHeight(owner.mBinding.browseToolbar.height)
                // Forces the title to its fully transitioned state and turns off title reset while
                // searching; ACTION_SET_BEHAVIOR_EXPAND_SUBTITLE_BY_FIRST_VIEW_LOCATION turns it
                // back on.
                owner.titleBehavior?.applyTransition(1.0f)
                owner.titleBehavior?.titleResetEnabled = false
                owner.updateBottomMargins()
            }
            ACTION_SET_BEHAVIOR_STATE_VISIBLE -> owner.mBinding.folderNameRotateView.visibility = View.VISIBLE
            ACTION_DELETE -> {
                // menu delete
                owner.operationHelper?.let { helper ->
                    helper.deleteDialog?.deleteWithPermission(helper.activity!!, helper.selectedRecords, true)
                }
            }
            ACTION_REFRESH_DATA_AND_STATE -> {
                owner.refreshData()
                owner.refreshTitleState()
            }
            ACTION_REFRESH_DATA -> owner.refreshData()
            ACTION_START_RECORDING -> {
                // Set before startRecord so the flag is already true while recording starts.
                owner.mBrowseViewModel.isPaused = true
                owner.mBrowseViewModel.startRecord(owner, owner.isSmallSplitWindow(), false, false)
            }
            ACTION_SET_BEHAVIOR_TOP -> owner.mBinding.mListView.scrollToPosition(0)
            ACTION_SET_BEHAVIOR_EXPAND_SUBTITLE_BY_FIRST_VIEW_LOCATION -> {
                // Result 1 or 3 resets the title and refreshes its state. Result 2 resets it only
                // if the behavior is initialized. Any other value, including null when there is no
                // behavior, just re-enables reset and updates the bottom margins.
                val result = owner.titleBehavior?.getFirstBrowseViewMoreThanListView()
                DebugUtil.i(TAG, "setBehaviorExpandSubTitleByFirstViewLocation >> $result")
                owner.titleBehavior?.titleResetEnabled = true
                if (result == 1 || result == 3) {
                    owner.titleBehavior?.resetTitle()
                    // For sort type 2, isFastPlaying is set even when there is no searchFragment;
                    // only the search-state update depends on it.
                    if (owner.mBrowseViewModel.sortTypeLiveData.value == 2) {
                        owner.searchFragment?.let { owner.updateSearchState(true) }
                        owner.mBrowseViewModel.isFastPlaying = true
                    }
                    owner.refreshTitleState()
                } else if (result == 2) {
                    if (owner.titleBehavior?.initialized == true) {
                        owner.titleBehavior?.resetTitle()
                    }
                }
                owner.updateBottomMargins()
            }
            ACTION_HIDE_POPUPMENU -> owner.mBinding.browseToolbar.dismissPopupMenus()
            ACTION_SET_ROOT_MARGIN_TOP -> {
                // 设置下拉根布局的marginTop为刷新header隐藏
                if (!owner.isAdded) {
                    DebugUtil.i(TAG, "updatePullRefreshRoot but fragment is not add")
                    return
                }
                owner.mBinding.bounceLayout.clipToPadding = false
                val layoutParams = (owner.mBinding.pullDownRefreshRoot.layoutParams
                        as ViewGroup.MarginLayoutParams)
                val resources = BaseApplication.getAppContext().resources
                val defaultHeight =
                    resources.getDimensionPixelSize(com.renlano.base.R.dimen.default_height)
                val margin = resources.getDimensionPixelOffset(CommonR.dimen.dp12)
                val bottomMargin = resources.getDimensionPixelOffset(CommonR.dimen.dp24)
                val refreshMaxHeight = resources.getDimensionPixelOffset(R.dimen.dp150)
                //refresh rootView的高度是default_height + margin 给一处空余bottomMargin
                val rootHeight = -(defaultHeight + margin) - bottomMargin
                layoutParams.topMargin =
                    if (LandScapeUtil.spitWindowHeightLessThanForPlay450(owner.activity)) {
                        -(defaultHeight + margin)
                    } else {
                        -(defaultHeight + margin) - bottomMargin
                    }
                DebugUtil.i(TAG, "topMargin == $rootHeight")
                // The drag threshold equals the normal-case hidden height (208 in the example
                // above), and the maximum drag is capped at the dp150 dimension.
                owner.mBinding.bounceLayout.mDragDistanceThreshold = defaultHeight + margin + bottomMargin
                owner.mBinding.bounceLayout.mMaxDragDistance = refreshMaxHeight
                DebugUtil.i(TAG, "updateRefreshPaddingTop")
                // Posted so the padding step in the else branch runs after the new margin has been
                // applied.
                owner.mBinding.pullDownRefreshRoot.post(
                    BrowseActionTask(
                        owner,
                        ACTION_SET_PULL_DOWN_REFRESH_ROOT_MARGIN_TOP
                    )
                )
            }
            else -> {
                // 设置下拉根布局的paddingTop为appbar未显示部分的高度
                if (!owner.isAdded) {
                    DebugUtil.i(TAG, "updatePullRefreshRoot but fragment is not add")
                    return
                }
                // The padding equals the part of the app bar that is not currently on screen, as
                // computed by ViewUtils.
                val appBarHeight =
                    with(ViewUtils) { owner.mBinding.abl.getUnDisplayViewHeight() }
                owner.mBinding.pullDownRefreshRoot
                    .setPadding(0, appBarHeight, 0, 0)
            }
        }
    }

    companion object {
        private const val TAG = "BrowseFragment"

        /**
         * Ids run from 0 to 15 and are distinct; only 15 lacks its own branch in run.
         */
        const val ACTION_DELETE = 0
        const val ACTION_REFRESH_DATA_AND_STATE = 1
        const val ACTION_INIT_BEHAVIOR = 2
        const val ACTION_START_RECORDING = 3
        const val ACTION_TOP = 4
        const val ACTION_SET_ROOT_MARGIN = 5
        const val ACTION_MENU_ANIM_END = 6
        const val ACTION_ENTER_SEARCH = 7
        const val ACTION_SET_BEHAVIOR_EXPAND_SUBTITLE_BY_FIRST_VIEW_LOCATION = 8
        const val ACTION_REFRESH_DATA = 9
        const val ACTION_SET_ROOT_MARGIN_TOP = 10
        const val ACTION_HIDE_POPUPMENU = 11
        const val ACTION_MULTI_HEADER = 12
        const val ACTION_SET_BEHAVIOR_STATE_VISIBLE = 13
        const val ACTION_SET_BEHAVIOR_TOP = 14
        const val ACTION_SET_PULL_DOWN_REFRESH_ROOT_MARGIN_TOP = 15
    }
}
