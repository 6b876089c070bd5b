/*
 * Writes a WordprocessingML body (the w:document XML) to the given stream through an Android
 * XmlSerializer, one element group per call. Callers must call startCompose first, which binds the
 * stream and opens w:document and w:body. They may then call addTitle, addSubTitle, addBlankLine
 * and addConvertItem in any mix, and must finish with endCompose, which closes both elements and
 * ends the document. Paragraph styles are referenced only by style id (Title_Message,
 * Subtitle_Message, Property_Message, Content_Message). The bookmarkId counter is shared by
 * addSubTitle and addConvertItem, so each bookmark pair written through one instance gets its own
 * id across calls.
 */
package export

import android.util.Xml
import app.mark.sort.ConvertContentItem
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.utils.DebugUtil
import org.xmlpull.v1.XmlSerializer
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedHashMap

/**
 * The stream is only written to and never closed here; the caller owns it and closes it after
 * endCompose.
 */
class ExportDocXmlComposer(private val outputStream: FileOutputStream) {

    /**
     * Assigned once in init and never reset. Every method goes through serializer?.run, so a null
     * would make the add methods write nothing and make startCompose and endCompose return false.
     */
    private var serializer: XmlSerializer? = null
    /**
     * Next bookmark id. Each bookmarkStart uses the current value and its matching bookmarkEnd
     * uses bookmarkId++, so a start and end pair share one id and the counter then moves on. It
     * starts at 0 and keeps rising over every call on the instance.
     */
    private var bookmarkId: Long = 0

    companion object {
        /**
         * Hex RGB values without '#', one per speaker in order of first appearance (the export
         * builds roleColor from them); the first is also the fallback for a role missing there.
         */
        val SPEAKER_COLORS = arrayOf(
                "FD8326",
                "FFC800",
                "0AD270",
                "0A7FFB",
                "BA5CD6",
                "F42A6D",
                "8FA9AF",
                "26BBD9",
                "6A40BF",
                "009899"
        )
    }

    init {
        serializer = Xml.newSerializer()
    }


    /**
    Create document and content nodes, 创建文档根 XML 标签
     */
    fun startCompose(): Boolean {
        try {
            serializer?.run {
                // Binds the serializer to the file stream as UTF-8. startDocument then declares
                // the same encoding in the XML prolog, and its true argument writes
                // standalone="yes".
                this.setOutput(outputStream, "UTF-8")
                startDocument("UTF-8", true)
                // w:document and w:body stay open after this method returns and are closed only in
                // endCompose, so every later add call writes inside the body.
                startTag(null, "w:document")
                startTag(null, "w:body")
            } ?: let {
                return false
            }
        } catch (e: IOException) {
            DebugUtil.e("ExportDocXmlComposer", "startCompose IOException error", e)
            return false
        } catch (e: IllegalArgumentException) {
            DebugUtil.e("ExportDocXmlComposer", "startCompose IllegalArgumentException error", e)
            return false
        } catch (e: IllegalStateException) {
            DebugUtil.e("ExportDocXmlComposer", "startCompose IllegalStateException error", e)
            return false
        }

        return true
    }

    /**   导出文档标题   docTitle文档标题 */
    fun addTitle(docTitle: String?) {
        // Writes two Title_Message paragraphs: one holding docTitle as its single run, then an
        // empty paragraph in the same style.
        serializer?.run {
            try {
                startTag(null, "w:p")
                startTag(null, "w:pPr")
                startTag(null, "w:pStyle")
                attribute(null, "w:val", "Title_Message")
                endTag(null, "w:pStyle")
                endTag(null, "w:pPr")

                startTag(null, "w:r")
                startTag(null, "w:t")
                text(docTitle)
                endTag(null, "w:t")
                endTag(null, "w:r")

                endTag(null, "w:p")


                startTag(null, "w:p")
                startTag(null, "w:pPr")
                startTag(null, "w:pStyle")
                attribute(null, "w:val", "Title_Message")
                endTag(null, "w:pStyle")
                endTag(null, "w:pPr")
                endTag(null, "w:p")


            } catch (e: Exception) {
                DebugUtil.e("ExportDocXmlComposer", "addExportTitle error", e)
            }
        }
    }

