/*
 * Converts recording marks between in-memory lists and the single delimited string stored for a
 * recording. Writers join items with SPLIT_BETWEEN_MARKS. parseMarkDataBeanListFromString strips
 * the tags, splits the text and passes each piece to parseMarkDataBeanFromString, which builds a
 * MarkDataBean or drops the piece. A piece is either a bare time (VERSION_OLD) or a time, body and
 * type joined by the inner separators (VERSION_NEW), and the writer and reader must use the same
 * constants.
 */
package com.renlano.common.utils

import android.text.TextUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.databean.markdata.MarkDataBean
import kotlin.math.abs

/**
 * 用于处理MarkList与String之间的转换
 */
object MarkSerializUtil {
    const val TAG = "MarkSerializUtil"

    /**
     * 表示标记标签前面的内容
     */
    const val MARK_TAG_HEAD = "oppoMark/"

    /**
     * 表示标记标签后面的内容
     */
    const val MARK_TAG_TAIL = "/oppoMark"
    /**
     * Separates the time prefix from the mark body in a VERSION_NEW item. It must sit past
     * position 0 for the item to be read as a new-style mark.
     */
    const val SPLIT_BETWEEN_TIME_AND_MARK = "\uFFF1"

    /*
    * 有可能旧数据使用逗号分隔，可以额外判断
    * */
    const val SPLIT_BETWEEN_MARKS = "\uFFF0"

    /**
     * Separates the mark body from its trailing type number, which must parse to MARK_TYPE_DEFAULT
     * or MARK_TYPE_EDIT when read back.
     */
    const val SPLIT_BETWEEN_MARK_AND_MARK_TYPE = "\uFFF3"
    const val MARK_TYPE_DEFAULT = 1
    const val MARK_TYPE_EDIT = 2
    const val SPLIT_BETWEEN_MARK_AND_AMPLITUDE = "\uFFF2" // 不同版本时标点符号和分贝值用特殊字符串分隔开
    /**
     * Values of MarkDataBean.version. VERSION_OLD items are stored as a bare time, VERSION_NEW
     * items through toStoreString, and VERSION_PICTURE or higher are skipped when storing.
     */
    const val VERSION_OLD = 0
    const val VERSION_NEW = 1
    const val VERSION_PICTURE = 2

    /**
     * 将标记列表拼成String，含":"的时间串转换为秒数并附加默认标记文本
     */
    fun markListToString(markList: List<String>?, defaultMarkText: String): String {
        val strBuilder = StringBuilder()
        if (markList?.isNotEmpty() == true) {
            markList.forEachIndexed { i, s ->
                if (!TextUtils.isEmpty(s) && s.contains(":")) {
                    strBuilder.append(
                        TimeUtils.getSecTime(s).toString() + SPLIT_BETWEEN_TIME_AND_MARK + defaultMarkText
                    )
                } else {
                    strBuilder.append(s)
                }
                // The separator goes only between items, so n items yield n - 1 separators and a
                // null or empty list yields an empty string.
                if (i + 1 < markList.size) {
                    strBuilder.append(SPLIT_BETWEEN_MARKS)
                }
            }
        }

        return strBuilder.toString()
    }


    /**
     * 将List<String>拼成String类型
     */
    fun getMarkString(marks: List<String>?): String {
        val sb = StringBuilder()
        if (marks?.isNotEmpty() == true) {
            for (i in marks.indices) {
                sb.append(marks[i])
                if (i + 1 < marks.size) {
                    sb.append(SPLIT_BETWEEN_MARKS)
                }
            }
        }
        return sb.toString()
    }

    /**
     * 把标记的书签内容转换成MarkDataBean对象列表
     */
    fun parseMarkDataBeanListFromString(bookMark: String?): MutableList<MarkDataBean> {
        val markDataBeanList: MutableList<MarkDataBean> = ArrayList()
        DebugUtil.d(TAG, "readMarkTag  bookMark.length= ${bookMark?.length ?: 0}")
        var splits: Array<String>? = null
        if (!bookMark.isNullOrEmpty()) {
            var str = bookMark
            str = str.replace(MARK_TAG_HEAD, "").replace(MARK_TAG_TAIL, "")
            // If the text holds any SPLIT_BETWEEN_MARKS, it is split on that alone; otherwise
            // commas are used, so "1000,2000" still yields two pieces.
            splits = if (str.contains(SPLIT_BETWEEN_MARKS))
                str.split(SPLIT_BETWEEN_MARKS.toRegex()).toTypedArray() else str.split(",".toRegex())
                .toTypedArray()
        }
        if (splits?.isNotEmpty() == true) {
            for (split in splits) {
                val item = parseMarkDataBeanFromString(split)
                item?.let { markDataBeanList.add(it) }
            }
        }
        // Sorted by MarkDataBean's own natural ordering; pieces that failed to parse are already
        // left out.
        markDataBeanList.sort()
        return markDataBeanList
    }

