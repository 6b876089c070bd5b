/*
 * Paging adapter for the in-app search list. Each row is inflated from item_search into an
 * ItemSearchViewHolder that shares the callback and holds this adapter as its data source. On
 * bind, the item's status is overwritten with the hosting Activity's task id before the item is
 * bound with the lifecycle owner. Rows are matched by mediaId and their contents compared with
 * equals.
 */
package browsefile.search

import accessibility.BrowseCallback
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import browsefile.binding.BrowsePlayInfoBaseBinding
import com.renlano.base.view.IRecyclerAdapterData
import com.renlano.browsefile.R.layout
import handler.SearchViewModel

/**
 * 站内搜索列表adapter
 *
 * @param context
 * @param mOwner
 * @param listener
 */
class SearchAdapter(context: Context, private val mOwner: LifecycleOwner, private val listener: BrowseCallback) :
    PagingDataAdapter<SearchViewModel, ItemSearchViewHolder>(ITEM_CALLBACK), IRecyclerAdapterData {

    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: ItemSearchViewHolder, position: Int) {
        // Requires the row's context to be an Activity. getItem returns null for placeholders, and
        // those rows are left unbound.
        val taskId = (holder.itemView.context as Activity).taskId
        getItem(position)?.apply {
            status = taskId
            holder.bindItemData(this, mOwner)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemSearchViewHolder {
        val binding: BrowsePlayInfoBaseBinding = DataBindingUtil.inflate(inflater, layout.item_search, parent, false, null)
        return ItemSearchViewHolder(binding, listener).apply {
            adapterData = this@SearchAdapter
        }
    }

    override fun onViewRecycled(holder: ItemSearchViewHolder) {
        // The holder releases its card view before the default recycling runs.
        holder.onViewRecycled()
        super.onViewRecycled(holder)
    }

    companion object {
        private val ITEM_CALLBACK: DiffUtil.ItemCallback<SearchViewModel> = object : DiffUtil.ItemCallback<SearchViewModel>() {
            override fun areContentsTheSame(oldItem: SearchViewModel, newItem: SearchViewModel): Boolean {
                return oldItem == newItem
            }

            // The same mediaId marks the same row, so edited contents update that row rather than
            // replacing it.
            override fun areItemsTheSame(oldItem: SearchViewModel, newItem: SearchViewModel): Boolean {
                return oldItem.mediaId == newItem.mediaId
            }
        }
    }
}
