package handler

/**
 * One search result as the search page pages it: the result model in SearchViewModel.kt.
 */
typealias SearchItem = SearchViewModel
