/*
 * Feeds the view model's paged search results into the fragment's adapter. The outer function
 * collects searchResults, and the inner collector passes each emission to submitData.
 */
package app.search2

import androidx.paging.PagingData
import handler.SearchItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class SearchInitViewModelCollector(private val searchFragment: SearchFragment) :
    suspend (CoroutineScope) -> Unit {

    class SearchPagingRefreshCollector(private val searchFragment: SearchFragment) :
        suspend (PagingData<SearchItem>) -> Unit {
        override suspend fun invoke(value: PagingData<SearchItem>) {
            searchFragment.searchAdapter?.submitData(value)
        }

    }

    override suspend fun invoke(scope: CoroutineScope) {
        searchFragment.apply {
            // collectLatest cancels a submitData that is still running when newer paging data
            // arrives, so only the latest search is shown.
            viewModel.searchResults.collectLatest(SearchPagingRefreshCollector(this))
        }
    }

}
