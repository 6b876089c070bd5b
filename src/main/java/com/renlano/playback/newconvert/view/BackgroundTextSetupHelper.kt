/*
 * Highlights the focused sentence in one transcript text segment. setUpBackgroundTextView binds
 * the text, tap and selection handlers and margins, and then calls updateSentenceBackground. That
 * method converts sentence offsets stored for the whole content item into offsets inside this
 * view's text. It subtracts the text length before the segment and adds two characters for each
 * mark icon span found in the view, so it must run after the text and its spans are set.
 */
package com.renlano.playback.newconvert.view

import android.text.SpannableString
import android.text.TextUtils
import android.view.ActionMode
import android.view.View
import app.playback.listener.TextViewClickListener
import com.renlano.playback.newconvert.view.TextImageMixLayoutHelper.TextImageMixLayoutDrawAttr
import com.renlano.base.utils.DebugUtil
import app.mark.sort.ConvertContentItem
import app.playback.listener.WeakDrawableSpan

class BackgroundTextSetupHelper {
    /**
     * Draws a highlight only when some sentence is focused and playMatrixMode is false. Sentences
     * are walked in order, so the icon count minusChar only grows and shifts every later sentence.
     */
    fun updateSentenceBackground(
        backgroundTextView: BackgroundTextView,
        item: ConvertContentItem,
        textItemMetaData: ConvertContentItem.TextItemMetaData,
        itemIndex: Int,
        playMatrixMode: Boolean
    ) {
        val subItemList = textItemMetaData.textParagraph
        val hasFocusItem = subItemList?.any { it.isFocused } ?: false
        if (hasFocusItem && !playMatrixMode) {
            var minusChar = 0
            // Sentence offsets count from the start of the whole item, so this length is
            // subtracted to get view offsets. Because endSeq starts here, the first icon check
            // covers view offsets 0..2.
            val textStringLength =
                item.getTextStringLengthBeforeTextImageItemIndex(itemIndex)
            var endSeq = textStringLength
            subItemList?.forEach { subItem ->
                if (subItem.onlyHasSimpleMark) {
                    val tv = backgroundTextView.text
                    // 再判断这个有没有已经被替换成图标，如果被替换了就要算进去
                    val hasFlag =
                        (!TextUtils.isEmpty(tv) && tv is SpannableString) &&
                            tv.getSpans(
                                endSeq - textStringLength,
                                endSeq - textStringLength + 2,
                                WeakDrawableSpan::class.java
                            ).isNotEmpty()
                    DebugUtil.i(
                        TAG,
                        "switchSentenceBackground data has mark start:$endSeq view has flag：$hasFlag"
                    )
                    if (hasFlag) {
                        minusChar++
                    }
                }
                // Each icon found so far adds two characters. Example: textStringLength 100, one
                // icon, and sentence 110..130 give startSeq 112 and endSeq 132, which highlights
                // view offsets 12..32.
                val startSeq = subItem.startCharSeq + 2 * minusChar
                endSeq = subItem.endCharSeq + 2 * minusChar
                if (subItem.isFocused) {
                    backgroundTextView.setHighLightRange(
                        startSeq - textStringLength,
                        endSeq - textStringLength,
                        true,
                        true
                    )
                    val subItemStartCharSeq = subItem.startCharSeq
                    val subItemEndCharSeq = subItem.endCharSeq
                    DebugUtil.i(
                        TAG, "switchSentenceBackground " +
                            "ItemIndex $itemIndex " +
                            "startSeq $startSeq, endSeq $endSeq " +
                            ", subItem.startCharSeq$subItemStartCharSeq, subItem.endCharSeq $subItemEndCharSeq, space ${2 * minusChar} " +
                            ", textLengthBeforeIndex $textStringLength"
                    )
                }
            }
        } else {
            // Resetting both the range and the background leaves no highlight from an earlier call
            // on this view.
            backgroundTextView.setHighLightRange(0, 0, false, true)
            backgroundTextView.background = null
        }
    }

    /**
     * Binds one text segment: its text, the tap that seeks to the tapped sentence, the selection
     * menu, and the focused sentence's highlight. A segment next to a picture gets the drawAttr
     * bubble colour; the first and last segments of a paragraph get its top and bottom margins.
     */
    fun setUpBackgroundTextView(
        item: ConvertContentItem,
        textItemMetaData: ConvertContentItem.TextItemMetaData,
        itemIndex: Int,
        isFirstOne: Boolean,
        isLastOne: Boolean,
        backgroundTextView: BackgroundTextView,
        searchMode: Boolean,
        selectionCallback: ActionMode.Callback?,
        clickListener: ItemClickListener?,
        drawAttr: TextImageMixLayoutDrawAttr
    ) {
        backgroundTextView.text = textItemMetaData.getText()
        backgroundTextView.setOnClickListener(TextViewClickListener(clickListener, item, itemIndex))
        backgroundTextView.customSelectionActionModeCallback = selectionCallback
        // Margins are applied only when the params support them, and the params are set again so
        // the view picks up the new values.
        val params = backgroundTextView.layoutParams as? android.view.ViewGroup.MarginLayoutParams
        params?.let {
            it.topMargin = if (isFirstOne) drawAttr.firstItemTopMargin else 0
            it.bottomMargin = if (isLastOne) drawAttr.lastItemButtomMargin else 0
            backgroundTextView.layoutParams = it
        }
        // searchMode is passed as the playMatrixMode flag, so in search mode the highlight is
        // cleared instead of drawn.
        updateSentenceBackground(backgroundTextView, item, textItemMetaData, itemIndex, searchMode)
    }

    interface ItemClickListener {
        fun onItemClick(v: View?, item: ConvertContentItem?, position: Int)
    }

    companion object {
        private const val TAG = "BackGroundTextViewSetupHelper"
    }
}
