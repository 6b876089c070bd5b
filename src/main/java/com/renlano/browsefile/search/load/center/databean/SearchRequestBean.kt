/*
 * Holds one search request: keyword, paging and index, plus default match strategies, highlighters
 * and sort rules that are filled in when the object is built. Property initializers run top to
 * bottom, so isFromOtherApp and the two length values are ready before searchStrategy and
 * highlight read them. Transient fields stay out of serialized output, and toString leaves out
 * taskID and useSnapshot.
 */
package com.renlano.browsefile.search.load.center.databean

import androidx.annotation.Keep

import com.renlano.base.BaseApplication
import com.renlano.browsefile.R
import com.renlano.browsefile.search.load.center.CenterDbUtils
import neutron.NeutronSupport

@Keep
data class SearchRequestBean(
    var keyword: String,
    var pageNum: Int = 1,
    var pageSize: Int = 100,
    @Transient val isFromOtherApp: Boolean
) {
    /**
     * Read from the app resources on every construction, so the application context must already
     * exist; this value only feeds the highlight extras.
     */
    @Transient
    val SEARCH_RESULT_CHAR_LENGTH_BEFORE_KEYWORD =
        BaseApplication.getAppContext().resources
            .getInteger(R.integer.search_result_text_length_before_keywords)
    @Transient
    val SEARCH_RESULT_CHAR_LENGTH_AFTER_KEYWORD =
        BaseApplication.getAppContext().resources
            .getInteger(R.integer.search_result_text_length_after_keywords)
    var index = "recorder"
    var taskID = ""//每个搜索请求的唯一ID
    var filterBy: FilterBean? = null
    var useSnapshot = true
    /**
     * Starts with two name-matching fields at boost 1000.0. Content fields are added only for
     * in-app searches, so a request has two, four or five fields.
     */
    var searchStrategy: SearchStrategy = SearchStrategy().apply {
        searchFields.add(
            SearchFields(
                "RecorderSplitAndExtendsPinYin",
                "display_name_search",
                1000.0
            )
        )
        searchFields.add(
            SearchFields(
                "RecorderSubStringAndIntersection",
                "display_name_subString",
                1000.0
            )
        )
        if (!isFromOtherApp) {
            // 共享搜索时，不使用内容匹配的策略
            searchFields.add(SearchFields("RecorderSplitAndIntersection", "text_content", 0.6))
            searchFields.add(
                SearchFields(
                    "RecorderSingleCharSplitAndIntersection",
                    "text_content_character",
                    0.5
                )
            )
            // Because this is a runtime check, two in-app requests for the same keyword can carry
            // four or five fields.
            if (CenterDbUtils.isSupportDoubleCharStrategy()) {
                // 命中中台双字策略时添加
                searchFields.add(
                    SearchFields(
                        "DoubleCharAndIntersectionStrategy",
                        "text_content_double_character",
                        0.6
                    )
                )
            }
        }
    }
    /**
     * The second highlighter's extras join the two resource lengths as "before,after". Moving
     * those properties below this one would leave them at 0 here.
     */
    var highlight: List<Highlight> = mutableListOf<Highlight>().apply {
        add(Highlight("RecorderHighlighter", "display_name"))
        add(
            Highlight(
                "RecorderHighlighter",
                "highlight",
                "$SEARCH_RESULT_CHAR_LENGTH_BEFORE_KEYWORD,$SEARCH_RESULT_CHAR_LENGTH_AFTER_KEYWORD"
            )
        )
    }
    /**
     * Rules apply in list order. The summary-flag rule goes first only when NeutronSupport reports
     * support, so the list holds two or three rules.
     */
    var sortBy: List<SortRule> = mutableListOf<SortRule>().apply {
        if (NeutronSupport.isSupported()) {
            add(SortRule("CommonBriefSorter","summary_text_flag","desc"))
        }
        add(SortRule("BasicScoreSorter", "domain", "desc"))
        add(SortRule()) // 最后根据录音创建时间排序
    }

    override fun toString(): String {
        return "SearchRequestBean(keyword='$keyword', pageNum=$pageNum, pageSize=$pageSize, " +
            "index='$index', filterBy=$filterBy, searchStrategy=$searchStrategy, " +
            "highlight=$highlight, sortBy=$sortBy)"
    }

    data class SearchStrategy(
        val searchFields: MutableList<SearchFields> = mutableListOf(),
        val fieldRelation: String = "UnionFieldStrategy"
    )

    data class SearchFields(val strategy: String, val fieldName: String, val fieldBoost: Double)

    data class StatisticsItem(val stat: String, val field: String)

    /**
     * Only value has no default, so a filter needs just the value to match.
     */
    data class FilterBean(
        val field: String = "bucket_filter",
        val method: String = "Equal",
        var value: String
    )

    data class Highlight(val highlighter: String, val field: String, val extras: String? = null)

    data class SortRule(
        val sorter: String = "TimestampPayloadSorter",
        val field: String = "payload",
        var type: String = "desc"
    )

}
