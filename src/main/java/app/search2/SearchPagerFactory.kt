/*
 * Creates a fresh search paging source each time it is invoked, giving it the view model's
 * repository and string parameters built from the flag and the search word.
 */
package app.search2

import androidx.paging.PagingSource
import handler.SearchItem
import handler.SearchPagingSource

class SearchPagerFactory(
    private val viewModel: SearchViewModel,
    private val searchValue: String,
    private val supportFilter: Int?
) : () -> PagingSource<Int, SearchItem> {
    override fun invoke(): PagingSource<Int, SearchItem> {
        // A true fromOtherApp gives "1", while false or null gives "0". A null supportFilter gives
        // "0", and 3 gives "3".
        return SearchPagingSource(
            viewModel.searchRepository, mapOf(
                "isFromOtherApp" to (if (viewModel.fromOtherApp == true) "1" else "0"),
                "searchWord" to searchValue,
                "supportFilter" to if (supportFilter != null) "$supportFilter" else "0",
            )
        )
    }

}