    /**   导出SubTitle */
    fun addSubTitle(subTitle: String, isSpeader: Boolean, isShowSpeader: Boolean) {
        // Writes one Subtitle_Message paragraph with subTitle as its only run. With isSpeader set,
        // the run is wrapped in a bookmark named "speaker". If isShowSpeader is also false, the
        // run carries w:vanish, the hidden-text run property, so the text stays in the file but is
        // not displayed. Without isSpeader, isShowSpeader has no effect.
        serializer?.run {
            try {
                startTag(null, "w:p")
                startTag(null, "w:pPr")
                startTag(null, "w:pStyle")
                attribute(null, "w:val", "Subtitle_Message")
                endTag(null, "w:pStyle")
                endTag(null, "w:pPr")

                if (isSpeader) {
                    startTag(null, "w:bookmarkStart")
                    attribute(null, "w:name", "speaker")
                    // Same id as the bookmarkEnd below. For example, with bookmarkId 4 both tags
                    // carry "4" and the counter is 5 afterwards.
                    attribute(null, "w:id", "" + bookmarkId)
                    endTag(null, "w:bookmarkStart")
                }
                startTag(null, "w:r")

                if (isSpeader && !isShowSpeader) {
                    startTag(null, "w:rPr")

                    startTag(null, "w:vanish")
                    endTag(null, "w:vanish")
                    endTag(null, "w:rPr")
                }

                startTag(null, "w:t")
                text(subTitle)
                endTag(null, "w:t")
                endTag(null, "w:r")

                if (isSpeader) {
                    startTag(null, "w:bookmarkEnd")
                    attribute(null, "w:id", "" + (bookmarkId++))
                    endTag(null, "w:bookmarkEnd")
                }

                endTag(null, "w:p")

            } catch (e: Exception) {
                DebugUtil.e("ExportDocXmlComposer", "addSubTitle error", e)
            }
        }
    }


    /**   空行   */
    fun addBlankLine() {
        // Writes an empty Subtitle_Message paragraph with no run. It carries no text and no
        // bookmark, so the counter is unchanged.
        serializer?.run {
            try {
                startTag(null, "w:p")
                startTag(null, "w:pPr")
                startTag(null, "w:pStyle")
                attribute(null, "w:val", "Subtitle_Message")
                endTag(null, "w:pStyle")
                endTag(null, "w:pPr")
                endTag(null, "w:p")
            } catch (e: Exception) {
                DebugUtil.e("ExportDocXmlComposer", "addSubTitle error", e)
            }
        }
    }

