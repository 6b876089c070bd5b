/*
 * Highlights search matches in the converted-text list. Construction puts the parent adapter into
 * search mode, binding is skipped while no items are set, and each decorated match gets a white
 * keyword span and a matching highlighted background range on its text view. Outside callers drive
 * scrolling through the optional focusHighlighter.
 */
package app.convert.search

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import androidx.recyclerview.widget.RecyclerView
import app.popup.TextImageItemAdapter
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.newconvert.view.BackgroundTextView
import searchbean.ConvertSearchBean

class ConvertSearchAdapter(context: Context) : TextImageItemAdapter(context) {

    companion object {
        private const val TAG = "ConvertSearchAdapter"
    }

    /**
     * Set from outside; SearchPositionListener and SearchBottomInsetsCallback give it a
     * searchMatch and call scrollToKeyword. While it is null, nothing scrolls.
     */
    var focusHighlighter: SearchScrollHelper? = null

    init {
        mSearchMode = true
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With no items set, the call returns without binding anything.
        if (mItems == null) {
            return
        }
        super.onBindViewHolder(holder, position)
    }

    override fun decorateHighlight(
        spannableStringBuilder: SpannableStringBuilder?,
        searchMatch: ConvertSearchBean?,
        itemTextContent: BackgroundTextView
    ) {
        DebugUtil.d(TAG, "highlightSearchFocus executed. mConvertSearchCurrentFocus=${mCurrentSearchIndex}")
        // A missing text or match leaves the row undecorated, but the debug log above still runs.
        if (spannableStringBuilder == null || searchMatch == null) return
        val keyWordStr = searchMatch.keyWord
        val index = searchMatch.keyWordIndex
        //关键词白色高亮显示
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(Color.WHITE),
            index,
            index + keyWordStr.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        itemTextContent.setBackgroundAlpha(255)
        // The span end is exclusive, but this range gets the last character's index. For keyword
        // "ab" at index 5, the span covers 5 to 7 and the highlight range covers 5 to 6.
        itemTextContent.setHighLightRange(
            searchMatch.keyWordIndex,
            searchMatch.keyWordIndex + searchMatch.keyWord.length - 1,
            state = true,
            invalidate = false
        )
    }
}
