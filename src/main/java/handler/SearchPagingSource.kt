/*
 * Loads search results page by page for the Paging library and runs each repository query on the
 * IO dispatcher. Success and failure both post false to the repository's loadingState and drop
 * pending INIT_DATA messages from its mainHandler. Paging only moves forward: prevKey is always
 * null, and the next key comes from the query result.
 */
package handler

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.renlano.base.utils.DebugUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import util.LogUtil

class SearchPagingSource(
    private val searchRepository: SearchRepository,
    private val parameters: Map<String, String?>?
) : PagingSource<Int, SearchItem>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchItem> {
        return try {
            val loadSize = params.loadSize
            // The first load has no key, so page numbering starts at 1.
            val pageNo = params.key ?: 1
            CoroutineScope(Dispatchers.IO).async {
                // Null parameter values are sent as empty strings.
                searchRepository.queryInIOThread(parameters?.mapValues { it.value.orEmpty() }, loadSize, pageNo)
            }.await().let {
                DebugUtil.d(
                    TAG,
                    "load: params is ${params.key}, nextPageNo is ${it.nextPageNo}, totalCount is ${it.totalCount}"
                )

                searchRepository.pageNoLiveData.postValue(it.totalCount)
                searchRepository.loadingState.postValue(false)
                searchRepository.mainHandler?.removeMessages(INIT_DATA)
                // This return leaves load directly from inside let. A null nextPageNo tells Paging
                // there are no more pages.
                return LoadResult.Page(
                    data = it.pageData,
                    prevKey = null,
                    nextKey = it.nextPageNo
                )
            }
        } catch (e: Exception) {
            LogUtil.logWithValue("load error: ", e.message, TAG)
            searchRepository.loadingState.postValue(false)
            searchRepository.mainHandler?.removeMessages(INIT_DATA)
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, SearchItem>): Int? {
        return state.anchorPosition?.let { anchor ->
            val page = state.closestPageToPosition(anchor)
            // Rebuilds the key of the page holding the anchor. A prevKey of 2 gives 3; with no
            // prevKey, a nextKey of 4 also gives 3.
            page?.prevKey?.plus(1) ?: page?.nextKey?.minus(1)
        }
    }

    companion object {
        private const val TAG = "SearchPagingSource"
        private const val INIT_DATA = 17
    }
}
