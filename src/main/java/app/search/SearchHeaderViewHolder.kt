/*
 * Holds the summary binding that SearchHeaderAdapter fills with the result count.
 */
package app.search

import androidx.recyclerview.widget.RecyclerView
import browsefile.binding.SummaryBaseBinding

class SearchHeaderViewHolder(val mBinding: SummaryBaseBinding) :
    RecyclerView.ViewHolder(mBinding.root) {
    companion object
}
