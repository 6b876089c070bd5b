/*
 * Holds one transcribed speech segment, with its time range, speaker and sub-sentences, and builds
 * a display list that mixes text paragraphs with picture marks. parceNewTextOrImageItems takes the
 * picture marks from every sub-sentence, merges them with the sub-sentences and sorts the lot by
 * timestamp. It then walks that sequence, grouping runs of sentences into TextItemMetaData
 * paragraphs and wrapping each picture in ImageMetaData, behind a leading TimerDividerMetaData.
 * The remaining public methods read mTextOrImageItems, so they return false or 0 until that call
 * has run.
 */
package app.mark.sort

import android.graphics.drawable.Drawable
import com.renlano.base.model.TimeStampGetter
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean
import java.io.Serializable

/**
 * equals, hashCode and copy cover only the ten primary-constructor properties, so
 * mTextOrImageItems below never takes part in them.
 */
data class ConvertContentItem(
        var startTime: Long = 0L,
        var endTime: Long = 0L,
        var textContent: String = "", // AI识别字符串
        var isFocusItem: Boolean = false, // item是否定位了
        var roleId: Int = 0,
        var roleName: String? = "",
        var roleAvatar: Drawable? = null,
        var textWithWords: List<String>? = null, // 逐字转写字符串集合
        var textWithWordsTimeStamp: List<String>? = null, // 逐字转写时间集合
        var listSubSentence: MutableList<SubSentence>? = null
) : Serializable {

    companion object {
        private const val TAG = "ConvertContentItem"
    }

    /**
     * Same as the primary constructor but always leaves listSubSentence null, so parsing then
     * yields only the divider.
     */
    constructor(
            startTime: Long = 0L,
            endTime: Long = 0L,
            textContent: String = "",
            isFocusItem: Boolean = false,
            roleId: Int = 0,
            roleName: String? = "",
            roleAvatar: Drawable? = null,
            textWithWords: List<String>? = null,
            textWithWordsTimeStamp: List<String>? = null
    ) : this(startTime, endTime, textContent, isFocusItem, roleId, roleName, roleAvatar,
        textWithWords, textWithWordsTimeStamp, null)

    /**
     * Declared in the body, so it is excluded from the data-class toString and equals. Each
     * parceNewTextOrImageItems call replaces it, and index 0 is always the divider.
     */
    var mTextOrImageItems: MutableList<TextOrImageItem>? = null

    /**
     * A sentence opens a paragraph when nothing precedes it or a picture mark does. For mark,
     * sentence, sentence, only the second element opens one.
     */
    private fun checkCurrentItemIsTextLayoutBegin(currentTimeStampGetter: TimeStampGetter,
                                                  lastTimeStampGetter: TimeStampGetter?): Boolean {
        val result = (currentTimeStampGetter is SubSentence
                && (lastTimeStampGetter == null || lastTimeStampGetter is MarkDataBean))
        DebugUtil.i(TAG, "checkCurrentItemIsTextLayoutBegin input currentTimeStampGetter $currentTimeStampGetter, lastTimeStampGetter $lastTimeStampGetter, output : $result")
        return result
    }

    /**
     * A picture closes the open paragraph only when the element just before it was a sentence, so
     * consecutive pictures close nothing.
     */
    private fun checkCurrentImageItemIsTextLayoutEnd(currentTimeStampGetter: TimeStampGetter,
                                                     lastTimeStampGetter: TimeStampGetter?): Boolean {
        val imageAfterText = currentTimeStampGetter is MarkDataBean && lastTimeStampGetter is SubSentence
        DebugUtil.i(TAG, "checkCurrentImageItemIsTextLayoutEnd input currentTimeStampGetter $currentTimeStampGetter, lastTimeStampGetter $lastTimeStampGetter, " +
                "output: imageAfterText $imageAfterText ")
        return imageAfterText
    }

    /**
     * The final element closes the open paragraph only if it is a sentence.
     */
    private fun checkCurrentTextItemIsTextLayoutEnd(currentTimeStampGetter: TimeStampGetter, isLastItem: Boolean): Boolean {
        val lastIsText = isLastItem && currentTimeStampGetter is SubSentence
        DebugUtil.i(TAG, "checkCurrentTextItemIsTextLayoutEnd input currentTimeStampGetter $currentTimeStampGetter, isLastItem $isLastItem, " +
                "output: lastIsText $lastIsText ")
        return lastIsText
    }

    /**
     * Marks are sorted only within each sub-sentence. Between sub-sentences the result keeps
     * listSubSentence order, and null entries or non-picture marks are dropped.
     */
    fun getAllPictureMarks(): List<MarkDataBean> {
        val result = mutableListOf<MarkDataBean>()
        listSubSentence?.forEach { subSentence ->
            val temp = mutableListOf<MarkDataBean>()
            subSentence.markDataBeanList?.forEach { markItem ->
                if (markItem?.isPictureType() == true) {
                    temp.add(markItem)
                }
            }
            if (temp.size > 1) {
                // 首先按照时间戳对图片排序
                temp.sortBy { it.getTimeStamp() }
            }
            result.addAll(temp)
        }
        return result
    }

    /**
     * Example with needJustFirstImageItems true and sorted input markA(100), s1(200), s2(300).
     * markA is first, so it is parked in tempTextOrImageItems. s1 opens a paragraph, and s2 joins
     * it and closes it as the last element. The output is then divider, [s1, s2], markA. With
     * false, markA is emitted at once: divider, markA, [s1, s2].
     */
    fun parceNewTextOrImageItems(needJustFirstImageItems: Boolean = true) {
        DebugUtil.i(TAG, "parceNewTextOrImageItems begin: $this, needJustFirstImageItems $needJustFirstImageItems")
        mTextOrImageItems = mutableListOf()
        mTextOrImageItems?.add(TimerDividerMetaData(startTime, roleId, roleName))

        val tempTextOrImageItems = mutableListOf<TextOrImageItem>()
        val list = mutableListOf<TimeStampGetter>()
        list.addAll(getAllPictureMarks())
        listSubSentence?.let { list.addAll(it) }
        // 时间戳比较器
        list.sortWith(Comparator { item1, item2 -> (item1.getTimeStamp() - item2.getTimeStamp()).toInt() })
        var lastTimeStampGetter: TimeStampGetter? = null

        // 图片前置标识符
        var findFirstImageItem = false
        if (list.isNotEmpty()) {
            // Starts with a null paragraph. The first sentence always opens a fresh one, because
            // its predecessor is null or a mark.
            var textTextOrImageItem = TextItemMetaData()
            val iterator = list.listIterator()
            for ((index, item) in iterator.withIndex()) {
                if (item is MarkDataBean) {
                    // Only a mark at the very head of the sorted list starts the deferral of
                    // leading pictures.
                    if (index == 0) {
                        findFirstImageItem = true
                    }
                    // The paragraph is emitted before the picture, so the picture appears after
                    // the text it follows in time.
                    if (checkCurrentImageItemIsTextLayoutEnd(item, lastTimeStampGetter)) {
                        // Text Layout End
                        mTextOrImageItems?.add(textTextOrImageItem)
                        if (needJustFirstImageItems) {
                            // Deferred leading pictures are flushed once, right after the first
                            // paragraph closes. Clearing the flag sends every later picture
                            // straight into the output.
                            if (tempTextOrImageItems.size > 0 && findFirstImageItem) {
                                mTextOrImageItems?.addAll(tempTextOrImageItems)
                                findFirstImageItem = false
                            }
                        }
                    }
                    val imageTextOrImageItem = ImageMetaData()
                    imageTextOrImageItem.imageItem = item
                    if (needJustFirstImageItems) {
                        if (findFirstImageItem) {
                            tempTextOrImageItems.add(imageTextOrImageItem)
                        } else {
                            mTextOrImageItems?.add(imageTextOrImageItem)
                        }
                    } else {
                        mTextOrImageItems?.add(imageTextOrImageItem)
                    }
                } else {
                    val isTextLayoutBegin = checkCurrentItemIsTextLayoutBegin(item, lastTimeStampGetter)
                    // withIndex consumes the same listIterator, so hasNext is false exactly when
                    // item is the last element.
                    val isTextLayoutEnd = checkCurrentTextItemIsTextLayoutEnd(item, !iterator.hasNext())
                    if (isTextLayoutBegin) {
                        // 新段落段落起始
                        textTextOrImageItem = TextItemMetaData()
                        // This local list shadows the sorted list and becomes the new paragraph's
                        // sentence storage.
                        val list = mutableListOf<SubSentence>()
                        textTextOrImageItem.textParagraph = list
                        list.add(item as SubSentence)
                    } else {
                        textTextOrImageItem.textParagraph?.add(item as SubSentence)
                    }
                    if (isTextLayoutEnd) {
                        // 在文字段落之后 插入图片
                        mTextOrImageItems?.add(textTextOrImageItem)
                        if (needJustFirstImageItems) {
                            if (tempTextOrImageItems.size > 0 && findFirstImageItem) {
                                mTextOrImageItems?.addAll(tempTextOrImageItems)
                                findFirstImageItem = false
                            }
                        }
                    }
                }
                // Tracks the previous element of either kind for the begin and end checks.
                lastTimeStampGetter = item
            }
        }
        DebugUtil.i(TAG, "parceNewTextOrImageItems end:  mTextOrImageItems$mTextOrImageItems")
    }

    /**
     * Relies on parceNewTextOrImageItems having put the divider at index 0. Returns true only when
     * the list exists and is non-empty.
     */
    fun changeRoleNameForTimeDivider(roleName: String?): Boolean {
        mTextOrImageItems?.let { list ->
            if (list.size > 0) {
                (list[0] as TimerDividerMetaData?)?.roleName = roleName
                return true
            }
            DebugUtil.i(TAG, "changeRoleNameForTimeDivider mTextOrImageItems size == 0")
        }
        DebugUtil.i(TAG, "changeRoleNameForTimeDivider mTextOrImageItems null")
        return false
    }

    /**
     * Counts the characters of all item text before itemIndex, and dividers and images add
     * nothing. For divider, para "ab"+"cde", image, para "fg" with itemIndex 3, the result is 5.
     */
    fun getTextStringLengthBeforeTextImageItemIndex(itemIndex: Int): Int {
        var result = 0
        mTextOrImageItems?.let { list ->
            val sb = StringBuffer()
            for (i in 0 until list.size) {
                val item = list[i]
                if (item.getText() != null && i < itemIndex) {
                    sb.append(item.getText())
                }
            }
            result = sb.length
        }
        DebugUtil.i(TAG, "getTextStringLengthBeforeTextImageItemIndex input itemIndex $itemIndex, result $result")
        return result
    }

    /**
     * Walks items while summing sentence counts to find the item whose range holds sentenceIndex.
     * For divider(0), para(3), image(0), para(2) and sentenceIndex 4, the ranges are 0..2 for
     * index 1 and 3..4 for index 3, giving 3. An index past the end yields the last item index,
     * and a null list yields 0.
     */
    fun getTextOrImageItemIndexAccordingToSentenceIndex(sentenceIndex: Int): Int {
        var result = 0
        mTextOrImageItems?.let { list ->
            var paragraphsSize = 0
            var tempIndex = 0
            for ((index, item) in list.withIndex()) {
                paragraphsSize = item.getSentenceCount()
                if (sentenceIndex >= tempIndex && sentenceIndex < tempIndex + paragraphsSize) {
                    result = index
                    break
                }
                tempIndex += paragraphsSize
                result = index
            }
        }
        return result
    }

    /**
     * Omits text, avatar and word-level lists to keep log lines short.
     */
    override fun toString(): String {
        return "ConvertContentItem(startTime=$startTime, endTime=$endTime, roleId=$roleId, roleName=$roleName,listSubSentence.size=${listSubSentence?.size})"
    }


    /**
     * Non-text items return null text and a sentence count of 0, which the length and index
     * lookups above rely on.
     */
    interface TextOrImageItem {
        fun getText(): String?
        fun getSentenceCount(): Int
    }

    data class TextItemMetaData(
            var textParagraph: MutableList<SubSentence>? = null,
    ) : TextOrImageItem {
        /**
         * Concatenates sentence texts without separators and returns null only when textParagraph
         * is null.
         */
        override fun getText(): String? {
            val sb = StringBuffer()
            val result = textParagraph?.let { list ->
                list.forEach { item ->
                    sb.append(item.text)
                }
                sb.toString()
            }
            return result
        }

        override fun getSentenceCount(): Int {
            return textParagraph?.size ?: 0
        }

        /**
         * return@forEachIndexed only skips the current element and does not stop the loop. The
         * result is the first position sentences joined, or an empty string when position is 0 or
         * less.
         */
        fun getTextBefore(position: Int): String? {
            val sb = StringBuffer()
            val result = textParagraph?.let { list ->
                list.forEachIndexed { index, item ->
                    if (index < position) {
                        sb.append(item.text)
                    } else {
                        return@forEachIndexed
                    }
                }
                sb.toString()
            }
            return result
        }

        /**
         * Uses the first sentence's float time truncated to Long, and returns 0 when textParagraph
         * is null.
         */
        fun getTime(): Long {
            textParagraph?.let {
                return it[0].time.toLong()
            }
            return 0
        }

        /**
         * True as soon as any sentence in the paragraph is flagged as having only a simple mark.
         */
        fun hasSimpleMark(): Boolean {
            textParagraph?.let { list ->
                list.forEach { item ->
                    if (item.onlyHasSimpleMark) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Wraps one picture mark. It contributes no text or sentences, so index and length
     * calculations step over it.
     */
    data class ImageMetaData(
            var imageItem: MarkDataBean? = null
    ) : TextOrImageItem {
        override fun getText(): String? {
            return null
        }

        override fun getSentenceCount(): Int {
            return 0
        }
    }

    /**
     * Always first in mTextOrImageItems. It carries the segment start and speaker, and
     * changeRoleNameForTimeDivider edits its roleName.
     */
    data class TimerDividerMetaData(
            var startTime: Long = 0L,
            var roleId: Int = 0,
            var roleName: String? = ""
    ) : TextOrImageItem {
        override fun getText(): String? {
            return null
        }

        override fun getSentenceCount(): Int {
            return 0
        }
    }


    data class SubSentence(
            val startCharSeq: Int, // 本段字符串段的起始坐标相对整个段落文本起始坐标之间的距离
            var endCharSeq: Int,
            val time: Float,
            val text: String,
            var isFocused: Boolean = false,
            var onlyHasSimpleMark: Boolean = false, // 是否只有简单标记
            var markDataBeanList: List<MarkDataBean>? = null,
            var hasMissingPicture: Boolean = false // 有图片标记的文件已不存在
    ) : TimeStampGetter {
        /**
         * toLong truncates toward zero, so a time of 1234.9f sorts as 1234 next to picture marks.
         */
        override fun getTimeStamp(): Long = time.toLong()
    }

    data class ConvertFileData(var mediaRecordId: Long = 0L,
                               var startTime: Long = 0L)


}
