/*
 * Brings a search hit into view in a transcript list and hides the soft keyboard once the user
 * starts dragging. scrollToKeyword reads searchMatch and the view model's search results, then
 * rebuilds the text of the matched item. It lays that text out in a hidden measuring TextView to
 * find the pixel top of the keyword's line, and posts a scroll runnable with the item index and
 * that offset. The constructor casts the recycler view's adapter and layout manager, so both must
 * already be a ConvertSearchAdapter and a LinearLayoutManager. scrollListener only takes effect
 * once a caller registers it on a RecyclerView.
 */
package app.convert.search

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playback.convert.PlaybackConvertViewModel
import com.heytap.cloudkit.libsync.io.scheduler.ScrollOrSchedulerRunnable
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.R
import searchbean.ConvertSearchBean

class SearchScrollHelper(
    private val container: ViewGroup,
    private val state: PlaybackConvertViewModel,
    internal val recyclerView: COUIRecyclerView
) {
    private val context: Context = container.context
    private var measureTextView: TextView? = null
    /**
     * Looked up lazily, so the system service is fetched only on the first drag.
     */
    private val inputMethodManagerLazy: Lazy<InputMethodManager> = lazy {
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
    /**
     * Must be set before scrollToKeyword runs; while it is null that method returns without
     * scrolling.
     */
    var searchMatch: ConvertSearchBean? = null
    internal val scrollListener = ScrollListener()
    private val adapter: ConvertSearchAdapter =
        recyclerView.adapter as ConvertSearchAdapter
    val layoutManager: LinearLayoutManager =
        recyclerView.layoutManager as LinearLayoutManager
    inner class ScrollListener :
        RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            super.onScrollStateChanged(
                recyclerView,
                newState
            )
            DebugUtil.d(
                "SearchScrollHelper",
                "onScrollStateChanged $newState"
            )
            // Only the change into dragging hides the keyboard; settling and idle states are
            // ignored.
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                val isActive =
                    inputMethodManagerLazy.value.isActive
                if (isActive) {
                    DebugUtil.d(
                        "SearchScrollHelper",
                        "hide softInput"
                    )
                    inputMethodManagerLazy.value.hideSoftInputFromWindow(
                        this@SearchScrollHelper.recyclerView.windowToken,
                        InputMethodManager.RESULT_UNCHANGED_SHOWN
                    )
                }
            }
        }
    }

    /**
     * 根据关键词定位item
     */
    fun scrollToKeyword() {
        // These fallbacks are never used for scrolling, because the method returns at the null
        // check below.
        val textItemIndex = searchMatch?.textItemIndex ?: 0
        val keyWordIndex = searchMatch?.keyWordIndex ?: 0
        val keyWord: String = searchMatch?.keyWord ?: ""
        // Returns early when the view model holds no results.
        val dataSource = state.searchResults ?: return
        if (searchMatch == null) return
        var realTextContent = ""
        var startSeq = 0
        var hasFound = false
        dataSource.run {
            // Only the first result whose first component equals textItemIndex is used; if none
            // matches, realTextContent stays empty and nothing scrolls.
            firstOrNull { it.first == textItemIndex }?.let { data ->
                data.second.textParagraph?.forEach { text ->
                    if (text.onlyHasSimpleMark && !hasFound) {
                        // The rebuilt text gets a two-character "□ " prefix for this piece, so
                        // startSeq moves by 2 to keep pointing at the same character; after the
                        // match no prefix is counted.
                        startSeq += 2
                        realTextContent += "□ "
                    }
                    // The whole keyword span must fit inside this piece. Example: a piece spanning
                    // 10..30, keyWordIndex 14 and a 3-letter keyword give 17 ≤ 30, so startSeq
                    // grows by 4.
                    if (keyWordIndex >= text.startCharSeq && (keyWordIndex + keyWord.length) <= text.endCharSeq) {
                        hasFound = true
                        startSeq += (keyWordIndex - text.startCharSeq)
                        realTextContent += text.text
                    } else {
                        if (!hasFound) {
                            // Before the match, every earlier piece's full length counts toward
                            // the keyword's offset in the rebuilt text.
                            startSeq += text.text.length
                        }
                        realTextContent += text.text
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(realTextContent)) {
            val inputString = realTextContent
            if (measureTextView == null) {
                // Found once and cached for later calls.
                measureTextView = container.findViewById(R.id.measureTextView)
            }
            measureTextView?.text = inputString
            val startSeq = startSeq
            // If the view has no layout, dataLine is null, rect stays empty and the offset below
            // is 0.
            val dataLine = measureTextView?.layout?.getLineForOffset(startSeq)
            val rect = Rect()
            dataLine?.let {
                measureTextView?.layout?.getLineBounds(it, rect)
            }
            // Top pixel of the keyword's line inside the item's paragraph, passed on as the scroll
            // offset.
            val keyWordOffset = rect.top
            // Cleared so the measuring view keeps no leftover text.
            measureTextView?.text = ""
            DebugUtil.i(
                "SearchScrollHelper",
                "getKeyWordOffset inputString $inputString, startSeq $startSeq"
            )
            DebugUtil.i(
                "SearchScrollHelper",
                "updateByKeyWord executed. realTextContent=${realTextContent}, startSeq=$startSeq, offset=$keyWordOffset"
            )
            // With 5 items, index 3 scrolls and index 4 does not.
            if (textItemIndex + 1 < adapter.getItemCount()) {
                // Halts any fling in progress, so the posted scroll starts from rest.
                recyclerView.stopScroll()
                recyclerView.post(
                    ScrollOrSchedulerRunnable(
                        this,
                        textItemIndex,
                        keyWordOffset,
                        1
                    )
                )
            }
        }
    }
}
