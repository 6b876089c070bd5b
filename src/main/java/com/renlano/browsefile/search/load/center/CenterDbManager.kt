/*
 * Keeps recordings searchable through an outside index service reached by content provider calls,
 * and runs keyword searches against it. Writes and deletes go through the index provider's call
 * interface, each tagged with resourceVersion, and after a success they are mirrored into
 * CenterLocalStorageManager. Searches go through the search provider as a cursor query whose
 * selection args are a bundle holding a JSON request; each cursor row is turned into a
 * SearchViewModel in a SearchResultWrapper, along with paging data. The shared state (init flag,
 * resource version, strategy version) is filled by getDmpConfigInfo, which doSearch calls lazily
 * until it succeeds.
 */
package com.renlano.browsefile.search.load.center

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import androidx.annotation.WorkerThread
import androidx.core.os.bundleOf
import com.renlano.base.BaseApplication
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.browsefile.search.load.center.databean.SearchHighLightBean
import com.renlano.browsefile.search.load.center.databean.SearchInsertBean
import com.renlano.browsefile.search.load.center.databean.SearchInsertExtendBean
import com.renlano.browsefile.search.load.center.databean.SearchRequestBean
import com.renlano.browsefile.search.load.center.localsync.CenterLocalStorageManager
import com.renlano.common.db.CursorHelper
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.utils.ConvertDbUtil
import handler.SearchResultWrapper
import handler.SearchViewModel
import kotlin.math.ceil
import kotlin.math.min
import neutron.NeutronSupport
import org.json.JSONArray
import org.json.JSONObject
import storage.GsonUtil

object CenterDbManager {

    const val TAG = "CenterDbManager"

    /**
     * Application context held for the object's whole lifetime; every provider client and query in
     * this object is obtained from its content resolver.
     */
    @SuppressLint("StaticFieldLeak")
    private val mContext: Context = BaseApplication.getAppContext()

    // 是否初始化查询服务成功，成功才能进入使用dmp分流
    private var isSearchServiceInit: Boolean = false

    // 索引服务的索引规则版本号，默认100
    private var resourceVersion = 100

    // 最终使用的查询策略版本号，默认100
    private var finalSearchStrategyVersion: Int = 100

    // 获取dmp可支持的策略版本号
    // 在区间[100--min(dmpVersion,100)]中，取支持当前索引版本resourceVersion的最大策略版本号
    @JvmStatic
    private fun calSearchSerategyVersion(dmpVersion: Int, resourceVersion: Int): Int {
        // The strategy version is capped at 100. Example: dmpVersion 120 gives minVersion 100, so
        // the candidate range is just {100}.
        val minVersion = min(dmpVersion, 100)
        // Keeps only the strategy versions whose supported index list contains the given resource
        // version; keys is the set of those strategy versions.
        val careListCopy = CenterDbConstant.Version.SEARCH_SUPPORT_INDEX_LIST.filter {
            it.value.contains(resourceVersion)
        }.keys
        // With matches, the result is the largest match inside 100..minVersion, or 100 when none
        // fall inside. Example: dmpVersion 0 gives the empty range 100..0, so the result is 100.
        // With no matches at all, minVersion itself is returned, which can be below 100.
        return if(careListCopy.isNotEmpty()){
            val currentRange = ((100..minVersion).toMutableSet())
            ((currentRange.intersect(careListCopy)).maxOrNull() ?: 100)
        }else{
            minVersion
        }
    }

