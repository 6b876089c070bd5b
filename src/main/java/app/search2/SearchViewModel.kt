/*
 * Holds search state and builds the paged result stream that the fragment collects. searchResults
 * merges two sources. Each signal on searchChannel emits empty paging data to clear the list. Each
 * new searchWord in the saved state handle starts a fresh pager through SearchFlatMapLatest and
 * SearchPagerFactory. Page sizes depend on a summary-search check that is computed once for each
 * view model.
 */
package app.search2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.browse.BrowseViewModel
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.NoteDbUtils
import handler.SearchItem
import handler.SearchRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.merge
import util.LogUtil
import neutron.NeutronSupport

class SearchViewModel constructor(
    val searchRepository: SearchRepository,
    val savedStateHandle: SavedStateHandle
) : ViewModel() {
    var fromOtherApp: Boolean? = null

    var searchConfig: BrowseViewModel? = null
    var requestVersion = -1

    /**
     * Because the channel is conflated, sending never suspends, and several signals that are not
     * yet received collapse into one clear.
     */
    val searchChannel = Channel<Unit>(Channel.CONFLATED)

    /**
     * The check is true only when isSupportSummary holds and the version check passes. The version
     * is queried only after the first test succeeds.
     */
    object SupportSummarySearchCheck : () -> Boolean {
        override fun invoke(): Boolean {
            val isSupport = NeutronSupport.isSupportSummary
            DebugUtil.d("ForNoteUtil", "isSupportSummarySearch isSupportSummary:$isSupport")

            return if (isSupport) {
                NeutronSupport.isSupportNeutronVersion().apply {
                    LogUtil.logWithValue("isSupportSummarySearch isSupportNeutronVersion:", this, "ForNoteUtil")
                }
            } else {
                false
            }
        }

    }

    /**
     * The check runs on first access, and its result is kept for the life of the view model.
     */
    private val supportSummarySearch: Lazy<Boolean> =
        kotlin.lazy(SupportSummarySearchCheck)


    // Every signal sent on the channel clears the shown results with empty paging data.
    private class SearchResultFlowCollector(private val downstream: FlowCollector<PagingData<SearchItem>>) :
        FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            downstream.emit(PagingData.empty())
        }

    }

    /**
     * Collecting this flow collects the upstream signals and turns each one into empty paging
     * data.
     */
    private class SearchResultFlow constructor(private val upstream: Flow<Unit>) :
        Flow<PagingData<SearchItem>> {
        override suspend fun collect(collector: FlowCollector<PagingData<SearchItem>>) {
            upstream.collect(SearchResultFlowCollector(collector))
        }

    }

    class SearchFlatMapLatest(private val viewModel: SearchViewModel) :
        suspend (String) -> Flow<PagingData<SearchItem>> {
        override suspend fun invoke(s: String): Flow<PagingData<SearchItem>> {
            val checkValue = viewModel.supportSummarySearch.value
            val pagerSize = 12

            // With summary search the pages grow to hold all notes at once.
            val pageSize = if(checkValue) NoteDbUtils.queryAllNotes().size.coerceAtLeast(pagerSize) else pagerSize
            val initLoadSize = if(viewModel.supportSummarySearch.value) NoteDbUtils.queryAllNotes().size.coerceAtLeast(pagerSize) else pagerSize

            // The pager's paging sources come from the factory with a null supportFilter, which it
            // sends as "0".
            val pager = Pager(
                PagingConfig(
                    pageSize = pageSize,
                    initialLoadSize = initLoadSize,
                ), pagingSourceFactory = SearchPagerFactory(
                    viewModel,
                    s,
                    null
                )
            )
            return pager.flow
        }

    }

    /**
     * flatMapLatest drops the previous word's pager when the word changes. Nothing is emitted
     * until searchWord is set. cachedIn keeps the latest search results in viewModelScope, but the
     * clear signals are merged in after it, outside that cache.
     */
    val searchResults: Flow<PagingData<SearchItem>> =
        merge(
            SearchResultFlow(searchChannel.receiveAsFlow()),
            savedStateHandle.getLiveData<String>("searchWord").asFlow().flatMapLatest(
                SearchFlatMapLatest(this)
            )
                .cachedIn(viewModelScope)
        )
}
