/*
 * Holds the loading binding whose progress bar SearchLoadStateAdapter toggles.
 */
package app.search

import androidx.recyclerview.widget.RecyclerView
import browsefile.binding.LoadingBaseBinding

class SearchLoadStateViewHolder(
    val mBinding: LoadingBaseBinding
) : RecyclerView.ViewHolder(mBinding.root) {
    companion object
}