    /**
     * 调用dmp删除接口删除数据
     * @param mutableList
     * 需要删除的mediaId列表
     * @param isHandleLocalSync
     * 是否调用 本地写索引同步 方法，默认需要调用
     */
    @JvmStatic
    fun deleteByMediaId(mutableList: MutableList<Long>, isHandleLocalSync: Boolean = true): Boolean {
        try {
            DebugUtil.i(TAG, "deleteByMediaId size is ${mutableList.size}")
            // An empty list succeeds at once, with no provider call and no local sync.
            if(mutableList.isEmpty()){
                return true
            }
            // The provider takes ids as strings, passed under the "list" key.
            val mediaIdArray = mutableList.map { mediaId ->
                mediaId.toString()
            }.toTypedArray()
            val bundle = Bundle().also {
                it.putStringArray("list", mediaIdArray)
                it.putInt("resourceVersion", resourceVersion)
            }
            // An unstable client is released by use; when the provider cannot be acquired, the
            // elvis turns null into false.
            val isSuccess = mContext.contentResolver.acquireUnstableContentProviderClient(
                "com.oplus.oss.provider.IndexProvider"
            )?.use {
                val result = it.call("delete", "recorder", bundle)
                parseResultCodeIsSuccess(result)
            }?: false
            // The local mirror is only updated after the remote delete succeeded, so both sides
            // stay in step. If the local step throws, false is returned even though the remote
            // delete already happened.
            try {
                if (isHandleLocalSync && isSuccess) {
                    CenterLocalStorageManager.deleteListToLocal(mutableList)
                }
            } catch (e: Exception) {
                DebugUtil.e(TAG, "deleteByMediaId  exception = $e")
                return false
            }
            return isSuccess
        } catch (e: Exception) {
            DebugUtil.e(TAG, "deleteByMediaId  exception = $e")
            return false
        }
    }

    /**
     * Runs on a worker thread and throws on an init failure, a null cursor or an empty index, so
     * callers must catch. An empty or missing searchWord returns an empty wrapper without
     * querying.
     */
    @WorkerThread
    @JvmStatic
    @Throws(Exception::class)
    fun doSearch(
        searchValues: Map<String, String>,
        pageNoValue: Int,
        pageShowCount: Int,
        queryTaskId: String,
    ): SearchResultWrapper {
        // Initialization is retried on every search until it succeeds once; after that the cached
        // versions are reused.
        if (!isSearchServiceInit) {
            val initResult = getDmpConfigInfo()
            if (!initResult) {
                DebugUtil.i(TAG, "doSearch dmp is not init")
                throw Exception("init searchService failure")
            }
        }
        val searchValue = searchValues["searchWord"]
        val filterBy = searchValues["supportFilter"]
        // Only the exact string "1" marks the request as coming from another app.
        val fromOutSource = searchValues["isFromOtherApp"]
        if (searchValue.isNullOrEmpty()) {
            return SearchResultWrapper()
        }
        try {
            // 具体查询实现
            val cursor: Cursor = mContext.contentResolver.query(
                Uri.parse("content://com.oplus.oss.provider.SearchProvider"),
                null,
                genSearchRequestParam(
                    searchValue, pageNoValue, pageShowCount,
                    getRealSupportFilter(filterBy), fromOutSource == "1", queryTaskId
                ),
                null
            ) ?: run {
                DebugUtil.i(TAG, "doSearch dmp inner error")
                throw Exception("dmp inner error")
            }
            // use closes the cursor after parsing, including when parsing throws.
            return cursor.use {
                parseSearchResult(it, searchValue, pageNoValue, pageShowCount)
            }

        } catch (e: Exception) {
            DebugUtil.e(TAG, "dosearch error: $e")
            // The error is logged and rethrown unchanged so the caller can tell failure apart from
            // an empty result.
            throw e
        }
    }

    /**
     * 查询条件转换成请求bundle
     * @param searchValue
     * 查询字符串
     * @param pageNoValue
     * 当前查询页
     * @param pageShowCount
     * 当前查询页最大结果数
     * @param filterBy
     * 查询过滤器，当前过滤器支持的类型，形如 "1,7"
     * @param isFromOtherApp
     * 是否为第三方查询
     * @return
     * 转换后的bundle字典
     */
    @JvmStatic
    private fun genSearchRequestParam(
        searchValue: String, pageNoValue: Int, pageShowCount: Int,
        filterBy: String?, isFromOtherApp: Boolean, taskId: String?
    ): Bundle {
        // The request bean is serialized to JSON and sent under "request"; the strategy version
        // computed in initSearchProvider goes next to it so the provider uses a matching strategy.
        val searchRequest = SearchRequestBean(
            searchValue, pageNoValue, pageShowCount,
            isFromOtherApp
        )
        // A null taskId is stored as an empty string in the JSON, while the bundle's "taskID" key
        // receives the raw value, which may be null.
        searchRequest.taskID = taskId ?: ""
        // With no usable ids (null or blank), no filter is attached and the search is not
        // restricted.
        if (!filterBy.isNullOrBlank()) {
            searchRequest.filterBy = SearchRequestBean.FilterBean(value = filterBy)
        }
        val result = Bundle().also {
            it.putString("searchType", "keyword")
            it.putString("index", "recorder")
            it.putInt("version", finalSearchStrategyVersion)
            it.putString("taskID", taskId)
            it.putString("request", GsonUtil.toJson(searchRequest))
        }
        DebugUtil.i(TAG, "doSearch:${taskId},$searchValue,pageNum=${pageNoValue},version=${finalSearchStrategyVersion}")
        return result
    }

