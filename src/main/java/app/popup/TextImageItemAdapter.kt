/*
 * Shows a transcribed recording as one scrolling list: a header row, then one row per text, image
 * or time-divider entry of mItems, then a fixed-height blank footer. Adapter position p maps to
 * mItems index p - 1, and findParagraphIndex links each row back to the paragraph in mParagraphs
 * whose mTextOrImageItems contains that entry. Every time, text and image holder created is kept
 * in mViewHolders, so expand/collapse animations and refreshSearchResults can reach rows outside
 * RecyclerView's own bind cycle; detaching from the RecyclerView cancels and forgets them. Tapping
 * text turns the tapped character offset into a sentence start time and posts it to the player
 * handler, and tapping an image opens a viewer over every paragraph image ordered by time. On
 * bind, search hits from mSearchResults are painted as spans, and the hit at mCurrentSearchIndex
 * also goes through the overridable decorateHighlight.
 */
package app.popup

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.convert.ConvertListUtil
import app.convert.search.SearchHelper
import app.device.CloudHelper
import app.mark.sort.ConvertContentItem
import app.mark.sort.ConvertContentItem.ImageMetaData
import app.mark.sort.ConvertContentItem.TextItemMetaData
import app.mark.sort.ConvertContentItem.TextOrImageItem
import app.mark.sort.ConvertContentItem.TimerDividerMetaData
import app.photoviewer.PhotoViewerLauncher
import app.playback.listener.WeakDrawableSpan
import app.player.MediaPlayerController
import com.google.android.material.imageview.ShapeableImageView
import com.renlano.base.BaseApplication
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.PathInterpolatorHelper
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.playback.newconvert.keyword.GalbeDorGroup
import com.renlano.playback.newconvert.view.AnimateSpeakerLayout
import com.renlano.playback.newconvert.view.BackgroundTextSetupHelper
import com.renlano.playback.newconvert.view.BackgroundTextSetupHelper.ItemClickListener
import com.renlano.playback.newconvert.view.BackgroundTextView
import com.renlano.playback.newconvert.view.MarkImageCallbacks
import com.renlano.playback.newconvert.view.MarkImageCallbacks.MarkImageListener
import com.renlano.playback.newconvert.view.TextImageMixLayoutHelper.TextImageMixLayoutDrawAttr as MarkItemLayoutDrawAttr
import galbedor.anim.KeyWordAnimators
import keyword.ConditionChecker
import searchbean.ConvertSearchBean
import java.util.function.Consumer

/**
 * context may be null; init then reads its dimensions and theme color from the application context
 * instead.
 */
