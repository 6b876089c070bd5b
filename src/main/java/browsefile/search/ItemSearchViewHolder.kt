/*
 * Binds one in-app search result row. The constructor points the base holder's view fields at this
 * layout and then binds listeners. prepareViews takes the item stored by setItemViewModel and
 * paints the name with match highlights. It then scales the text sizes and shows or hides the
 * summary and transcript excerpts depending on which matched texts the item carries. Highlight
 * positions come from index lists on SearchViewModel. Depending on flags, they are read as one
 * start/end pair, as consecutive pairs, or as single-character positions.
 */
package browsefile.search

import accessibility.BrowseCallback
import accessibility.PlayInfoViewHolder
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import browsefile.binding.BrowsePlayInfoBaseBinding
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.renlano.base.BaseApplication
import com.renlano.base.ext.title
import com.renlano.base.utils.ToastManager
import com.renlano.browsefile.R.color
import com.renlano.browsefile.R.dimen
import com.renlano.common.R
import com.renlano.common.utils.CoroutineUtils
import com.support.appcompat.R.attr
import handler.FileExistChecker
import handler.SearchViewModel

class ItemSearchViewHolder(binding: BrowsePlayInfoBaseBinding, callback: BrowseCallback) :
    PlayInfoViewHolder<BrowsePlayInfoBaseBinding, SearchViewModel>(binding, callback) {

    override val itemName: String = "ItemSearchView"
    private val primaryColor: Int = COUIContextUtil.getAttrColor(context, attr.couiColorPrimary, Color.TRANSPARENT)
    private val titleColor: Int = COUIContextUtil.getColor(context, color.item_record_title_color)
    private val playProgressTextSize = BaseApplication.getAppContext().resources.getDimension(dimen.text_item_play_progress_size)
    private val searchResultTextSize = BaseApplication.getAppContext().resources.getDimension(dimen.text_search_result_text_size)
    private val defaultFontSize = BaseApplication.getAppContext().resources.getDimension(com.renlano.common.R.dimen.default_font_size)
    private val largeTextSize = BaseApplication.getAppContext().resources.getDimension(com.renlano.common.R.dimen.sp18)

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * The base-class view fields must be assigned before super.bindListeners, so the listeners
     * attach to this layout's views.
     */
    init {
        recordInfo = binding.recordInfoBinding
        summaryAndPlay = binding.summaryPlayBinding
        playArea = summaryAndPlay.playAreaBinding
        playInfoLayout = binding.playInfoLayout
        itemContainer = binding.cardView
        super.bindListeners()

        // Each view referenced by the summary group forwards its click to the row itself, so
        // tapping any part of the excerpt acts like tapping the row.
        binding.searchTextBinding.groupSummaryInfo.referencedIds.let {
            for (id in it) {
                binding.searchTextBinding.convertRoot.findViewById<View>(id)?.setOnClickListener { itemView.performClick() }
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        binding.cardView.onRelease()
    }

    /**
     * Styles the prefix with the title color and a condensed medium font. The match indexes are
     * relative to ownerText, so they are shifted by the prefix length; a null list means no
     * highlights. For example, a 9-character prefix with indexes [2,5] highlights positions 11 to
     * 14.
     */
    private fun createHighlightedText(prefix: String, ownerText: String, colorIndexes: ArrayList<Int>?): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(prefix + ownerText)
        spannable.setSpan(ForegroundColorSpan(titleColor), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(TypefaceSpan("sans-serif-condensed-medium"), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        applyHighlightSpans(spannable, prefix.length, spannable.length, colorIndexes ?: arrayListOf())
        return spannable
    }

    private fun applyHighlightSpans(
        spannable: SpannableStringBuilder,
        offset: Int,
        textLength: Int,
        colorIndexes: ArrayList<Int>
    ) {
        // Reads the list as start/end pairs; a trailing unpaired index is ignored because start +
        // 1 must stay below the size. Both bounds are capped at textLength. For example, [0,3,7,9]
        // with offset 0 and length 8 gives spans 0..3 and 7..8.
        var start = DEFAULT_INDEX
        while (start + 1 < colorIndexes.size) {
            var startIndex = colorIndexes[start] + offset
            var endIndex = colorIndexes[start + 1] + offset
            if (startIndex >= textLength) {
                startIndex = textLength
            }

            if (endIndex >= textLength) {
                endIndex = textLength
            }
            spannable.setSpan(ForegroundColorSpan(primaryColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            start += 2
        }
    }

    /**
     * A true result from the checker, run through CoroutineUtils.safeCheck with false as the
     * fallback argument, means the file is present. Any other outcome shows a toast and reports
     * the file as missing.
     */
    override fun isFileMissing(): Boolean {
        if (CoroutineUtils.safeCheck(FileExistChecker(itemViewModel), false)) {
            return false
        }
        ToastManager.showShortToast(BaseApplication.getAppContext(), R.string.record_file_not_exist)
        return true
    }

    /**
     * Returning false leaves the long press unconsumed, so search rows have no long-press action.
     */
    override fun onItemLongClick(v: View): Boolean {
        return false
    }

    override fun onBindViews() {
        super.onBindViews()
        updateSummaryButton(false)
    }

    override fun <D> setItemViewModel(item: D) {
        // Throws ClassCastException for any other type. status holds the Activity task id written
        // by SearchAdapter.onBindViewHolder.
        itemViewModel = item as SearchViewModel
        itemPosition = itemViewModel.status
    }

    override fun prepareViews() {
        binding.setSummaryInfo(itemViewModel)
        recordInfo.timeText.run {
            // Uses the item name, then title(displayName), then an empty string.
            val text = itemViewModel.itemName ?: title(itemViewModel.displayName) ?: ""
            val textLength = text.length
            val spannable = SpannableStringBuilder(text)
            val colorIndex = itemViewModel.titleColorIndex
            // In this mode only the first pair is used. Its end is clamped in place, which changes
            // the model's own list. A span is set only when end exceeds start.
            if (itemViewModel.allContains) {
                //匹配结束位置不超过文件名长度
                if (colorIndex.size > 1 && colorIndex[1] >= textLength) {
                    colorIndex[1] = textLength
                }
                if (colorIndex.size > 1 && colorIndex[1] > colorIndex[0]) {
                    spannable.setSpan(ForegroundColorSpan(primaryColor), colorIndex[0], colorIndex[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else if (itemViewModel.isFromCenter) {//支持全局搜索文件名中文字高亮
                applyHighlightSpans(spannable, 0, textLength, colorIndex)
            } else {
                // Each index marks one character. For example, index 4 in a 10-character name
                // highlights 4..5; an index at or past the length yields an empty span at the end.
                for (index in colorIndex) {
                    val startIndex = if (index >= textLength) textLength else index
                    val endIndex = if (index + 1 >= textLength) textLength else index + 1
                    spannable.setSpan(ForegroundColorSpan(primaryColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            setText(spannable)
        }
        setAdaptiveTextSize(binding.recordInfoBinding.timeText, largeTextSize)
        setAdaptiveTextSize(binding.recordInfoBinding.titleText, defaultFontSize)
        setAdaptiveTextSize(binding.recordInfoBinding.sizeText, defaultFontSize)
        setAdaptiveTextSize(binding.recordInfoBinding.subtitleText, defaultFontSize)
        setAdaptiveTextSize(binding.searchTextBinding.summaryText, searchResultTextSize)
        setAdaptiveTextSize(binding.searchTextBinding.convertText, searchResultTextSize)
        setAdaptiveTextSize(binding.playInfoLayout.progressView, playProgressTextSize)
        setAdaptiveTextSize(binding.playInfoLayout.totalDurationView, playProgressTextSize)

        val convertText = itemViewModel.content
        val summaryText = itemViewModel.searchTag
        // The spacer takes the excerpt's place, so rows without matched text keep their layout.
        if (convertText.isNullOrEmpty() && summaryText.isNullOrEmpty()) {
            //若无摘要、无转写，隐藏摘要信息部分，显示空白部分
            binding.searchTextBinding.convertRoot.visibility = View.GONE
            binding.playSpace.visibility = View.VISIBLE
        } else {
            binding.searchTextBinding.convertRoot.visibility = View.VISIBLE
            binding.playSpace.visibility = View.GONE
            // The divider separates the summary and transcript lines, so it is shown only when
            // both texts are present.
            binding.searchTextBinding.dividerLine.visibility =
                if (convertText.isNullOrEmpty() || summaryText.isNullOrEmpty()) View.GONE else View.VISIBLE

            // The row shows searchTag, highlighted with extraColorIndex. The group still needs the
            // model's summary to be non-empty.
            if (summaryText.isNullOrEmpty() || itemViewModel.summary.isNullOrEmpty()) {
                binding.searchTextBinding.groupSummaryInfo.visibility = View.GONE
            } else {
                binding.searchTextBinding.groupSummaryInfo.visibility = View.VISIBLE
                binding.searchTextBinding.summaryText.text = createHighlightedText(
                    context.getString(R.string.summary_with_colon),
                    summaryText,
                    itemViewModel.extraColorIndex
                )
            }
            // The more icon follows the transcript line's visibility.
            if (convertText.isNullOrEmpty()) {
                binding.searchTextBinding.convertText.visibility = View.GONE
                binding.searchTextBinding.convertMoreIcon.visibility = View.GONE
            } else {
                //显示转文文字，设置搜索关键词高亮
                binding.searchTextBinding.convertText.text =
                    createHighlightedText(context.getString(R.string.convert_with_colon), convertText, itemViewModel.contentColorIndex)
                binding.searchTextBinding.convertText.visibility = View.VISIBLE
                binding.searchTextBinding.convertMoreIcon.visibility = View.VISIBLE
            }
        }
    }

}