    @JvmStatic
    private fun getCompleteFlag(): Map<Long, Int> {
        if (FeatureOption.OPLUS_VERSION_EXP) {
            return mapOf()
        }
        val records = ConvertDbUtil.selectAll()
        val idAndCompleteStatusMap = mutableMapOf<Long, Int>()
        records.forEach {
            val recordId = if (it.recordId == -1L) {
                MediaDBUtils.queryIdByData(it.mediaPath).also { realId ->
                    ConvertDbUtil.updateRecordIdByMediaPath(it.mediaPath, realId)
                }
            } else {
                it.recordId
            }
            idAndCompleteStatusMap[recordId] = it.completeStatus
        }
        return idAndCompleteStatusMap
    }

    @JvmStatic
    private fun getDisplayNameAndTitle(cursor: Cursor, searchViewModel: SearchViewModel): SearchViewModel {
        // getColumnIndex returns -1 for a missing column, so this relies on the provider always
        // returning display_name.
        val displayNameIndex = cursor.getColumnIndex("display_name")
        val displayName = if (cursor.isNull(displayNameIndex)) {
            null
        } else {
            cursor.getString(displayNameIndex)
        }
        searchViewModel.displayName = displayName
        searchViewModel.displayName?.let {
            // When the file path contains the display name, the title is derived from it with
            // title(); otherwise the display name is used unchanged. A null display name leaves
            // title untouched.
            searchViewModel.title = if (searchViewModel.filePath?.contains(it) == true) {
                title(searchViewModel.displayName)
            } else {
                searchViewModel.displayName
            }
        }
        return searchViewModel
    }

    /**
     * 初始化查询服务，并获取dmp资源版本号
     */
    @JvmStatic
    fun getDmpConfigInfo(): Boolean {
        // The && short-circuits: the resource version is only fetched when the search provider
        // reports a working service, and the flag is true only if both steps succeed.
        isSearchServiceInit = initSearchProvider() && getDmpResourceVersion()
        DebugUtil.w(TAG, "getDmpConfigInfo isSearchServiceInit $isSearchServiceInit")
        return isSearchServiceInit
    }

    /**
     * 获取dmp写入时可以使用的资源版本号
     */
    @JvmStatic
    fun getDmpResourceVersion(): Boolean {
        // A null provider client or a null info bundle gives false; resourceVersion then keeps its
        // last value.
        return try {
            mContext.contentResolver.acquireUnstableContentProviderClient(
                "com.oplus.oss.provider.IndexProvider"
            )?.use {
                val result = it.call("info", "recorder", null)
                result?.let {
                    // A missing key falls back to 100, and larger values are capped at 100, so
                    // writes never claim a version above 100.
                    resourceVersion = min(result.getInt("resourceVersion", 100), 100)
                    DebugUtil.i(TAG, "getDmpSupportResVersion is $resourceVersion")
                    true
                } ?: false
            } ?: false
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getDmpSupportResVersion  error $e")
            false
        }
    }

    @JvmStatic
    private fun getExtendAndMimeType(cursor: Cursor, searchViewModel: SearchViewModel): SearchViewModel {
        try {
            // A null extend column passes null to fromJson; the result is allowed to be null and
            // then only extendBean is cleared.
            val extendIndex = cursor.getColumnIndex("extend")
            val searchInsertExtendBean = GsonUtil.fromJson(
                if (cursor.isNull(extendIndex)) null else cursor.getString(extendIndex),
                SearchInsertExtendBean::class.java
            )
            searchViewModel.extendBean = searchInsertExtendBean
            searchInsertExtendBean?.run {
                // The MIME type from the extend JSON is used as the row's summary text.
                searchViewModel.summary = this.mimeType
            }
        } catch (e: Exception) {
            DebugUtil.i(TAG, "parse extend to bean error $e")
        }
        return searchViewModel
    }