    private fun parseMarkDataBeanFromString(string: String?): MarkDataBean? {
        if (TextUtils.isEmpty(string)) {
            DebugUtil.e(TAG, "input string is Empty")
            return null
        }
        var splitPos = string!!.indexOf(SPLIT_BETWEEN_TIME_AND_MARK)
        var markListString = string.indexOf(SPLIT_BETWEEN_MARK_AND_MARK_TYPE)
        var time: Long
        val item: MarkDataBean
        // Example: "12345" + SPLIT_BETWEEN_TIME_AND_MARK + "3" + SPLIT_BETWEEN_MARK_AND_MARK_TYPE
        // + "1" gives time 12345 and a default mark with defaultNo 3; with type "2", the body "3"
        // becomes markText instead.
        if (splitPos > 0) {//以有标记形式出现
            val timeString = string.substring(0, splitPos)
            time = try {
                timeString.toLong()
            } catch (e: NumberFormatException) {
                DebugUtil.e(TAG, "parse error", e)
                return null
            }
            item = MarkDataBean(time, VERSION_NEW)
            // The type separator must follow the time separator with a non-empty body between them
            // and at least one character after it; otherwise the item is dropped by the null
            // return at the end.
            if (markListString > 0 && markListString > splitPos + 1 && markListString + 1 < string.length) {
                val sb = string.substring(splitPos + 1, markListString)
                val markTypeString = string.substring(markListString + 1)
                // An unparsable type becomes 0, which matches neither mark type and so drops the
                // item.
                val markType = try {
                    markTypeString.toInt()
                } catch (e: NumberFormatException) {
                    DebugUtil.e(TAG, "type from String $markTypeString not int")
                    0
                }
                when (markType) {
                    MARK_TYPE_DEFAULT -> {
                        item.isDefault = true
                        item.defaultNo = try {
                            sb.toInt()
                        } catch (e: NumberFormatException) {
                            DebugUtil.e(TAG, "mark from String $sb not int")
                            return null
                        }
                    }
                    MARK_TYPE_EDIT -> {
                        item.isDefault = false
                        item.markText = sb
                    }
                    else -> {
                        DebugUtil.e(TAG, "mark from String $markType not support")
                        return null
                    }
                }
                return item
            }
        } else {
            // With no time separator, or one at position 0, the whole string must parse as a Long,
            // such as "5000"; anything else gives null.
            val timeInMills = string.toLongOrNull()
            return timeInMills?.let { MarkDataBean(it, VERSION_OLD) }
        }
        return null
    }


    /**
    在书签列表中查找是否存在时间范围在一秒以内的书签
     */
    fun checkInTimeScopeInMarkList(markList: List<MarkDataBean>?, timeInMills: Long): Int {
        if (markList?.isNotEmpty() == true) {
            for (i in 0 until markList.size) {
                // The bound is strict: for a target of 5000, a mark at 5999 matches and one at
                // 6000 does not. The first match in list order wins.
                if (abs(markList[i].timeInMills - timeInMills) < 1000) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * 把MarkDataBean转换成可以保存到数据库的格式String
     */
    fun convertStoredDBStringForMarkDataBeanList(markList: List<MarkDataBean>?): String {
        val retVal = StringBuilder()
        if (markList?.isNotEmpty() == true) {
            // Index i counts within the filtered list, so the last kept item never gets a trailing
            // separator.
            val storeList = markList.filter { item -> item.version < VERSION_PICTURE }
            storeList.forEachIndexed { i, item ->
                    if (item.version == VERSION_NEW) {
                        retVal.append(item.toStoreString())
                        if (i + 1 < storeList.size) {
                            retVal.append(SPLIT_BETWEEN_MARKS)
                        }
                    } else {
                        retVal.append(item.timeInMills)
                        if (i + 1 < storeList.size) {
                            retVal.append(",")
                        }
                    }
                }
        }
        return retVal.toString()

    }


}
