/*
 * Reacts to a window size change. It first updates speaker visibility, then does size-specific
 * handling, then closes search if the bar should be hidden, and finally refreshes the search edit
 * state. For SMALL, it tears down dialogs and edit mode when the task is otherwise empty. For
 * MIDDLE and LARGE, it moves an item playing in the fast player into startPlayModel.
 */
package browse

import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.utils.WindowType
import com.renlano.common.task.ActivityTaskUtils
import accessibility.RecordItem

/** 窗口配置变化时的处理逻辑 */
class WindowTypeHandler(private val fragment: BrowseFragment) : (WindowType) -> Unit {
    override fun invoke(type: WindowType) {
        fragment.updateSpeakerVisibility()
        when (type) {
            WindowType.SMALL -> {
                val editMode = fragment.recordViewModel.hasStartPlayModel()
                // Playing requires a start play model and a true value in the playing map for this
                // task; a missing entry counts as not playing.
                val isPlaying = editMode && type == WindowType.SMALL && (RecordItem.playingLiveDataMap[fragment.taskId]?.value == true)
                fragment.activity?.let {
                    if (ActivityTaskUtils.isTaskEmptyExceptActivity(fragment.taskId, it)) {
                        if (editMode) {
                            fragment.mBrowseViewModel.isDeleting = false
                            fragment.recordGroupDialog?.release()
                            fragment.tipStatusObserver?.releaseDialogs()
                        }
                        // Closes the child activities started with these request codes and all
                        // dialogs, and clears the refresh and select-all flags before leaving edit
                        // mode.
                        if (isPlaying) {
                            fragment.activity?.finishActivity(30002)
                            fragment.activity?.finishActivity(30001)
                            fragment.operationHelper?.dismissRenameDialog()
                            fragment.mBrowseViewModel.isNeedRefresh = false
                            fragment.operationHelper?.releaseDialogs()
                            fragment.mBrowseViewModel.isSelectAll = false
                            fragment.pendingDialog.dismissWhenShowing()
                            fragment.mBrowseViewModel.exitEditMode()
                        }
                    }
                }
            }

            WindowType.MIDDLE, WindowType.LARGE -> {
                fragment.mBrowseViewModel.fastPlayHelper.run {
                    val playItem = playRecordItem
                    if (playItem?.isPlayingState(getPlayState()) == true) {
                        // The handoff carries whether the app was opened from another app, the
                        // current player time, and whether a next item exists.
                        fragment.recordViewModel.startPlayModel.setValue(
                            playItem.toStartPlayModel(
                                fragment.recordViewModel.isFromOtherApp,
                                getCurrentPlayerTime(),
                                fragment.mBrowseViewModel.fastPlayHelper.getPlayerViewModel().hasNextPlay()
                            )
                        )
                        fragment.mBrowseViewModel.resetFastPlay()
                    }
                }
            }

            else -> {}
        }
        if (fragment.shouldHideSearchBar()) {
            // ensureSearchFragment runs first, so searchFragment can be non-null for the cancel.
            fragment.ensureSearchFragment()
            fragment.searchFragment?.onClickCancel()
        }
        fragment.updateSearchEditState()
    }
}