    @JvmStatic
    private fun getModifiedAndDuration(cursor: Cursor, searchViewModel: SearchViewModel): SearchViewModel {
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; the catch
        // keeps the model, so a missing date_modified also leaves duration unread.
        try {
            searchViewModel.dateModified =
                cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"))
            searchViewModel.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"))
        } catch (e: IllegalArgumentException) {
            DebugUtil.e(TAG, "exception when get dateModified or mDuration: ", e)
        }
        return searchViewModel
    }

    // 获取过滤器可以使用的ids集合
    @JvmStatic
    private fun getRealSupportFilter(filterBy: String?): String? {
        // A null or non-numeric filter becomes library code 0 before the supported records are
        // looked up.
        val libCode = filterBy?.toIntOrNull() ?: 0
        val list = CursorHelper.getAllSupportRecordForFilter(BaseApplication.getAppContext(), libCode)
        if (list.isNullOrEmpty()) {
            return null
        }
        // The ids are joined as a comma list such as "3,7,12"; null means there is nothing to
        // filter by.
        return list.joinToString(separator = ",")
    }

    @JvmStatic
    private fun getTitleColorIndexEtc(cursor: Cursor, searchViewModel: SearchViewModel): SearchViewModel {
        try {
            // The highlight column holds JSON whose positions are space-separated integers.
            val searchHighLightJson =
                cursor.getString(cursor.getColumnIndexOrThrow("highlight"))
            val searchHighLightBean = GsonUtil.fromJson(searchHighLightJson, SearchHighLightBean::class.java)
            searchHighLightBean?.let {
                it.display_name?.let {
                    // Example: position "2 5" appends 2 and 5 to titleColorIndex. Values are
                    // appended, so any indexes already in the list remain.
                    it.position?.split(" ")?.forEach {
                        searchViewModel.titleColorIndex.add(it.toInt())
                    }
                }
                it.highlight?.let {
                    searchViewModel.hasHighlight = true
                    // Any highlight block sets hasHighlight to true and replaces content with the
                    // highlighted snippet; it never sets the flag back to false.
                    it.position?.split(" ")?.forEach {
                        searchViewModel.contentColorIndex.add(it.toInt())
                    }
                    searchViewModel.content = it.content
                }
            }
        } catch (e: IllegalArgumentException) {
            DebugUtil.e(TAG, "exception when get highlightInfos: ", e)
        }
        return searchViewModel
    }

    /**
     * 初始化查询服务
     */
    @JvmStatic
    fun initSearchProvider(): Boolean {
        DebugUtil.i(TAG, "initSearchProvider...")
        return try {
            // The "info" call is made while the client is open; use releases the client, and the
            // returned bundle is read afterwards.
            val result = mContext.contentResolver.acquireUnstableContentProviderClient(
                "com.oplus.oss.provider.SearchProvider"
            )
                ?.use {
                    it.call(
                        "info", null, null
                    )
                }
            result?.run {
                // serviceStatus decides the return value; the other fields only update logs, saved
                // status and the strategy version.
                val isSuccess = result.getBoolean("serviceStatus", false)
                val messageBundle = result.getBundle("message")
                messageBundle?.also {
                    val recorderValue = it.getString("recorder")
                    val dmpValue = it.getString("dmp")
                    // A "fail" status for the service is saved as "fatal" through CenterDbUtils,
                    // whatever serviceStatus says.
                    if ("fail" == dmpValue) {
                        // save dmp error status to config
                        CenterDbUtils.saveDmpEnableStatus("fatal")
                    }
                    DebugUtil.i(
                        TAG, "search-call-info message: recorder= $recorderValue " +
                                " dmp= $dmpValue"
                    )
                }
                val numberBundle = result.getBundle("indexVersion")
                // A missing indexVersion bundle or recorder key gives 0, and a missing
                // searchStrategyVersion also reads as 0. Both feed calSearchSerategyVersion, where
                // dmpVersion 0 yields 100 only if some strategy supports the index version.
                val dmpAllIndex = numberBundle?.getInt("recorder") ?: 0
                val dmpVersion = result.getInt("searchStrategyVersion")
                finalSearchStrategyVersion = calSearchSerategyVersion(dmpVersion,dmpAllIndex)
                DebugUtil.i(
                    TAG, "search.call-info dmp-serviceStatus=${isSuccess}" +
                            "  indexVersion$dmpAllIndex" +
                            "  searchVersion$dmpVersion" +
                            " cal-finalSearchStrategyVersion=$finalSearchStrategyVersion"
                )
                // This return leaves initSearchProvider directly from inside run; the elvis only
                // applies when the info bundle is null.
                return isSuccess
            } ?: false
        } catch (e: Exception) {
            DebugUtil.e(TAG, "initSearchProvider exception ${e.message}")
            return false
        }
    }

