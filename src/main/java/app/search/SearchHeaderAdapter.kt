/*
 * Shows a single result-count summary row through Paging's load-state adapter. Whether the row is
 * shown depends on a count pushed in through setCount, not on the load state.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import browsefile.binding.SummaryBaseBinding
import com.renlano.browsefile.R

/**
 * Search header adapter
 *
 */
class SearchHeaderAdapter : LoadStateAdapter<SearchHeaderViewHolder>() {
    /**
     * Latest result count; at zero or below the adapter reports no item, so the row disappears.
     */
    private var count: Int = 0

    override fun onBindViewHolder(holder: SearchHeaderViewHolder, loadState: LoadState) {
        val count = this.count
        holder.mBinding.summary.run {
            // Plural text chosen by count and filled with it, for example 5 selects the plural
            // form and shows 5.
            text = holder.mBinding.root.context.resources
                .getQuantityString(
                    com.renlano.common.R.plurals.search_result_count, count, count
                )
            visibility = if (count > 0) View.VISIBLE else View.GONE
        }
        // The same shared listener instance is attached on every bind.
        holder.itemView.setOnClickListener(SearchHeaderClickListener.instance)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): SearchHeaderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.search_header_item, parent, false)
        val binding = SummaryBaseBinding.bind(view)
        return SearchHeaderViewHolder(binding)
    }

    override fun displayLoadStateAsItem(loadState: LoadState): Boolean {
        // Shows the row whenever the count is positive, whatever the load state is.
        return count > 0
    }

    fun setCount(count: Int) {
        this.count = count
        // A full refresh makes the item count be recomputed, so going from 0 to 5 adds the row,
        // and from 5 to 0 removes it.
        notifyDataSetChanged()
    }

}
