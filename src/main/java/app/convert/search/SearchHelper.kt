/*
 * Finds every case-sensitive occurrence of a keyword in a list of transcript paragraphs and
 * records one ConvertSearchBean per hit, holding the item's index across all paragraphs and the
 * hit's offset. Hits collect in one reusable list, and getResult reads that list by position.
 */
package app.convert.search

import app.mark.sort.ConvertContentItem
import util.LogUtil
import searchbean.ConvertSearchBean

class SearchHelper(var items: List<ConvertContentItem>?) {
    /**
     * searchByKeyword returns this same instance, so each new call changes any list returned
     * earlier.
     */
    val results = ArrayList<ConvertSearchBean>()

    fun searchByKeyword(str: String): List<ConvertSearchBean> {
        results.clear()
        if (str.isBlank()) {
            return results
        }
        // 当前句子在段落句子列表中的序号
        var sentenceIndex = 0
        // 之前所有对话段的子项数量之和
        var indexParagraph = 0
        // 遍历所有对话段
        items?.forEachIndexed { _, content ->
            val tempResult = ArrayList<ConvertSearchBean>()
            // ignoreCase is false, so matching is case-sensitive; a paragraph with no match still
            // adds its item count to indexParagraph.
            if (content.textContent.contains(str, false)) {
                // 当前子项在全部子项中的下标
                var itemIndex = indexParagraph
                // 遍历卡片子项
                content.mTextOrImageItems?.forEachIndexed { _, textOrImageItem ->
                    if (textOrImageItem is ConvertContentItem.TextItemMetaData) {
                        val subTempResult = ArrayList<ConvertSearchBean>()
                        // 当前需要查询的段落文本
                        val curParaContent = textOrImageItem.getText()
                        if (curParaContent != null) {
                            // 寻找第一个符合规则的索引下标
                            var curIndex = curParaContent.indexOf(str, 0, false)
                            // 段落文本的起始下标
                            var paragraphStartIndex = 0
                            // For each hit, the sentence whose inclusive startCharSeq..endCharSeq
                            // range contains the hit gets one bean; a hit in no range records
                            // nothing.
                            while (curIndex != -1) {
                                for (ds in textOrImageItem.textParagraph!!) {
                                    // sentenceIndex is 0 only on the first sentence, so offsets
                                    // are relative to it: first sentence starting at 10 and a hit
                                    // at 25 give keyWordIndex 15.
                                    if (sentenceIndex == 0) {
                                        paragraphStartIndex = ds.startCharSeq
                                    }
                                    if (ds.startCharSeq <= curIndex && curIndex <= ds.endCharSeq) {
                                        // 记录命中结果，起始下标相对于段落起始位置
                                        subTempResult.add(
                                            ConvertSearchBean(
                                                keyWord = str,
                                                textItemIndex = itemIndex,
                                                keyWordIndex = curIndex - paragraphStartIndex,
                                            ),
                                        )
                                        break
                                    }
                                    sentenceIndex++
                                }
                                // 查询下一个符合规则的索引下标
                                val startIndex = str.length + curIndex
                                sentenceIndex = 0
                                curIndex = curParaContent.indexOf(str, startIndex, false)
                            }
                        }
                        tempResult.addAll(subTempResult)
                    }
                    // Image items also advance the index, keeping it equal to the position among
                    // all items.
                    itemIndex++
                }
            }
            results.addAll(tempResult)
            // A paragraph with null items adds 0.
            indexParagraph += content.mTextOrImageItems?.size ?: 0
        }
        LogUtil.logWithValue("queryByKeyWord executed. resultSize=", results.size, "ConvertSearchUtil")

        return results
    }

    fun getResult(i: Int): ConvertSearchBean? {
        // Returns null for any index outside the current results.
        return results.getOrNull(i)
    }

}