    /**
     * 对外暴露的数据插入方法
     * @param insertData
     * 需要插入的列表，会自动按照每页500条拆分
     * @param isHandleLocalSync
     * 是否调用 本地写索引同步 方法，默认需要调用
     */
    @JvmStatic
    fun insertOrUpdateDmp(insertData: List<SearchInsertBean>?, isHandleLocalSync: Boolean = true): Boolean {
        // Null or empty input counts as success without any provider call.
        if (insertData.isNullOrEmpty()) {
            DebugUtil.i(TAG, "insertOrUpdateDmp data is null or empty")
            return true
        }
        var isAllSuccess = true
        // Pages of 500. Example: 1201 items gives ceil(2.402) = 3 pages, covering 0..500,
        // 500..1000 and 1000..1201; the last page ends at size.
        val totalPageSize = ceil(insertData.size * 1.0 / 500).toInt()
        for (i in 1..totalPageSize) {
            val start = 500 * (i - 1)
            val end = if (i == totalPageSize) insertData.size else 500 * i
            // The && short-circuits, so once a page fails the remaining pages are not sent and the
            // result is false.
            isAllSuccess = isAllSuccess && singleInsertOrUpdateDmp(insertData.subList(start, end), isHandleLocalSync)
        }
        return isAllSuccess
    }

    /**
     * dmp正常数据插入入口方法
     * @param insertData
     * 数据列表
     * @param isHandleLocalSync
     * 是否调用本地同步方法
     */
    @JvmStatic
    private fun singleInsertOrUpdateDmp(insertData: List<SearchInsertBean>, isHandleLocalSync: Boolean = true): Boolean {
        return try {
            val newList = mutableListOf<String>()
            // Support is checked once per batch, not once per item.
            val neutronSupport = NeutronSupport.isSupported()
            insertData.forEach {
                // Each bean goes through a JSON object so that summary_text_flag can be added or
                // removed before sending.
                val jsonData = JSONObject(GsonUtil.toJson(it))
                if (neutronSupport) {
                    // With support and an existing note for this media id, the flag is set on both
                    // the JSON and the bean, so the local sync below stores the same value.
                    if (NoteDbUtils.queryNoteByMediaId(it.id.toString()) != null) {
                        it.summary_text_flag = 1
                        jsonData.put("summary_text_flag", 1)
                    } else {
                        // Otherwise the key is dropped from the JSON entirely; the bean keeps
                        // whatever value it already had.
                        jsonData.remove("summary_text_flag")
                    }
                } else {
                    jsonData.remove("summary_text_flag")
                }
                newList.add(jsonData.toString())
            }
            val stringArray = newList.toTypedArray()
            val bundle = Bundle().also {
                it.putStringArray("list", stringArray)
                it.putInt("resourceVersion", resourceVersion)
            }
            val insertSuccess = mContext.contentResolver.acquireUnstableContentProviderClient(
                "com.oplus.oss.provider.IndexProvider"
            )?.use {
                parseResultCodeIsSuccess(it.call("update", "recorder", bundle))
            } ?: false
            DebugUtil.i(TAG, "insertData count= ${insertData.size}  success $insertSuccess")
            // The local mirror is only written after the provider confirmed the batch; it receives
            // the beans, not the JSON strings.
            if (isHandleLocalSync && insertSuccess) {
                // 自动本地同步
                CenterLocalStorageManager.updateListToLocal(insertData)
            }
            insertSuccess
        } catch (e: Exception) {
            DebugUtil.e(TAG, "insertData  exception = $e")
            false
        }
    }

