/*
 * Wires up the fragment's options menu and replays pending UI state from the browse view model.
 * When there is no menu yet, run does nothing. Otherwise it caches the speaker item, syncs that
 * item with the current speaker mode and routes every menu item click to onOptionsItemSelected. It
 * then checks four view model flags independently, so several dialogs or actions can fire in one
 * run.
 */
package browse

import androidx.core.view.children
import com.renlano.browsefile.R
import com.renlano.common.flexible.FollowDialogRestoreUtils

/** 初始化 Toolbar 配置（菜单、选中状态恢复、自动保存弹窗等） */
class ConfigToolbarCoroutine(private val fragment: BrowseFragment) {
    suspend fun run() {
        fragment.optionsMenu?.let {
            fragment.speakerMenuItem = it.findItem(R.id.item_speaker)
            fragment.updateSpeakerMenu(
                fragment.recordViewModel.speakerModeController.modeLiveData.value
            )
            fragment.scheduleSelectionUpdate(0L)
            it.children.forEach { menuItem ->
                menuItem.setOnMenuItemClickListener { item ->
                    fragment.onOptionsItemSelected(item)
                    // Returning true marks the click as consumed, whatever onOptionsItemSelected
                    // returned.
                    true
                }
            }
            if (fragment.mBrowseViewModel.isSelectAll) {
                FollowDialogRestoreUtils.followDialogRestore(fragment.activity?.window?.decorView, true) {
                    fragment.restoreDialog = it
                }
            }
            if (fragment.mBrowseViewModel.isNeedRefresh) {
                val item = fragment.bottomNavigation?.menu?.findItem(R.id.item_rename)
                fragment.onNavigationItemSelected(item)
            }
            if (fragment.mBrowseViewModel.isMultiSelect) {
                fragment.showAutoSaveDialog()
            }
            if (fragment.mBrowseViewModel.isDeleting) {
                fragment.showRecordGroupDialog()
            }
        }
    }
}
