/*
 * Converts transcription paragraphs to and from a result file with one slash-separated line per
 * paragraph. combineContents writes start, end, text, words, word timestamps, role id and role
 * name. readConvertContent parses those columns back, reading the optional ones only when the line
 * has enough of them. Each parsed paragraph goes through SubSentenceUtil.genListSubSentence before
 * it is added.
 */
package app.convert

import android.content.Context
import android.text.TextUtils
import com.renlano.base.ext.splitOddTrimEnd
import com.renlano.base.ext.splitTrimEnd
import com.renlano.base.utils.DebugUtil
import com.renlano.convertservice.convert.NewConvertResultUtil
import app.mark.sort.ConvertContentItem
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object ConvertContentUtil {

fun combineContents(item: ConvertContentItem): String {
    val builder = StringBuilder()
    // Times are written multiplied by 1000 and divided by 1000 on read, so 12 is stored as 12000;
    // on read, integer division turns 12345 into 12.
    val startTime = item.startTime * 1000
    val endTime = item.endTime * 1000
    builder.append(startTime).append("/")
    builder.append(endTime).append("/")
    //替换/ 防止读取时分隔出现问题
    builder.append(item.textContent.replace("/", " ")).append("/")
    // Words are joined with spaces and any slash becomes a space, so no field adds extra columns
    // to the line.
    builder.append(joinWords(item.textWithWords).replace("/", " ")).append("/")
    builder.append(joinWords(item.textWithWordsTimeStamp).replace("/", " ")).append("/")
    builder.append(item.roleId).append("/")
    builder.append(item.roleName).append("\n")
    DebugUtil.e(
        "combineContents: ConvertContentItem",
        builder.toString())
    return builder.toString()
}

/**
 * A space follows every word, so ["a", "b"] becomes "a b "; a null or empty list gives an empty
 * string.
 */
fun joinWords(list: List<String>?): String {
    if (list.isNullOrEmpty()) {
        return ""
    }
    val builder = StringBuilder()
    for (item in list) {
        builder.append(item)
        builder.append(" ")
    }
    return builder.toString()
}

/**
 * The lock on this object lets only one read run at a time. IOException is thrown before opening
 * when storage is unreadable or the file is missing.
 */
@Throws(IOException::class, NumberFormatException::class)
@Synchronized
fun readConvertContent(
    context: Context,
    fileName: String
): ArrayList<ConvertContentItem> {
    val start = System.currentTimeMillis()
    if (!NewConvertResultUtil.isExternalStorageReadable()) {
        throw IOException("external storage not readable!")
    }
    val file = File(NewConvertResultUtil.getConvertSavePath(context), fileName)
    DebugUtil.d("ConvertToUtils", "readConvertFile: " + file.name)
    if (!file.exists()) {
        throw IOException("$fileName not found!")
    }
    val items = ArrayList<ConvertContentItem>()
    val br = BufferedReader(
        InputStreamReader(
            FileInputStream(file),
            StandardCharsets.UTF_8
        )
    )
    try {
        while (true) {
            val line = br.readLine()
            // readLine returns null at end of file, which isEmpty also accepts, so reading stops
            // there or at the first blank line.
            if (TextUtils.isEmpty(line)) {
                break
            }
            val contents = line.split("/").toTypedArray()
            // Lines with fewer than three columns have no text and are skipped without ending the
            // loop.
            if (contents.size < 3) {
                DebugUtil.i("ConvertToUtils", "contents.length < 3, the text content is empty, read next line, continue. ")
                continue
            }
            val item = ConvertContentItem()
            item.startTime = contents[0].toLong() / 1000
            item.endTime = contents[1].toLong() / 1000
            item.textContent = contents[2]
            // Words and timestamps need five columns, and role id and name need seven, so shorter
            // lines keep the item's defaults.
            if (contents.size >= 5) {
                val textWithWords = contents[3]
                val textWithWordsTimestamp = contents[4]
                item.textWithWords = textWithWords.splitOddTrimEnd()
                if ("null" != textWithWordsTimestamp) {
                    item.textWithWordsTimeStamp =
                        textWithWordsTimestamp.splitTrimEnd(" ")
                }
            }
            if (contents.size >= 7) {
                item.roleId = contents[5].toInt()
                // A null role name is written as the literal "null" and read back as null.
                item.roleName = contents[6].takeIf { it != "null" }
            }
            SubSentenceUtil.genListSubSentence(item)
            items.add(item)
        }
    } catch (e: Exception) {
        // Any exception in the loop, such as a malformed number, ends reading here, and the items
        // parsed before that line are still returned.
        DebugUtil.e(
            "ConvertToUtils",
            "readConvertContent exception!" + e.message
        )
    } finally {
        DebugUtil.e(
            "ConvertToUtils",
            "readConvertContent exception"
        )
        br.close()
    }
    val end = System.currentTimeMillis()
    DebugUtil.d(
        "ConvertToUtils",
        "readConvertContent: size:" + items.size + ", time:" + (end - start)
    )
    return items
}
}