open class TextImageItemAdapter(var context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only one header holder is ever built: onCreateViewHolder hands back this instance once it
     * exists.
     */
    var mHeaderViewHolder: HeaderViewHolder? = null
    /**
     * Set only through setKeywordAndTime; onBindViewHolder passes it through title() and shows the
     * result in the header's name view.
     */
    private var mSearchKeyword = ""
    private var mTimeText: CharSequence = ""
    /**
     * Its results list holds hits for all text items; each bind keeps the hits whose textItemIndex
     * equals that row's mItems index.
     */
    var mSearchResults: SearchHelper? = null
    // 点击事件监听
    var mClickListener: OnItemClickListener? = null
    // 当前数据源
    var mItems: List<TextOrImageItem>? = null
    // 列表
    val mViewHolders: ArrayList<ConvertViewHolder> = ArrayList()
    /**
     * Compared with a hit's index in the full results list, not within one row; -1 matches no
     * index, so no hit is focused.
     */
    var mCurrentSearchIndex = -1
    /**
     * Hides the header keyword group, is passed to the text setup helper, and turns on the
     * shifting of the view's own highlight range when flag markers are inserted.
     */
    var mSearchMode = false
    /**
     * No-op hook, called only for the focused hit, after that hit's base highlight span is already
     * in the builder.
     */
    open fun decorateHighlight(sb: SpannableStringBuilder?, result: ConvertSearchBean?, itemTextContent: BackgroundTextView) {
    }

    var mKeyWords: ArrayList<String> = ArrayList()
    /**
     * Given to the header keyword group as its click listener on every header bind.
     */
    var mKeyWordChecker: ConditionChecker? = null

    /**
     * Used here only to hide the search bar after a text tap.
     */
    var mHost: ContentScrollHelper? = null
    /**
     * Read by every holder's bind() so that freshly bound rows start at the resting position of
     * the current state instead of animating.
     */
    var mIsExpanded: Boolean = false

    /**
     * Source for paragraph lookup, the image viewer's image list and the role names in mRoles.
     */
    var mParagraphs: List<ConvertContentItem>? = null
    /**
     * One shared span object; the bind code wraps it with CharacterStyle.wrap for each hit,
     * because setting the same object twice on a Spannable moves the span instead of adding a
     * second one.
     */
    val mHighlightSpan = ForegroundColorSpan(BaseApplication.getAppContext().resources.getColor(
        com.renlano.playback.R.color.convert_search_result_highlight_foreground))
    /**
     * Built once in init and handed to both the text and the image setup helpers, so all rows
     * share the same margins, corner radius and flag color.
     */
    var drawAttr: MarkItemLayoutDrawAttr
    init {
        val convertContext = context ?: BaseApplication.getAppContext()
        val firstItemTopMargin = convertContext.resources.getDimensionPixelSize(
            com.renlano.playback.R.dimen.mix_image_text_layout_first_top_margin)
        val lastItemBottomMargin = convertContext.resources.getDimensionPixelSize(
            com.renlano.playback.R.dimen.mix_image_text_layout_last_buttom_margin)
        val marginBetweenImageAndText = convertContext.resources.getDimensionPixelSize(
            com.renlano.playback.R.dimen.mix_image_margin_between_image_and_text)
        val marginBetweenTextAndImage = convertContext.resources.getDimensionPixelSize(
            com.renlano.playback.R.dimen.mix_image_margin_between_text_and_image)
        val marginBetweenImages = convertContext.resources.getDimensionPixelSize(
            com.renlano.playback.R.dimen.mix_image_margin_between_image_and_image)

        val roundCornerRadius = convertContext.resources.getDimension(
            com.renlano.playback.R.dimen.round_cornor_radius)
        val typedValue = TypedValue()
        // With resolveRefs true the attribute is followed to its final value, so typedValue.data
        // holds the color int stored in drawAttr.
        convertContext.theme.resolveAttribute(com.support.appcompat.R.attr.couiColorPrimary, typedValue, true)
        val sentenceFlagColor = typedValue.data
        val attr = MarkItemLayoutDrawAttr(firstItemTopMargin, lastItemBottomMargin, marginBetweenImageAndText,
            marginBetweenTextAndImage, marginBetweenImages, roundCornerRadius, sentenceFlagColor)
        DebugUtil.i("TextImageMixLayout", "parce attr drawAttr $attr")
        drawAttr = attr
    }

    /**
     * Given to BackgroundTextSetupHelper for every text row; turns the character tapped in one
     * text item into a playback time.
     */
    var mTextClickListener: ItemClickListener = object : ItemClickListener{
        override fun onItemClick(v: View?, convertContentItem: ConvertContentItem?, currentItemIndex: Int) {
            if(v !is BackgroundTextView) {
                return
            }

            val off = v.offset
            val len = convertContentItem?.textContent?.length
            DebugUtil.i("TextImageItemAdapter", "OnClick, off = $off, len=$len, currentItemIndex $currentItemIndex")

            var seekTime = -1L
            // An offset of 0 returns here as well, so a tap on the first character never seeks.
            if (v.offset <= 0 || convertContentItem == null) {
                return
            }
            // The view holds only one text item of the paragraph; adding the length of the text
            // before this item gives an offset in the same space as the sub-sentences'
            // startCharSeq and endCharSeq.
            val stringLengthBefore =
                convertContentItem.getTextStringLengthBeforeTextImageItemIndex(currentItemIndex)
            var start = v.offset + stringLengthBefore
            val listSubSentence = convertContentItem.listSubSentence
            val size = listSubSentence?.size ?: 0

            if (size <= 0) {
                DebugUtil.e("BeanConvertTextUtil", "===>genStartPlayTime, item is null!")
            } else if (start < 0) {
                DebugUtil.e("BeanConvertTextUtil", "===>genStartPlayTime, start < 0!")
            } else {
                // 找到点击段落在listSubSentence中的位置
                for (i in convertContentItem.listSubSentence!!.indices) {
                    val subSentence = convertContentItem.listSubSentence!![i]
                    if (subSentence.onlyHasSimpleMark) {
                        // Each sentence that carries only a simple mark is shown behind a
                        // two-character flag prefix (inserted in onBindViewHolder), so 2 is
                        // removed per such sentence reached. Example: view offset 10 plus 0
                        // before, with one flagged sentence reached, gives 8. The removal happens
                        // before the range test, so it also counts the flag of the sentence that
                        // is hit.
                        start -= 2
                    }
                    // Both ends are inclusive, so a character on a shared boundary goes to the
                    // earlier sentence.
                    if (start in subSentence.startCharSeq..subSentence.endCharSeq) {
                        seekTime = subSentence.time.toLong()
                        break
                    }
                    // Reached only when the loop reaches the last sentence without a match.
                    if (i == convertContentItem.listSubSentence!!.size - 1) {
                        DebugUtil.e("BeanConvertTextUtil", "===>genStartPlayTime, find not result")
                    }
                }
            }
            // seekTime is still -1 when there are no sub-sentences, the start is negative or no
            // range matched.
            if(seekTime < 0){
                DebugUtil.e(TAG, "===>seekTime < 0!")
                return
            }
            DebugUtil.i(TAG, "===>seekTime = $seekTime")

            // 通知播放器跳转到seekTime
            playbackHandlerHolder?.playHandler?.let {
                // Message what = 2 with the time in ms as obj; nothing is sent when there is no
                // controller or handler, but the search bar below is still hidden.
                val msg = it.obtainMessage(2)
                msg.obj = seekTime
                msg.sendToTarget()
            }
            // 点击快链 收起搜索栏
            mHost?.playbackConvertViewModel?.isSearchVisible?.value = false
        }
    }

    var mImageClickListener: MarkImageListener = object : MarkImageListener{
        override fun onMarkImageBound(imageView: ImageView, currentDataBean: MarkDataBean) {
            // Gathers the image bean of every ImageMetaData in every paragraph, so the viewer can
            // page across all images of the recording, not just those of one paragraph.
            val paragraphs = ArrayList<MarkDataBean>()
            mParagraphs?.also {
                it.forEach { paragraph ->
                    paragraph.mTextOrImageItems?.filter { item ->
                        item is ImageMetaData
                    }?.map { item ->
                        (item as ImageMetaData).imageItem?.let { markImageItem ->
                            paragraphs.add(markImageItem)
                        }
                    }
                }
            }
            if (paragraphs.size > 1) {
                // Orders images by their time so viewer paging follows the recording.
                paragraphs.sortWith(compareBy { it.timeInMills })
            }
            // Found with equals(); gives -1 when the tapped bean is not in the gathered list.
            val index = paragraphs.indexOf(currentDataBean)
            PhotoViewerLauncher.startWithBigImage(imageView.context, paragraphs, index, imageView, null)
        }

    }

    /**
     * The base version stores only keyword and time; roleRecognizeState and language are left to
     * overrides. Nothing is redrawn here; the header shows the new values on its next bind.
     */
    open fun setKeywordAndTime(
        keyword: String,
        time: CharSequence,
        roleRecognizeState: String? = null,
        language: String? = null
    ) {
        mSearchKeyword = keyword
        mTimeText = time
    }

    /**
     * Position 0 is the header, the last position is the footer, and the rest map to
     * mItems[position - 1]. Example: 3 items give itemCount 5, rows 1 to 3 are content and row 4
     * is the footer. Any entry that is neither text nor image is drawn as a time divider.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position < 1 -> {
                FLAG_HEADER
            }
            position + 1 == itemCount -> {
                FLAG_EMPTY_VIEW
            }
            mItems?.get(position - 1) is TextItemMetaData -> {
                return FLAG_TEXT_ITEM
            }
            mItems?.get(position - 1) is ImageMetaData -> {
                return FLAG_IMAGE_ITEM
            }
            else -> {
                FLAG_TIME_LINE_ITEM
            }
        }
    }

    /**
     * Header and footer appear once per list, so their pools hold at most one holder each.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // 限定header和空白view的缓存池大小为1
        recyclerView.recycledViewPool.setMaxRecycledViews(FLAG_HEADER, 1)
        recyclerView.recycledViewPool.setMaxRecycledViews(FLAG_EMPTY_VIEW, 1)
        // Turns off RecyclerView's default add, remove and change animations; rows are moved only
        // by the holders' own animations.
        recyclerView.itemAnimator = null
    }

    /**
     * Content holders are appended to mViewHolders when created and are not removed when recycled;
     * the list is emptied only in onDetachedFromRecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            FLAG_TIME_LINE_ITEM -> {
                // time line holder
                val holder = TimeViewHolder(parent)
                mViewHolders.add(holder)
                holder
            }
            FLAG_TEXT_ITEM -> {
                // text holder
                val holder = TextViewHolder(parent)
                mViewHolders.add(holder)
                holder
            }
            FLAG_IMAGE_ITEM -> {
                val holder = ImageViewHolder(parent)
                mViewHolders.add(holder)
                holder
            }
            FLAG_EMPTY_VIEW -> {
                // The footer is a plain dp40-tall View; it is not tracked in mViewHolders and
                // takes no data.
                val view = View(parent.context)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    BaseApplication.getAppContext().resources.getDimensionPixelSize(com.renlano.common.R.dimen.dp40))
                EmptyViewHolder(view)
            }
            else -> {
                // Header holder
                val holder = mHeaderViewHolder ?: HeaderViewHolder(parent)
                mHeaderViewHolder = holder
                holder
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Stops running row animations before the holders are forgotten, so none keep going after
        // the list lets go of this adapter.
        mViewHolders.forEach { it.cancelAnimation() }
        mViewHolders.clear()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if(holder is TextViewHolder) {
            // 先禁用再启用，重置文本视图的状态
            holder.contentTextView.setEnabled(false)
            holder.contentTextView.setEnabled(true)
        }
    }

    /**
     * Only logs the holder's positions.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val absoluteAdapterPosition = holder.absoluteAdapterPosition
        val layoutPosition = holder.getLayoutPosition()
        DebugUtil.e(TAG, "onViewDetachedFromWindow holder $holder" + " holder.absoluteAdapterPosition " + absoluteAdapterPosition + ", holder.layoutPosition " + layoutPosition)

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val absoluteAdapterPosition = holder.absoluteAdapterPosition
        val layoutPosition = holder.getLayoutPosition()
        DebugUtil.e(TAG, "onViewRecycled holder $holder" + " holder.absoluteAdapterPosition " + absoluteAdapterPosition + ", holder.layoutPosition " + layoutPosition)
        super.onViewRecycled(holder)
        // viewHolder释放资源
        if (holder is TextImageItemAdapter.HeaderViewHolder) {
            // searchAnimation is lazy, so reading value here also builds the animator if it was
            // never used, just to release it.
            holder.searchAnimation.value.release()
        }
        if (holder is TextImageItemAdapter.ImageViewHolder) {
            DebugUtil.i(TAG, "releaseBitmapCache for viewHolder")
            // Drops the memory-cache entry of the image this holder loaded, using the data saved
            // at bind time.
            holder.loadedImageData?.let { ImageLoaderUtils.clearMemoryCacheByKey(it) }
        }
    }

    /**
     * Role names in paragraph order; a divider row picks its speaker icon from the position of its
     * role in this list.
     */
    var mRoles: List<String> = ArrayList()
    /**
     * Recomputes roles and runs bind() on the tracked holders only. That updates speaker names,
     * icons and translations; text spans are rebuilt only by onBindViewHolder.
     */
    fun refreshSearchResults() {
        mRoles = ConvertListUtil.getRoleNames(mParagraphs)
        mViewHolders.forEach { viewHolder ->
            viewHolder.bind()
        }
    }

    override fun getItemCount(): Int {
        // One row per item plus the header; with mItems null this gives 1.
        val itemViewCount = (mItems?.size ?: 0) + 1
        // Adds the footer, so an empty or null list still has 2 rows.
        val count = itemViewCount + 1
        return count
    }

     /**
      * Returns -1 for the header, the footer and any out-of-range position, and also when no
      * paragraph contains the entry or mParagraphs is null. Needs mItems to be non-null. Each call
      * scans every paragraph's list with equals().
      */
     fun findParagraphIndex(position: Int) : Int {
        val convertIndex = getConvertIndexForPosition(position)
        if(convertIndex == -1){
            // header
            return -1
        }
        val textOrImageItem = mItems!![convertIndex]
        return mParagraphs?.let {
            it.filter { paragraph ->
                paragraph.mTextOrImageItems?.contains(textOrImageItem) == true
            }.firstOrNull()
        }.let {
            mParagraphs?.indexOf(it)
        } ?: -1
    }

    fun getConvertIndexForPosition(dataPosition : Int): Int {
        // Example: position 1 maps to index 0; position 0 (header) gives -1, and position size + 1
        // (footer) is above the last index, so it also gives -1.
        val convertIndexPosition: Int = dataPosition - 1
        if (convertIndexPosition < 0 || convertIndexPosition > (mItems!!.size - 1)) {
            DebugUtil.e(TAG, "getConvertIndexPositionForViewHolderPosition dataPosition is wrong!")
            return -1
        }
        return convertIndexPosition
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if(mItems == null) {
            return
        }

        DebugUtil.e(TAG, "onBindViewHolder holder : $holder, postion : $i")
        // 绑定数据
        if (holder is HeaderViewHolder) {
            val title = mSearchKeyword.title()
            val createTime = mTimeText
            val keyWordCount = mKeyWords.size
            // loadingState and supportExactKeyWords are fixed values used only in the log line
            // below.
            val loadingState = 0
            val supportExactKeyWords = false
            val mode = mSearchMode
            DebugUtil.i(TAG, "bindData $title  time: $createTime keyWords:$keyWordCount" +
                " loadingState:$loadingState, supportExactKeyWords: $supportExactKeyWords, searchMode ${mode}")
            holder.playNameView.text = title
            // Shows the value last passed to setKeywordAndTime.
            holder.createTimeView.text = createTime
            // The text tab's header shows the record's keywords, or the button that extracts them;
            // the search list's header shows neither.
            holder.keyWordGroup.visibility = if (mode) View.GONE else View.VISIBLE
            // Keywords are still passed while the group is hidden, so they are in place when
            // search mode ends.
            holder.keyWordGroup.setKeyWords(mKeyWords)
            holder.keyWordGroup.setGalbeDorClickListener(mKeyWordChecker)
        }  else if(holder is TextViewHolder){
            // Paragraph lookup runs before any cast; rows without a paragraph or with another
            // entry type still reach holder.bind() below.
            val convertIndex = getConvertIndexForPosition(i)
            val convertContentItem = mItems?.get(convertIndex)
            val paraIndex = findParagraphIndex(i)
            val convertParagraphItem = mParagraphs?.getOrNull(paraIndex)

            if(convertParagraphItem != null) {
                if (convertContentItem is TextItemMetaData) {
                    holder.textItem = convertContentItem
                    holder.paragraph = convertParagraphItem
                    val subItemList = convertParagraphItem.mTextOrImageItems
                    val subItemIndex = subItemList?.indexOf(convertContentItem) ?: -1
                    val subItemListSize = subItemList?.size ?: -1
                    val isFirstOne = subItemListSize != -1 && subItemIndex == 1 // 段落中第一个段落，有一个段落背景信息
                    // Example: a list of 4 entries makes the entry at index 3 the last one.
                    val isLastOne = subItemListSize != -1 && subItemIndex == subItemListSize - 1
                    DebugUtil.i(TAG, "generateLayoutParagrameForText subItemIndex $subItemIndex subItemListSize $subItemListSize isFirstOne $isFirstOne isLastOne $isLastOne")

                    // Sets up the view's text and drawing first; the search block below replaces
                    // the text only when mSearchResults is set and the content is not empty.
                    holder.backgroundHelper.setUpBackgroundTextView(
                        convertParagraphItem, convertContentItem, subItemIndex,
                        isFirstOne, isLastOne, holder.contentTextView, mSearchMode, holder.selectionCallback, mTextClickListener, drawAttr
                    )

                    // Keeps the hits of this row, in their order in the full list, and as a side
                    // effect sets focus on each kept hit. Example: hits for items [2, 5, 5] with
                    // mCurrentSearchIndex 2, binding item 5, give [second hit, not focused; third
                    // hit, focused]. Once mSearchResults is set this is a list, possibly empty, so
                    // the text is still rebuilt with flags.
                    val searchResult = mSearchResults?.let {
                        it.results.filterIndexed { index, result ->
                            if (result.textItemIndex == convertIndex) {
                                result.focus = mCurrentSearchIndex == index
                                true
                            } else {
                                false
                            }
                        }
                    }
                    DebugUtil.e(TAG, "setKeyWordSpannable position $convertIndex, itemSearchResult $searchResult")

                    searchResult?.let {
                        val view = holder.contentTextView
                        val content = convertContentItem.getText()
                        if (TextUtils.isEmpty(content)) {
                            DebugUtil.e(TAG, "setTextItemContent textItemMetaData:" + convertContentItem
                                + " content is empty")
                            return@let
                        }
                        var i = 0
                        val builder = SpannableStringBuilder(content)
                        while (i < it.size) {
                            val result = it[i]
                            val keyWord = result.keyWord
                            val index = result.keyWordIndex
                            // keyWordIndex is an offset into the raw item text; the flag prefixes
                            // inserted afterwards shift spans that lie after each insertion point
                            // along with the text.
                            builder.setSpan(CharacterStyle.wrap(mHighlightSpan), index, index + keyWord.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            if (result.focus) {
                                decorateHighlight(builder, result, view)
                            }
                            i++
                        }

                        val searchMode = this.mSearchMode
                        // The running index lines up with the text only when the sentences of
                        // textParagraph, in order, make up the item's text.
                        convertContentItem.textParagraph?.also { listSubSentence ->
                            if(listSubSentence.isNotEmpty()) {
                                var currentIndex = 0
                                for (currentSentence in convertContentItem.textParagraph!!) {
                                    if (currentSentence.onlyHasSimpleMark) {
                                        val simpleMarkSpan =
                                            WeakDrawableSpan(view.context, com.renlano.playback.R.drawable.ic_red_flag)
                                        // Two characters: a placeholder that the drawable span
                                        // covers, and a space.
                                        builder.insert(currentIndex, "\u25a1 ")
                                        builder.setSpan(
                                            simpleMarkSpan,
                                            currentIndex,
                                            currentIndex + 1,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        if (searchMode) {
                                            // 关键词类型的需要修改原先的高亮
                                            if (view.highLight) {
                                                var highLightStart = view.startHighLightSeq
                                                var highLightEnd = view.endHighLightSeq
                                                // A range that starts at or after the insertion
                                                // point moves by 2 for each marker in front of it,
                                                // so a range after two flags moves by 4 in all.
                                                if (highLightStart >= currentIndex) {
                                                    highLightStart += 2 // 加上角标占用的位置
                                                    highLightEnd += 2
                                                    view.setHighLightRange(
                                                        highLightStart, highLightEnd, true, false
                                                    )
                                                }
                                            }
                                        }

                                        // Example: sentences "ab" and "cde", both flagged: insert
                                        // at 0, index becomes 2 then 4, second insert at 4, giving
                                        // "□ ab□ cde".
                                        currentIndex += 2
                                    }
                                    currentIndex += currentSentence.text.length
                                }
                            }
                        }

                        DebugUtil.i(TAG, "setItemContentSpannable  text.length = ${builder.length}")
                        // Setting the builder shows the search highlights and flag icons at once.
                        view.text = builder
                    }
                }
            }
            holder.bind()
        } else if (holder is ImageViewHolder) {
            val convertIndex = getConvertIndexForPosition(i)
            val convertContentItem = mItems?.get(convertIndex)
            val paraIndex = findParagraphIndex(i)
            val convertParagraphItem = mParagraphs?.getOrNull(paraIndex)

            if(convertParagraphItem != null ) {
                if (convertContentItem is ImageMetaData) {
                    val subItemList = convertParagraphItem.mTextOrImageItems
                    val subItemIndex = subItemList?.indexOf(convertContentItem) ?: -1
                    val subItemListSize = subItemList?.size ?: -1
                    val isFirstOne = subItemListSize != -1 && subItemIndex == 1 // 段落中第一个段落，有一个段落背景信息
                    val isLastOne = subItemListSize != -1 && subItemIndex == subItemListSize - 1

                    // The entry before this image in the same paragraph; its type decides the
                    // spacing above the image.
                    var lastItem = subItemList?.get(subItemIndex - 1)
                    // Type codes passed to the image helper: 0 after text, 1 after another image,
                    // 2 after anything else.
                    var lastItemType = 2
                    var imageType = 1
                    var textType = 0
                    when (lastItem) {
                        is ImageMetaData -> {
                            lastItemType = imageType
                        }

                        is TextItemMetaData -> {
                            lastItemType = textType
                        }
                    }


                    // The helper returns a pair; only its second part is kept, so that
                    // onViewRecycled can clear that image from the memory cache.
                    val uriInfo = holder.imageSetupHelper.setUpImageView(
                        holder.mImageView.context, convertParagraphItem, convertContentItem,
                        holder.mImageView, isFirstOne, isLastOne, lastItemType, mImageClickListener, drawAttr)
                    holder.loadedImageData = uriInfo?.second

                    DebugUtil.i(
                        TAG,
                        "generateLayoutParagrameForText subItemIndex $subItemIndex"
                                + " subItemListSize " + subItemListSize + " isFirstOne " + isFirstOne + " isLastOne "
                                + isLastOne + ", lastItemType: $lastItemType" + ", currentItem $convertContentItem, lastItem $lastItem"
                    )

                }
            }
            holder.bind()
        } else if(holder is TimeViewHolder){
            val convertIndex = getConvertIndexForPosition(i)
            val convertContentItem = mItems?.get(convertIndex)
            val paraIndex = findParagraphIndex(i)
            val convertParagraphItem = mParagraphs?.getOrNull(paraIndex)
            if(convertParagraphItem != null && convertContentItem is TimerDividerMetaData){
                holder.timeItem = convertContentItem
                // 加入tts内容的 contentDescription
                holder.startTimeView.contentDescription = TimeUtils.getContentDescriptionForTimeDuration(convertContentItem.startTime)
                holder.startTimeView.text = convertContentItem.startTime.durationInMsFormatTimeExclusive()
                val speakerLayout = holder.speakerLayout
                // The speaker area reports the paragraph index, not the adapter position, to
                // mClickListener.
                speakerLayout.setOnClickListener { mClickListener?.onClick(paraIndex) }
            }
            holder.bind()
        }
    }



    /**
     * 对滑动的View设置expanded状态
     *
     * @param isExpanded  boolean
     * @param notifyDirectly 是否直接更新
     */
    fun setExpandedState(isExpanded: Boolean, notifyDirectly: Boolean) {
        // The flag is stored first so that any bind during or after this call uses the new state.
        this.mIsExpanded = isExpanded
        if (notifyDirectly) {
            // A full rebind lets each bind() jump straight to the final position without
            // animation.
            notifyDataSetChanged()
        } else {
            if (isExpanded) {
                // Only tracked holders animate; rows created later get the state from bind().
                mViewHolders.forEachIndexed { _, viewHolder ->
                    viewHolder.animateShow()
                }
            } else {
                mViewHolders.forEachIndexed { _, viewHolder ->
                    viewHolder.animateHide()
                }
            }
        }
    }

    /**
     * Starts at the dp4 offset that bind() uses while expanded and slides back to 0 over 360 ms.
     */
    private fun hideItemContent(itemView: View?) {
        DebugUtil.d(TAG, "dismissItemTextContentAnimation")
        itemView?.also {
            it.translationY = BaseApplication.getAppContext().resources.getDimension(R.dimen.dp4)
            it.animate().setDuration(360).translationY(0f).setInterpolator(PathInterpolatorHelper.couiEaseInterpolator).start()
        }
    }

    /**
     * Slides from 0 to the dp4 offset that bind() uses while expanded, over 360 ms.
     */
    private fun showItemContent(itemView: View?) {
        DebugUtil.d(TAG, "showItemTextContentAnimation")
        itemView?.also {
            it.translationY = 0f
            it.animate().setDuration(360).translationY((BaseApplication.getAppContext().resources.getDimension(R.dimen.dp4))).setInterpolator(PathInterpolatorHelper.couiEaseInterpolator).start()
        }
    }

    /**
     * Unlike refreshSearchResults, this rebinds every row through onBindViewHolder.
     */
    fun refreshRoleName() {
        mRoles = ConvertListUtil.getRoleNames(mParagraphs)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        /**
         * Receives the paragraph index of the tapped speaker area.
         */
        fun onClick(position: Int)
    }

    /**
     * Its playHandler receives the seek message built in the text tap listener; when it is null, a
     * tap does not seek.
     */
    var playbackHandlerHolder: MediaPlayerController? = null

    /**
     * ViewHolder基类
     *
     * @param view ItemView
     */
    abstract class ConvertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Applies adapter-wide state such as expansion and roles; called at the end of every
         * content bind and by refreshSearchResults.
         */
        abstract fun bind()
        abstract fun animateHide()
        abstract fun animateShow()
        /**
         * Called for every tracked holder when the adapter is detached.
         */
        abstract fun cancelAnimation()
    }

    /**
     * Inner so that bind() can read mIsExpanded and the shared hide/show animations.
     */
    inner class ImageViewHolder(parent: ViewGroup): ConvertViewHolder(
        LayoutInflater.from(parent.context).inflate(com.renlano.playback.R.layout.item_convert_content_image, parent, false)) {
        val mImageView = itemView.findViewById<ShapeableImageView>(com.renlano.playback.R.id.thumbImage)
        var imageSetupHelper = MarkImageCallbacks()
        /**
         * Saved at bind time only so the cache entry can be cleared when this holder is recycled.
         */
        var loadedImageData : ImageLoadData? = null

        override fun bind() {
            // Snaps to the resting position for the current state, stopping nothing;
            // cancelAnimation stops running animations.
            if(mIsExpanded) {
                itemView.translationY = BaseApplication.getAppContext().resources.getDimension(R.dimen.dp4)
            } else {
                itemView.translationY = 0f
            }
        }

        override fun cancelAnimation() {
            itemView.animate().cancel()
        }

        override fun animateHide() {
            hideItemContent(itemView)
        }

        override fun animateShow() {
            showItemContent(itemView)
        }
    }

    // ViewHolder定义 TextView
    inner class TextViewHolder(parent: ViewGroup) : ConvertViewHolder(
        LayoutInflater.from(parent.context).inflate(com.renlano.playback.R.layout.item_convert_content_text, parent, false) ) {
        // user define
        var contentTextView = itemView.findViewById<BackgroundTextView>(com.renlano.playback.R.id.contentTextView)
        var backgroundHelper = BackgroundTextSetupHelper()
        /**
         * Passed to the text setup helper with each bind.
         */
        var selectionCallback : TextSelectActionCallback? = TextSelectActionCallback()
        var textItem : TextItemMetaData? = null
        /**
         * Holds the last bound text item and its paragraph; both are left unchanged when a bind
         * finds no matching paragraph.
         */
        var paragraph : ConvertContentItem? = null
        override fun bind() {
            if(mIsExpanded) {
                itemView.translationY = BaseApplication.getAppContext().resources.getDimension(R.dimen.dp4)
            } else {
                itemView.translationY = 0f
            }
        }

        override fun cancelAnimation() {
            itemView.animate().cancel()
        }

        override fun animateHide() {
            hideItemContent(itemView)
        }

        override fun animateShow() {
            showItemContent(itemView)
        }
    }

    inner class TimeViewHolder(parent: ViewGroup) : ConvertViewHolder(
        LayoutInflater.from(parent.context).inflate(com.renlano.playback.R.layout.item_convert_content_time_divider, parent, false) ) {
        var timeItem : TimerDividerMetaData? = null
        // user define
        val startTimeView = itemView.findViewById<TextView>(com.renlano.playback.R.id.start_time)
        val speakerLayout = itemView.findViewById<LinearLayout>(com.renlano.playback.R.id.ll_speaker)
        val speakerAnimator = itemView.findViewById<AnimateSpeakerLayout>(com.renlano.playback.R.id.animator_speaker)
        val speakerNameView = itemView.findViewById<TextView>(com.renlano.playback.R.id.tv_speaker)
        val speakerIconView = itemView.findViewById<ImageView>(com.renlano.playback.R.id.iv_speaker)

        override fun bind() {
            // A holder that was never given a divider item shows nothing new.
            val item = timeItem ?: return
            val roleName = item.roleName
            speakerNameView.text = roleName
            // Example: a role at index 13 gives icon 2. An unknown role gives -1 % 11 = -1, which
            // fails the range test below, so the icon is left as it was.
            val indexOfSpeaker = mRoles.indexOf(roleName) % 11
            if (indexOfSpeaker in 0..<speakerDrawables.size) {
                speakerIconView.setImageDrawable(speakerDrawables[indexOfSpeaker])
            }
            // Sets the speaker block straight to the current expansion state, without animation.
            speakerAnimator.setShown(mIsExpanded)
        }

        override fun cancelAnimation() {
            speakerAnimator.cancelAnimations()
        }

        override fun animateHide() {
            speakerAnimator.startHideAnimation()
        }

        override fun animateShow() {
            speakerAnimator.startShowAnimation()
        }
    }
    /**
     * Fetched once when the adapter is built and shared by all divider rows.
     */
    val speakerDrawables = CloudHelper.getCircleDrawables()

    inner class HeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(com.renlano.playback.R.layout.header_convert_content, parent, false)) {
        // find id
        val playNameView = itemView.findViewById<TextView>(com.renlano.playback.R.id.tv_play_name)
        val createTimeView = itemView.findViewById<TextView>(com.renlano.playback.R.id.tv_create_time)
        val keyWordGroup = itemView.findViewById<GalbeDorGroup>(com.renlano.playback.R.id.key_word_group)
        // mLoadingCallback is read when the animator is first built; a later assignment to it does
        // not reach an animator that already exists.
        val searchAnimation = lazy { keyWordGroup.let { KeyWordAnimators(it, this@TextImageItemAdapter.mLoadingCallback) } }
    }


    /**
     * Holder for the blank footer row; it binds nothing.
     */
    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
    companion object {
        private const val TAG = "TextImageItemAdapter"
        /**
         * Header and footer use negative types so they can never clash with the content types.
         */
        const val FLAG_HEADER: Int = -1
        const val FLAG_EMPTY_VIEW = -2
        const val FLAG_TEXT_ITEM: Int = 2
        const val FLAG_IMAGE_ITEM: Int = 3
        const val FLAG_TIME_LINE_ITEM: Int = 1
    }
    /**
     * Must be set before the header's searchAnimation is first read for it to be passed on.
     */
    var mLoadingCallback: Consumer<Boolean>? = null
}
