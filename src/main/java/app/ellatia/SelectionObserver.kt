/*
 * Updates the selection UI from the current selected list: adapter items are disabled once the
 * count reaches viewModel.maxCount and re-enabled below it, and the toolbar title, select-all
 * LiveData and menu title follow the count.
 */
package app.ellatia

import com.renlano.common.R
import com.renlano.record.draviria.PopPicture
import com.renlano.record.draviria.view.PictureSelectActivity

class SelectionObserver(private val activity: PictureSelectActivity): (List<PopPicture>) -> Unit {
    override fun invoke(selectedList: List<PopPicture>) {
        val selectedListSize = selectedList.size
        if (selectedListSize >= activity.viewModel.maxCount) {
            activity.adapter.updateDisabledStatus()
        } else {
            activity.adapter.updateEnableStatus()
        }
        // Zero is tested first, so an empty picture list with nothing selected shows the choose
        // prompt, not the all-selected state.
        when (selectedListSize) {
            0 -> {
                activity.mBinding.toolbar.title = activity.getString(R.string.choose_item)
                activity.viewModel.selectAllLiveData.value = false
                activity.selectAllItem?.setTitle(R.string.select_all)
            }
            activity.viewModel.pictures.size -> {
                activity.mBinding.toolbar.title = activity.getString(R.string.item_select, selectedList.size)
                activity.viewModel.selectAllLiveData.value = true
                activity.selectAllItem?.setTitle(R.string.record_delete_all_cancel)
            }
            else -> {
                // Partial selections also set selectAllLiveData to true, so it is false only when
                // nothing is selected.
                activity.mBinding.toolbar.title = activity.getString(R.string.item_select, selectedList.size)
                activity.viewModel.selectAllLiveData.value = true
                activity.selectAllItem?.setTitle(R.string.select_all)
            }
        }
    }
}
