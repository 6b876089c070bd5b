/*
 * Flattens paragraph lists into single sequences and formats a recording's creation time. Each
 * text entry is paired with its position in the concatenated mTextOrImageItems of all paragraphs,
 * which matches its place in the getTextOrImageItems output.
 */
package app.convert

import app.mark.sort.ConvertContentItem
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.RecorderICUFormateUtils
import com.renlano.common.db.RecorderDBUtil
import java.util.Date

object ConvertListUtil {

fun getRoleNames(list: List<ConvertContentItem>?): List<String> {
    val roleNames = mutableListOf<String>()
    list?.forEach { item ->
        item.roleName?.let {
            roleNames.add(it)
        }
    }
    // Non-null names are kept in paragraph order, and a repeated name keeps its first position, so
    // A, B, A, null gives A, B.
    return roleNames.distinct().toMutableList()
}

/**
 * 将文字和图片从段落里取出来到一个序列
 */
fun getTextOrImageItems(list: List<ConvertContentItem>?): List<ConvertContentItem.TextOrImageItem> {
    val texts = mutableListOf<ConvertContentItem.TextOrImageItem>()
    list?.forEach { item ->
        item.mTextOrImageItems?.let {
            texts.addAll(it)
        }

    }
    return texts
}



/**
 * 将文字内容提取出来，跟 getTextOrImageItems 同理，这个提取的是文本内容
 * 返回的 Pair 第一个值为该文本项在所有段落的 mTextOrImageItems 连起来后的序号
 */
fun getTextMetaDataList(list: List<ConvertContentItem>?): List<Pair<Int, ConvertContentItem.TextItemMetaData>> {
    var altSum = 0
    val texts = mutableListOf<Pair<Int, ConvertContentItem.TextItemMetaData>>()
    list?.forEach { item ->
        item.mTextOrImageItems?.forEachIndexed { index, item ->
            if (item is ConvertContentItem.TextItemMetaData) {
                texts.add(Pair(altSum + index, item))
            }
        }
        // If the first paragraph has three entries, then text at index 0 of the second paragraph
        // is paired with 3; a null list adds nothing to the offset.
        altSum+= (item.mTextOrImageItems?.size ?: 0)
    }
    DebugUtil.i("ListUtil" , "getTextMetaDataList input data $list, outputData $texts")
    return texts
}

/**
 * 根据录音 id 和路径获取创建时间并格式化
 */
fun getCreateTime(id: Long?, path: String?): String {
    // A null id is passed as -1, and a null path counts as not ending in ".amr".
    val mDate = Date(RecorderDBUtil.getInstance(BaseApplication.getAppContext()).getCreateTimeByPath(
        id ?: -1, path.orEmpty().endsWith(".amr")))
    return RecorderICUFormateUtils.getInstance().formatDateTime(mDate)
}
}