    @JvmStatic
    fun notifyDmpAllSync(): Boolean {
        // Returns false without contacting the provider when CenterDbUtils reports center search
        // as unusable.
        val centerSyncUsable = CenterDbUtils.isCenterSearchUsable()
        if(!centerSyncUsable){
            return false
        }
        DebugUtil.i(TAG, "notifyDmpAllSync")
        return try {
            mContext.contentResolver.acquireUnstableContentProviderClient(
                "com.oplus.oss.provider.IndexProvider"
            )?.use {
                // Same "update" method as an insert, but the bundle has only resourceVersion and
                // no "list".
                val bundle = bundleOf("resourceVersion" to resourceVersion)
                parseResultCodeIsSuccess(it.call("update", "recorder", bundle))
            } ?: false
        } catch (e: Exception) {
            DebugUtil.e(TAG, "notifyDmpAllSync  exception = $e")
            false
        }
    }

    // 无返回结果或返回code为0时视为成功
    @JvmStatic
    private fun parseResultCodeIsSuccess(result: Bundle?): Boolean {
        result?.let {
            // A result bundle without "code" reads as -1 and therefore counts as failure; only a
            // null bundle or code 0 counts as success.
            val resultCode = it.getInt("code", -1)
            DebugUtil.i(TAG, "parse result code: $resultCode")
            if (resultCode != 0) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    @Throws(Exception::class)
    private fun parseSearchResult(cursor: Cursor, searchValue: String, pageNoValue: Int, pageShowCount: Int): SearchResultWrapper {
        val searchResult: SearchResultWrapper = SearchResultWrapper()
        // 当前总的查询结果数
        val totalCount = cursor.count
        // Without extras, totalCount and nextPageNo keep the wrapper's defaults and only the rows
        // are parsed.
        val extras: Bundle? = cursor.extras
        if (null != extras) { // 额外带上的信息，格式dmp约定
            val indexStatus = extras.getInt("indexStatus", -2)
            val dmpDocCount = extras.getInt("docCount", 0)
            val dmpCode = extras.getInt("code", -1)
            val dmpStatistic = extras.getString("statistic")
            DebugUtil.i(TAG, "doSearch result count $totalCount ,code is $dmpCode, docCount $dmpDocCount  indexStatus is $indexStatus, statistic $dmpStatistic")
            // No rows and no indexed documents is treated as an error, so the caller sees an
            // exception instead of an empty result.
            if (totalCount <= 0 && dmpDocCount <= 0) { // 当前尚未建立索引(表现是总文档数为0)
                DebugUtil.i(TAG, "searchResult and dmpDocCount both is 0")
                throw Exception("dmp index-data-size is zero")
            }
            // 解析统计字段中的totalNum，即当前查询的总条目数，用来计算真实的总页数
            if (!dmpStatistic.isNullOrEmpty()) {
                // Only the first object of the statistic array is read; a missing totalNum gives 0
                // from optInt, and a missing object gives -1.
                val statistic: JSONObject? = JSONArray(dmpStatistic).optJSONObject(0)
                val resultStartNoValue = statistic?.optInt("totalNum") ?: -1
                // 获取当前总数量
                searchResult.totalCount = resultStartNoValue
                /**
                 * 获取下一次可使用的分页游标值
                 * 该值表示没有取完的分页游标值，这里就是表示下一页的游标值
                 * 判断规则：游标当前查询的页数  小于 当前总结果数除以分页显示个数  ,则返回下一页的游标值
                 * 否则，该游标返回为null）
                 * 例如：pageShowCount=10个，当前查询条目数为23条——> pageNoValue=1有游标，page=2有游标，page=3无游标, 也就是当前最大下一页码为3
                 * 当前查询条目数为40条 ——> pageNoValue=1有游标，page=2有游标，page=3有游标，也就是当前最大下一页码为4
                 */
                searchResult.nextPageNo = if (pageNoValue < ceil(resultStartNoValue * 1.0 / pageShowCount)) { // 表示还有数据未取完
                    // Example: totalNum 23 and pageShowCount 10 give ceil(2.3) = 3; page 2 yields
                    // 3, and page 3 yields null. With totalNum 0 or -1 the ceiling is at most 0,
                    // so nextPageNo is null.
                    pageNoValue + 1 // 下一页游标起始值，用于存储下一次需要查询的页码
                } else {
                    null
                }
            }
        }
        // 没有返回数据，不需要处理结果，直接返回空白wrapper
        if (totalCount <= 0) {
            // A positive docCount with no rows means no match, not an error, so the wrapper is
            // returned holding only its paging data.
            return searchResult
        }
        // 解析真正数据
        return searchResult(cursor, searchResult, searchValue)
    }

    @JvmStatic
    private fun searchResult(cursor: Cursor, searchResult: SearchResultWrapper, searchValue: String): SearchResultWrapper {
        // Rows are read from the cursor's current position onward; parseSearchResult has not moved
        // it, so every row is visited.
        while (cursor.moveToNext()) {
            val mediaId =
                try {
                    cursor.getLong(cursor.getColumnIndexOrThrow("id"))
                } catch (e: IllegalArgumentException) {
                    DebugUtil.e(TAG, "exception when get mediaId", e)
                    // A missing id column gives 0, which the next check treats like a stored 0.
                    0L
                }
            if (mediaId == 0L) {
                // Skipped rows lower totalCount, which may have come from the statistic totalNum,
                // so the count matches the rows kept. Example: totalNum 23 with one zero id gives
                // 22.
                searchResult.totalCount = searchResult.totalCount - 1 // 非法结果不计入总数
                continue
            }
            val searchViewModel = SearchViewModel()
            searchViewModel.searchValue = searchValue
            searchViewModel.isFromCenter = true // 外层入口区分之后使用
            searchViewModel.mediaId = mediaId

            // 有文本路径时视为有高亮内容
            val contentIndex = cursor.getColumnIndex("text_path")
            val contentTmp = if (cursor.isNull(contentIndex)) {
                null
            } else {
                cursor.getString(contentIndex)
            }
            // This first value comes only from text_path; the highlight JSON below can later set
            // it to true but never back to false.
            searchViewModel.hasHighlight = !contentTmp.isNullOrBlank()
            val mediaPathIndex = cursor.getColumnIndex("media_path")
            val mediaPath = if (cursor.isNull(mediaPathIndex)) {
                null
            } else {
                cursor.getString(mediaPathIndex)
            }
            searchViewModel.filePath = mediaPath
            searchViewModel.fileUri = CenterDbUtils.getRelativePathFromData(mediaPath)
            // Each helper writes into the same searchViewModel and returns it, so these
            // assignments keep values the helper already set.
            searchViewModel.displayName = getDisplayNameAndTitle(cursor, searchViewModel).displayName
            searchViewModel.title = getDisplayNameAndTitle(cursor, searchViewModel).title
            searchViewModel.dateModified = getModifiedAndDuration(cursor, searchViewModel).dateModified
            searchViewModel.duration = getModifiedAndDuration(cursor, searchViewModel).duration

            // 获取扩展字段
            searchViewModel.extendBean = getExtendAndMimeType(cursor, searchViewModel).extendBean
            searchViewModel.summary = getExtendAndMimeType(cursor, searchViewModel).summary
            // 获取高亮字段
            val highLightModel = getTitleColorIndexEtc(cursor, searchViewModel)
            searchViewModel.titleColorIndex = highLightModel.titleColorIndex
            searchViewModel.contentColorIndex = highLightModel.contentColorIndex
            searchViewModel.hasHighlight = highLightModel.hasHighlight
            searchViewModel.content = highLightModel.content
            // Rows are added in cursor order, which is the order the provider returned.
            searchResult.pageData.add(searchViewModel)

        }
        return searchResult
    }

}
