/*
 * Shows a progress row below paged search results. The row exists only while the paging load state
 * is Loading, and binding makes the progress bar visible for that state.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import browsefile.binding.LoadingBaseBinding
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R

/**
 * A [LoadStateAdapter] that presents the load state of the paging state.
 *
 */
class SearchLoadStateAdapter : LoadStateAdapter<SearchLoadStateViewHolder>() {

    override fun onBindViewHolder(holder: SearchLoadStateViewHolder, loadState: LoadState) {
        DebugUtil.d("SearchLoadStateAdapter", "onBind, load state is $loadState")
        holder.mBinding.progressBar.run {
            // The GONE branch guards any bind that happens for a non-loading state.
            visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): SearchLoadStateViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.search_load_state_item, parent, false)
        val binding = LoadingBaseBinding.bind(view)
        return SearchLoadStateViewHolder(binding)
    }

    override fun displayLoadStateAsItem(loadState: LoadState): Boolean {
        // Only Loading yields an item, so NotLoading and Error show nothing.
        return loadState is LoadState.Loading
    }

}
