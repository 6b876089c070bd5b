/*
 * Runs one page of a search, using the center search service when it is usable and otherwise the
 * local record query in SearchRepository, which also serves as the fallback when the center fails
 * on page 1. On the first page it also merges in note matches. The repository passed in carries
 * shared state: a searchId that is regenerated on page 1 and reused for later pages, and
 * searchState, which is set to 1 after a successful center search. queryInIOThread runs it on the
 * IO dispatcher.
 */
package handler

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.browsefile.search.load.center.CenterDbManager
import com.renlano.browsefile.search.load.center.CenterDbUtils
import com.renlano.common.R
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.databean.NoteData
import com.renlano.common.db.NoteDbUtils
import neutron.NeutronSupport
import java.util.UUID

@Suppress("NestedBlockDepth", "CyclomaticComplexMethod", "LongMethod")
internal suspend fun searchQueryCoroutine(
    map: Map<String, String>?,
    repository: SearchRepository,
    pageSize: Int,
    pageNo: Int
): SearchResultWrapper {

    // A null or empty map returns an empty wrapper whose totalCount stays -1, and the repository
    // state is left untouched.
    if (map.isNullOrEmpty()) {
        return SearchResultWrapper()
    }

    val result: SearchResultWrapper = if (CenterDbUtils.isCenterSearchUsable()) {
        DebugUtil.d(
            SearchRepository.TAG,
            "queryInnerByCenter searchValue is $map, pageNo is $pageNo"
        )
        try {
            // Only the first page gets a new id, so later pages of the same search send the same
            // searchId to the center.
            if (pageNo == 1) {
                repository.searchId = UUID.randomUUID().toString()
            }
            val innerData = CenterDbManager.doSearch(map, pageNo, pageSize, repository.searchId)
            repository.searchState = 1
            innerData
        } catch (e: Exception) {
            DebugUtil.d(SearchRepository.TAG, "queryInnerByCenter, there is an exception")
            // Later pages cannot fall back, because queryRecordDb serves only page 1. The failure
            // becomes an IllegalArgumentException carrying the localized load-error message.
            if (pageNo != 1) {
                throw IllegalArgumentException(
                    BaseApplication.getAppContext()
                        .getString(R.string.search_result_load_error)
                )
            }
            repository.queryRecordDb(map, pageNo)
        }
    } else {
        repository.queryRecordDb(map, pageNo)
    }

    // Notes are merged only on the first page, so later pages return the plain result.
    if (FeatureOption.supportRecordSummaryFunction() && pageNo <= SearchRepository.FIRST_LOAD) {
        val noteData: SearchResultWrapper =
            SearchSnippetUtils.trySearchValueFind(map)

        val noteList: List<SearchViewModel> = noteData.pageData
        val resultList: List<SearchViewModel> = result.pageData

        val mixedWrapper: MutableList<SearchViewModel> = NeutronSupport.mixResultByWrapper(
            noteList,
            resultList
        )

        var hasNote = noteList.isNotEmpty()
        for (item in mixedWrapper) {
            // An item missing either id gets both ids overwritten from the note found by its media
            // id, which sets both to null when no note exists.
            if (item.noteId.isNullOrEmpty() || item.recordUuid.isNullOrEmpty()) {
                val noteEntity: NoteData? =
                    NoteDbUtils.queryNoteByMediaId(item.mediaId.toString())
                item.noteId = noteEntity?.noteId
                item.recordUuid = noteEntity?.recordUUID
                Pair(item.noteId, item.recordUuid)
            }
            // hasNote becomes true if notes matched the query or if any merged item links to a
            // note, and in that case one summary show event is logged.
            if (!hasNote && !item.noteId.isNullOrBlank()) {
                hasNote = true
            }
        }

        if (hasNote) {
            SummaryStaticUtil.addShowViewSummaryEvent("search")
        }

        // Clamps the default -1 to 0 so the sum below is not off by one.
        if (result.totalCount <= 0) {
            result.totalCount = 0
        }
        // Swaps this page's count for the merged count. For example, a total of 10 with 5 page
        // items and 7 merged items gives 12.
        val totalCount = (result.totalCount - result.pageData.size) + mixedWrapper.size
        return SearchResultWrapper(mixedWrapper, result.nextPageNo, totalCount)
    }
    return result
}
