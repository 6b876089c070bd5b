/*
 * Holds per-search state and the local fallback query over the media store. queryInIOThread hands
 * the work to searchQueryCoroutine on the IO dispatcher, which may call back into queryRecordDb
 * and reads and writes searchId and searchState here. queryRecordDb matches audio records against
 * a keyword, leaves out the file currently being recorded, sorts the matches, and returns them all
 * as a single unpaged result.
 */
package handler

import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.singleton.SearchResultComparator
import app.singleton.SharedHolder
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.db.CursorHelper
import com.renlano.common.db.MediaDBUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import recorder2.RecorderActionBridge
import java.util.Collections

class SearchRepository {
    /**
     * Holds -1 before any query, 1 after a center search succeeds, and 0 after queryRecordDb
     * returns.
     */
    var searchState: Int = -1
    val pageNoLiveData: MutableLiveData<Int> = MutableLiveData()
    val loadingState: MutableLiveData<Boolean> = MutableLiveData(false)
    var searchId: String = ""
    /**
     * Any message posted to this handler sets loadingState to true on the main thread, where
     * LiveData.value must be set.
     */
    var mainHandler = Handler(Looper.getMainLooper()) {
        loadingState.value = true
        true
    }

    suspend fun queryInIOThread(
        searchValues: Map<String, String>?,
        pageSize: Int,
        pageNo: Int
    ): SearchResultWrapper {
        return withContext(Dispatchers.IO) {
            searchQueryCoroutine(searchValues, this@SearchRepository, pageSize, pageNo)
        }
    }

    @Suppress("MagicNumber")
    @Throws(IllegalArgumentException::class)
    fun queryRecordDb(searchValues: Map<String, String>, pageNo: Int): SearchResultWrapper {
        // Local results come in one page only, so any page past the first is refused with the
        // localized load-error message.
        if (pageNo > FIRST_LOAD) {
            DebugUtil.d(TAG, "cannot search with paging from record db")
            throw java.lang.IllegalArgumentException(
                BaseApplication.getAppContext().getString(R.string.search_result_load_error)
            )
        }
        // Spaces are stripped from the keyword, so a missing or all-space keyword yields an empty
        // result.
        val keyword: String? = searchValues["searchWord"]?.replace(" ", "")

        if (!keyword.isNullOrEmpty()) {
            val value: String? = searchValues["supportFilter"]
            // A missing or non-numeric filter falls back to 0.
            val filter = value?.toIntOrNull() ?: 0
            val selection =
                CursorHelper.getAllRecordForFilterAndQueryWhereClause(
                    BaseApplication.getAppContext(),
                    filter
                )
            var selectionArgs = CursorHelper.getsAcceptableAudioTypes()

            val recording: String? = RecorderActionBridge.getFileBeingRecorded()
            // While a recording is in progress, its path is excluded by appending one more
            // placeholder together with its argument, which keeps the selection and its arguments
            // aligned.
            val whereClause: String =
                if (!TextUtils.isEmpty(recording)) {
                    val tmpSelection = "$selection and _data != ?"
                    val tmpSelectionArgs = selectionArgs.toMutableList().apply {
                        add(recording!!)
                    }.toTypedArray()
                    selectionArgs = tmpSelectionArgs
                    tmpSelection
                } else {
                    selection
                }

            // Results come newest first. A failing query is logged and gives a null cursor.
            val cursor: Cursor? = try {
                val result = BaseApplication.getAppContext().contentResolver.query(
                    MediaDBUtils.BASE_URI,
                    CursorHelper.getProjection(),
                    whereClause,
                    selectionArgs,
                    "date_modified DESC"
                )
                result
            } catch (e: Exception) {
                DebugUtil.v("SearchRecordManager", "Exception thrown during queryOriginRecord: " + e.message)
                null
            }

            // A null cursor or a conversion error ends up here as null, which leads to the empty
            // wrapper below.
            val dataList: MutableList<SearchViewModel>? = try {
                SharedHolder.getInstance().convertData(cursor!!, keyword)
            } catch (e: Exception) {
                DebugUtil.v("SearchRecordManager", "getDataListFromCursor error is " + e.message)
                null
            }
            dataList?.let {
                Collections.sort(it, SearchResultComparator())
            }

            val wrapper = dataList?.let {
                // There is no next page, and the total equals the list size because everything is
                // returned at once.
                SearchResultWrapper(
                    it,
                    null,
                    it.size
                )
            }
            searchState = 0
            return wrapper ?: SearchResultWrapper()
        }
        searchState = 0
        return SearchResultWrapper()
    }

    companion object BusiHandlerHelper {
        const val TAG = "SearchRepository"
        /**
         * The number of the first page, which is also the highest page the local query serves.
         */
        const val FIRST_LOAD = 1
    }
}
