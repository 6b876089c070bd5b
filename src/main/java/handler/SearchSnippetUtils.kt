/*
 * Builds search results from summary notes. Each note's text is scanned for the keyword and cut to
 * a short snippet around the first hit. The hit positions inside that snippet go to the result for
 * highlighting.
 */
package handler

import com.renlano.base.BaseApplication
import com.renlano.browsefile.R
import com.renlano.base.ext.title
import com.renlano.common.db.NoteDbUtils
import util.LogUtil

class SearchSnippetUtils {

    companion object {
        /**
         * Read once from resources when the companion loads. It is counted from the keyword's
         * start, so it includes the keyword itself.
         */
        private val textLengthAfterKeywords =
            BaseApplication.getAppContext().resources.getInteger(R.integer.search_result_text_length_after_keywords)

        /**
         * Finds the summary notes whose text holds the search word, each as a result carrying its
         * snippet; only the first page asks for them.
         */
        fun trySearchValueFind(map: Map<String, String>): SearchResultWrapper {
            // Spaces are stripped, so "a b" searches for "ab".
            val keyword = map["searchWord"]?.replace(" ", "")
            if (keyword.isNullOrEmpty()) {
                return SearchResultWrapper()
            }
            val found = mutableListOf<SearchViewModel>()
            NoteDbUtils.queryAllNotes().forEach { note ->
                val (snippet, positions) = buildKeywordSnippet(note.noteContent ?: "", keyword)
                val mediaId = note.mediaId.toLongOrNull()
                // A note is skipped when its snippet has no hit or when its mediaId isn't a
                // number.
                if (positions.isNotEmpty() && mediaId != null) {
                    found.add(SearchViewModel().apply {
                        this.mediaId = mediaId
                        filePath = note.mediaPath
                        displayName = note.mediaPath.substringAfterLast('/')
                        title = title(displayName)
                        noteId = note.noteId
                        recordUuid = note.recordUUID
                        content = snippet
                        contentColorIndex = ArrayList(positions)
                        searchValue = keyword
                    })
                }
            }
            LogUtil.logWithValue("trySearchValueFind size ", found.size.toString(), "SearchSnippetUtils")
            return SearchResultWrapper(found, null, found.size)
        }

        fun buildKeywordSnippet(text: String, searchKeyword: String): Pair<String, List<Int>> {

            var startIndex: Int
            val keywordStart =
                text.indexOf(searchKeyword).takeIf { it >= 0 } ?: return Pair("", emptyList())
            var needPrefix = true
            //关键字前保留10个字符
            startIndex = keywordStart - 10
            // needPrefix is false when the keyword starts within the first ten characters,
            // including exactly at index 10. In that case the snippet starts at the beginning of
            // the text.
            if (startIndex <= 0) {
                needPrefix = false
            }
            if (startIndex < 0) {
                startIndex = 0
            }
            // endIndex is clamped to the text length so substring never overruns.
            var endIndex = (keywordStart) + textLengthAfterKeywords
            if (endIndex > text.length) {
                endIndex = text.length
            }
            val result = if (needPrefix) {
                // Drops the first three of the ten leading characters and passes "..." with the
                // rest to LogUtil.concat. For keywordStart 16, the kept text starts at index 9,
                // which is seven characters before the keyword.
                val textSubString = text.substring(startIndex + 3, endIndex)
                LogUtil.concat("...", textSubString)
            } else {
                text.substring(startIndex, endIndex)
            }
            //重新生成snippet的关键字的index
            var curPos = result.indexOf(searchKeyword)
            val snippetKeywordChars = ArrayList<Int>()
            // Finds every non-overlapping hit in the snippet. The search resumes after each match,
            // so "aa" in "aaaa" gives 0 and 2.
            while (curPos >= 0) {
                snippetKeywordChars.add(curPos)
                val lastPos = curPos
                curPos = result.indexOf(searchKeyword, lastPos + searchKeyword.length)
            }
            return Pair(result, snippetKeywordChars)
        }
    }
}