    /**   导出转写文本 vad
    paragraph代表一个文本段，同样，一个文本段也包含一个就文本段属性节点（paragraph property indication
    header），其标识为w:pPr
    paragraph run 代表一段上下文环境的正文信息，其标识为w:r
    paragraph property w:rPr 代表一段上下文环境的文本段属性
     */
    fun addConvertItem(
        convertContentItem: ConvertContentItem, roleColor: LinkedHashMap<String, String>,
        isShowSpeader: Boolean
    ) {
        // Each item produces three paragraphs. The first is a header holding an optional speaker
        // dot and bold name, then the start time. The second is a Content_Message paragraph with
        // the text, and the third is an empty Content_Message paragraph. With a speaker the
        // counter advances by 3 (dot, name and time bookmarks); without one it advances by 1. For
        // example, from bookmarkId 0 a named item uses ids 0, 1 and 2 (time_2) and leaves the
        // counter at 3.
        serializer?.run {
            try {
                startTag(null, "w:p")
                // Exactly one of this branch and the next runs. A null or empty roleName gives the
                // header an empty w:pPr with no style, no dot and no name.
                if (convertContentItem.roleName.isNullOrEmpty()) {
                    startTag(null, "w:pPr")
                    endTag(null, "w:pPr")
                }

                if (convertContentItem.roleName != null && convertContentItem.roleName!!.isNotEmpty()) {
                    startTag(null, "w:pPr")
                    startTag(null, "w:pStyle")
                    attribute(null, "w:val", "Property_Message")
                    endTag(null, "w:pStyle")
                    endTag(null, "w:pPr")


                    //添加标签 mark as "speaker_" + roleId
                    startTag(null, "w:bookmarkStart")
                    // The dot and name bookmarks both use speaker_ plus roleId, so one speaker's
                    // bookmarks share a name while their ids differ.
                    attribute(null, "w:name", "speaker_" + convertContentItem.roleId)
                    attribute(null, "w:id", "" + bookmarkId)
                    endTag(null, "w:bookmarkStart")

                    startTag(null, "w:r")
                    startTag(null, "w:rPr")

                    // Hidden speakers still have the dot and name written, only marked with
                    // w:vanish, so they remain in the file.
                    if (!isShowSpeader) {
                        //隐藏文本
                        startTag(null, "w:vanish")
                        endTag(null, "w:vanish")
                    }

                    startTag(null, "w:color")
                    // The colour is looked up in roleColor by roleName, not roleId. A name absent
                    // from the map falls back to SPEAKER_COLORS[0].
                    attribute(null, "w:val", roleColor[convertContentItem.roleName] ?: SPEAKER_COLORS[0])
                    endTag(null, "w:color")

                    startTag(null, "w:sz")
                    // w:sz is measured in half-points, so 20 sets the dot to 10 pt.
                    attribute(null, "w:val", "20")
                    endTag(null, "w:sz")
                    endTag(null, "w:rPr")

                    //小圆点

                    startTag(null, "w:t")
                    text("● ")
                    endTag(null, "w:t")

                    endTag(null, "w:r")

                    startTag(null, "w:bookmarkEnd")
                    attribute(null, "w:id", "" + (bookmarkId++))
                    endTag(null, "w:bookmarkEnd")

                    //添加标签 mark as "speaker_" + roleId
                    startTag(null, "w:bookmarkStart")
                    attribute(null, "w:name", "speaker_" + convertContentItem.roleId)
                    attribute(null, "w:id", "" + bookmarkId)
                    endTag(null, "w:bookmarkStart")

                    startTag(null, "w:r")
                    startTag(null, "w:rPr")

                    if (!isShowSpeader) {
                        //隐藏文本
                        startTag(null, "w:vanish")
                        endTag(null, "w:vanish")
                    }

                    startTag(null, "w:b") // 文字设置为粗体
                    endTag(null, "w:b")

                    endTag(null, "w:rPr")

                    //人名
                    startTag(null, "w:t")
                    // The two trailing spaces separate the name from the time run that follows in
                    // the same header paragraph.
                    text(convertContentItem.roleName + "  ")
                    endTag(null, "w:t")
                    endTag(null, "w:r")


                    startTag(null, "w:bookmarkEnd")
                    attribute(null, "w:id", "" + (bookmarkId++))
                    endTag(null, "w:bookmarkEnd")
                }


                //添加标签 "time_" + bookmarkId
                startTag(null, "w:bookmarkStart")
                // The time bookmark name embeds the counter value itself, for example time_2, so
                // the name differs for every item.
                attribute(null, "w:name", "time_" + bookmarkId)
                attribute(null, "w:id", "" + bookmarkId)
                endTag(null, "w:bookmarkStart")

                startTag(null, "w:r")
                startTag(null, "w:t")
                // startTime is formatted by durationInMsFormatTimeExclusive and converted with
                // toString before writing.
                text(convertContentItem.startTime.durationInMsFormatTimeExclusive().toString())
                endTag(null, "w:t")
                endTag(null, "w:r")

                startTag(null, "w:bookmarkEnd")
                attribute(null, "w:id", "" + (bookmarkId++))
                endTag(null, "w:bookmarkEnd")

                endTag(null, "w:p")


                //Start next vad paragraph
                startTag(null, "w:p")
                startTag(null, "w:pPr")
                startTag(null, "w:pStyle")
                attribute(null, "w:val", "Content_Message")
                endTag(null, "w:pStyle")
                endTag(null, "w:pPr")


                //文本内容
                startTag(null, "w:r")
                startTag(null, "w:t")
                // The item's text goes into one run, so the whole item text sits in a single w:t.
                text(convertContentItem.textContent)
                endTag(null, "w:t")
                endTag(null, "w:r")



                //End current paragraph 文本结束

                endTag(null, "w:p")


                //作为间隔，添加空行

                //Start next vad paragraph
                startTag(null, "w:p")
                // This paragraph has the content style but no run, and it is written after every
                // item.
                startTag(null, "w:pPr")
                startTag(null, "w:pStyle")
                attribute(null, "w:val", "Content_Message")
                endTag(null, "w:pStyle")
                endTag(null, "w:pPr")
                //End current paragraph 空行结束
                endTag(null, "w:p")

            } catch (e: Exception) {
                // A failure partway through an item is only logged; later calls keep writing to
                // the same serializer.
                DebugUtil.e("ExportDocXmlComposer", "addConvertVad error", e)
            }
        }
    }

    /**
     * Closes the w:body and w:document elements opened in startCompose, then calls endDocument,
     * which per XmlSerializer closes any still-open tags and flushes the output. Returns false
     * when serializer is null or any of the three caught exceptions is thrown; the stream itself
     * is not closed.
     */
    fun endCompose(): Boolean {
        try {
            serializer?.run {
                endTag(null, "w:body")
                endTag(null, "w:document")
                endDocument()
            } ?: let {
                return false
            }
        } catch (e: IllegalArgumentException) {
            DebugUtil.e("ExportDocXmlComposer", "endCompose IllegalArgumentException error", e)
            return false
        } catch (e: IllegalStateException) {
            DebugUtil.e("ExportDocXmlComposer", "endCompose IllegalStateException error", e)
            return false
        } catch (e: IOException) {
            DebugUtil.e("ExportDocXmlComposer", "endCompose IOException error", e)
            return false
        }

        return true
    }

}
