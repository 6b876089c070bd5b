/*
 * Carries the state of one search result on top of RecordItem: highlight positions, snippet,
 * keyword and a cached file-existence flag. It also turns that state into a play model marked as
 * coming from search.
 */
package handler

import accessibility.RecordItem
import com.renlano.browsefile.search.load.center.databean.SearchInsertExtendBean
import com.renlano.common.databean.StartPlayModel

class SearchViewModel : RecordItem() {
    var allContains: Boolean = false
    var titleColorIndex: ArrayList<Int> = ArrayList()
    /**
     * Start index of each keyword hit within content, as SearchSnippetUtils fills them.
     */
    var contentColorIndex: ArrayList<Int> = ArrayList()
    var extraColorIndex: ArrayList<Int> = ArrayList()
    var content: String? = null
    var searchValue: String? = null
    var searchTag: String? = null
    var extendBean: SearchInsertExtendBean? = null
    var isFromCenter: Boolean = false
    /**
     * Whether the result has highlighted text beyond its name.
     */
    var hasHighlight: Boolean = false
    /**
     * Null means not yet checked. FileExistChecker checks again while it is null or true and keeps
     * false for good.
     */
    var cachedFileExist :Boolean? = null
    var isBrowsing: Boolean = false
    /**
     * Whether the recording's transcript is complete.
     */
    var completed: Boolean = false
    /**
     * The summary note of the recording, when the search found one.
     */
    var noteId: String? = null
    var recordUuid: String? = null

    override fun toStartPlayModel(
        autoPlay: Boolean,
        position: Long?,
        isAiRecording: Boolean?
    ): StartPlayModel {
        return super.toStartPlayModel(autoPlay, position, isAiRecording).apply {
            isFromSearch = true
            browseSearchWord = searchValue ?: ""
            // Position 1 is chosen only for results from center whose content is not blank and
            // whose title has no highlight. Every other case opens at 0.
            selectPosInPlayback = if (isFromCenter) {
                if (content.isNullOrBlank() || titleColorIndex.isNotEmpty()) 0 else 1
            } else {
                0
            }
        }
    }

    override fun toString(): String {
        return "ItemSearchViewModel(allContains=$allContains, " +
                "titleColorIndex=$titleColorIndex, contentColorIndex=$contentColorIndex, " +
                "content=$content, searchValue=$searchValue, isFromCenter=$isFromCenter" +
                ")"
    }
}
