/*
 * A one-shot adapter observer that restores the last played record once list data arrives. It
 * finds the item whose display name and file uri match the stored last values. It then hands that
 * position to onRecordItemClick at once, or, while the list is not yet laid out, defers the call
 * to a LayoutChangeListener.
 */
package browse

import accessibility.BrowseAdapter
import accessibility.RecordItem
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** 数据变化后尝试恢复上次播放位置 */
class ItemsChangedObserver(private val fragment: BrowseFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        super.onChanged()
        val data = fragment.mBinding.mListView.adapter as BrowseAdapter
        // While the adapter has no records, the observer stays registered and waits for the next
        // change.
        val currentList = data.recordItems ?: return
        // Unregistering here makes the restore run at most once per registration.
        fragment.mBinding.mListView.adapter?.unregisterAdapterDataObserver(this)
        val mViewModel = fragment.mBrowseViewModel
        var position = -1
        val lastDisplayName: String? = RecordItem.lastDisplayName
        val lastPlayPath: String? = RecordItem.lastPlayPath
        if (!lastDisplayName.isNullOrEmpty() && !lastPlayPath.isNullOrEmpty()) {
            mViewModel.dataLiveData.value?.let { list ->
                position = list.indexOfFirst { item ->
                    item.displayName == lastDisplayName && item.fileUri == lastPlayPath
                }
            }
        }
        if (position != -1) {
            // The do-while(false) runs once; the labelled break serves as an early exit.
            layoutManager@ do {
                if (!ViewCompat.isLaidOut(fragment.mBinding.mListView)
                    || fragment.mBinding.mListView.isLayoutRequested) {
                    fragment.mBinding.mListView.addOnLayoutChangeListener(
                        LayoutChangeListener(fragment, position, currentList)
                    )
                    break@layoutManager
                }
                val layoutManager = fragment.mBinding.mListView.layoutManager as? LinearLayoutManager
                if (layoutManager != null) {
                    fragment.onRecordItemClick(position, currentList, layoutManager)
                }
            } while (false)
        }
    }
}
