/*
 * Holds one search page, its next page number and its total count, where -1 means unknown.
 */
package handler

data class SearchResultWrapper(
    val pageData: MutableList<SearchViewModel> = mutableListOf(),
    var nextPageNo: Int? = null,
    var totalCount: Int = -1
)
