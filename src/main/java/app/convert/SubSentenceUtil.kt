/*
 * Splits a paragraph's text into timed sub-sentences and stores them on the item once. When the
 * words and timestamps match, words are grouped up to each sentence-ending mark; otherwise the
 * whole text becomes one sub-sentence.
 */
package app.convert

import app.mark.sort.ConvertContentItem
import com.renlano.base.utils.DebugUtil

object SubSentenceUtil {

fun genListSubSentence(item: ConvertContentItem) {
    DebugUtil.i(
        "BeanConvertTextUtil",
        "====>genListSubSentence"
    )
    DebugUtil.i(
        "BeanConvertTextUtil",
        "====>genListSubSentence item textWithWords.size = " + item.textWithWords?.size + "textWithWordsTimeStamp.size = " + item.textWithWordsTimeStamp?.size
    )
    // An existing list is kept, so repeated calls never add duplicates.
    if (item.listSubSentence != null) {
        DebugUtil.e(
            "BeanConvertTextUtil",
            "====>genListSubSentence is finished"
        )
        return
    }
    item.listSubSentence = mutableListOf()
    // Splitting needs both lists, of equal size, with words that concatenate exactly to
    // textContent, so that word indices line up with the text.
    if (item.textWithWords != null && item.textWithWordsTimeStamp != null &&
        item.textWithWords?.size == item.textWithWordsTimeStamp?.size &&
        item.textContent == item.textWithWords!!.joinToString(separator = "")
    ) {
        var wordStartIndex = 0

        var currentWord = StringBuilder()

        // 按句末标点切分子句，子句开始时间取句首词的时间戳
        for ((wordEndIndex, word) in item.textWithWords!!.withIndex()) {
            currentWord.append(word)

            // A sub-sentence ends at a punctuation word or at the last word, so ["Hi", "!", "Bye"]
            // gives "Hi!" for words 0 to 1 and "Bye" for word 2.
            if (word in listOf("。", "?", "!", "？", "！")
                    || wordEndIndex == item.textWithWords!!.size - 1) {

                // The first word's timestamp is scaled by 1000 and added to startTime, so 2000
                // with "1.5" gives 3500. An index outside the timestamps falls back to startTime
                // if negative and to endTime otherwise.
                val sentenceStartTime: Float = when (wordStartIndex) {
                    in item.textWithWordsTimeStamp!!.indices -> item.startTime.toFloat() + item.textWithWordsTimeStamp!![wordStartIndex].toFloat() * 1000
                    in Int.MIN_VALUE..-1 -> item.startTime.toFloat()
                    else -> item.endTime.toFloat()
                }

                val sub =
                    ConvertContentItem.SubSentence(
                        wordStartIndex,
                        wordEndIndex,
                        sentenceStartTime,
                        currentWord.toString()
                    )
                item.listSubSentence?.add(sub)

                currentWord = StringBuilder()
                wordStartIndex = wordEndIndex + 1
            }
        }
    } else {

        if (item.textWithWords != null && item.textWithWordsTimeStamp != null) {

            DebugUtil.i(
                "BeanConvertTextUtil",
                "====>textWithWords.size = " + item.textWithWords?.size+
                        ", textWithWordsTimeStamp.size = "+item.textWithWordsTimeStamp?.size+", one sentence  is one Paragraph!"
            )

        }else {
            DebugUtil.i(
                "BeanConvertTextUtil",
                "====>No textWithWordsTimeStamp, one sentence  is one Paragraph!"
            )
        }

        // Here the indices are character positions over the whole text, unlike the word indices
        // above; empty text gives an end index of -1.
        val sub = ConvertContentItem.SubSentence(
            0,
            item.textContent.length - 1,
            item.startTime.toFloat(),
            item.textContent,
            )
        item.listSubSentence?.add(sub)
    }
}
}
