/*
 * Exports a recording's converted transcript to the system notes app as one or more text notes
 * with embedded images. `shareToNoteWithImg` runs on the IO dispatcher and calls `shareToNote`.
 * `shareToNote` first has `createContent` turn the items into chunks under a character limit;
 * along the way `createContent` grants the notes package read access to each image URI.
 * `shareToNote` then inserts every chunk through `ExportNoteUtil`, deletes earlier notes if a
 * later insert fails, and revokes the image grants. Finally `jumpToNote` switches to the main
 * thread to open either the single note or the notes home page. The insert list, image list and
 * chunk list are instance fields shared across these steps.
 */
package com.renlano.playback.newconvert.exportconvert.note

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.convert.export.ExportHelper
import app.mark.sort.ConvertContentItem
import app.playback.convert.PlaybackConvertViewModel
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.common.db.MediaDBUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import export2.ExportNoteUtil
import java.io.File

/**
 * Holds the activity used as context, the view model supplying the record id and converted
 * contents, and an optional host callback that decides whether speaker names are shown.
 */
class ExportNoteHelper(
    var mActivity: Activity,
    var playbackConvertViewModel: PlaybackConvertViewModel,
    private val exportHelperListener: ExportHelper.ExportHostCallback?
) {


    companion object {
        private const val TAG = "ExportNoteHelper"
        /**
         * Wraps each image URI inside note content, as DIVISION + uri + DIVISION.
         */
        private const val DIVISION = "__END_OF_PART__"
        private const val TITLE_KEY = "title"
        private const val PACKAGE_NAME_KEY = "package_name"
        private const val CONTENT_KEY = "content"
        private const val GUID = "guid"
        /**
         * Character limit per note chunk; image marker text is not counted toward it.
         */
        private const val MAX_LENGTH = 30000
        private const val ACTION_TO_NOTE_HOME_PAGE = "action.nearme.note.allnote"
        const val ACTION_TO_NOTE_DETAIL = "action.nearme.note.textnote"
        const val NOTE_PROVIDER_META_DATA = "com.oplus.note.db.insert_pic_text_note"
        const val NOTE_PROVIDER = "com.nearme.note.db.NotesProvider"
        const val PACKAGE_NAME_NOTE_OPLUS = "com.oplus.note"
        const val PACKAGE_NAME_NOTE = "com.coloros.note"
        private const val PACKAGE_NAME_NOTE_ONEPLUS_EXPORT = "com.oneplus.note"
    }

    /**
     * Read once when the helper is built, so a later change to the view model's record id is not
     * seen here.
     */
    private var mMediaRecordId: Long = playbackConvertViewModel.recordId
    private var mContentList: List<String> = ArrayList()
    private val mInsertUriList: MutableList<Uri> = ArrayList()
    /**
     * URIs granted to the notes package during `createContent`; `shareToNote` revokes and clears
     * them.
     */
    private val mImgUriList: MutableList<Uri> = ArrayList()

    /**
     * Walks the items in order, appending a speaker/time header, then paragraph text and image
     * markers, and closes a chunk whenever the text length would pass MAX_LENGTH. Text length is
     * `contentBuilder.length` minus `imgBuilder.length`, so image markers are excluded. Example:
     * 29,990 text characters plus a 15-character header gives 30,005, so the current chunk is
     * closed before the header. Empty input gives an empty list.
     */
    private fun createContent(context: Context, contentItems: List<ConvertContentItem>,
                              isShowSpeaker: Boolean) :List<String>{
        val contentBuilder = StringBuilder()
        val imgBuilder = StringBuilder()
        val contents = ArrayList<String>()
        val textAndImgList = contentItems
        for (i in textAndImgList.indices) {
            val textImgItem = textAndImgList[i]
            // A null part list skips only that item; text already in contentBuilder is kept.
            val parts = textImgItem.mTextOrImageItems ?: continue
            val speakerAndTimeInfo = getSpeakerInfo(textAndImgList[i], isShowSpeaker)
            // Checked before the header is appended, so a header is never left as the last line of
            // a full chunk.
            val curParaLen: Int = (contentBuilder.length - imgBuilder.length) +
                    speakerAndTimeInfo.length
            if (curParaLen > MAX_LENGTH) {
                val title = contentBuilder.toString()
                contents.add(title)
                contentBuilder.clear()
                imgBuilder.clear()
            }
            contentBuilder.append(speakerAndTimeInfo)
            // 时间信息后紧跟图片时，去掉末尾的换行
            val isCurSpeakerTimeInfoEndHasImg =
                parts.getOrNull(1) is ConvertContentItem.ImageMetaData
            if (isCurSpeakerTimeInfoEndHasImg) {
                // Drops the newline that `getSpeakerInfo` always ends with. Only index 1 is
                // inspected, so an item with a single part never has it removed.
                contentBuilder
                    .delete(contentBuilder.length - 1, contentBuilder.length)
            }
            for (j in parts.indices) {
                val data = parts[j]
                if (data is ConvertContentItem.TextItemMetaData) {
                    val paras = data.textParagraph
                    if (paras != null) {
                        for (index in paras.indices) {
                            // Checked per paragraph. A single paragraph longer than MAX_LENGTH is
                            // still appended whole to a new chunk, so such a chunk can exceed the
                            // limit.
                            val maxLen: Int = (contentBuilder.length - imgBuilder.length) +
                                    paras[index].text.length
                            val curParaLen = paras[index].text.length
                            DebugUtil.i(
                                TAG,
                                "maxLen:${maxLen} curParaLen:${curParaLen} contentLen:" +
                                        "${contentBuilder.length} imgLen:${imgBuilder.length}}"
                            )
                            // 字符超出限制时，分2段
                            if (maxLen > MAX_LENGTH) {
                                val title = contentBuilder.toString()
                                contents.add(title)
                                contentBuilder.clear()
                                imgBuilder.clear()
                                // Repeats the current item's speaker/time header so the continued
                                // text in the new chunk keeps its attribution.
                                contentBuilder
                                    .append(getSpeakerInfo(textAndImgList[i], isShowSpeaker))
                            }
                            contentBuilder.append(paras[index].text)
                            DebugUtil.i(
                                TAG,
                                "contentBuilder length:${
                                    (contentBuilder.length - imgBuilder.length)
                                } " +
                                        "append content:${paras[index].text}"
                            )
                        }
                    }
                } else if (data is ConvertContentItem.ImageMetaData) {
                    val imageItem = data.imageItem
                    val filePath: String? = imageItem?.pictureFilePath
                    var imageUri: Uri? = null
                    val file: File = FileUtils.getAppFile(filePath, false)
                    // If `getUriForFile` throws, the URI stays null and the image is left out of
                    // the content, with only a log entry.
                    try {
                        imageUri = FileProvider.getUriForFile(
                            context, context.packageName + ".fileProvider", file
                        )
                    } catch (e: IllegalArgumentException) {
                        DebugUtil.e(TAG, "createContent IllegalArgumentException is ", e)
                    } catch (e: java.lang.Exception) {
                        DebugUtil.e(TAG, "createContent Exception is ", e)
                    }
                    DebugUtil.i(TAG, "imageUri is $imageUri")
                    if (imageUri != null) {
                        // Read access is granted only to PACKAGE_NAME_NOTE, which is the same
                        // package the jump intents target.
                        context.grantUriPermission(
                            PACKAGE_NAME_NOTE, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                        contentBuilder.append(DIVISION)
                        contentBuilder.append(imageUri.toString())
                        contentBuilder.append(DIVISION)
                        // 单独记录图片标记的长度，不计入字数限制
                        imgBuilder.append(DIVISION)
                        imgBuilder.append(imageUri.toString())
                        imgBuilder.append(DIVISION)
                        // Kept so `shareToNote` can revoke the grant once the inserts finish or
                        // are abandoned.
                        mImgUriList.add(imageUri)
                    }
                }
            }
            // 内容末尾如果是图片
            val isLastHasImg = parts[parts.size - 1] is ConvertContentItem.ImageMetaData
            // An item ending in an image gets one newline; an item ending in text gets two,
            // leaving a blank line before the next item.
            if (isLastHasImg) {
                contentBuilder.append("\n")
            } else {
                contentBuilder.append("\n")
                    .append("\n")
            }
        }
        // Flushes the last partial chunk; a builder that was just flushed and never refilled adds
        // nothing.
        if (contentBuilder.isNotEmpty()) {
            val title = contentBuilder.toString()
            contents.add(title)
        }
        DebugUtil.i(TAG, "contentList size:${contents.size}")
        return contents
    }

    // 标题加后缀超过50字时，用后缀替换标题末尾
    private fun genNoteTitle(title: String, suffix: String): String {
        var title = title
        val suffix = suffix
        if (title.length + suffix.length <= 50) {
            title += suffix
        } else {
            // Example: a 60-character title and the suffix " (2)" total 64, so n is 56 and the
            // result is the first 56 characters plus the suffix, 60 in all. When n is 0 or less,
            // the title is returned without any suffix.
            val n = title.length - suffix.length
            if (n > 0) {
                title = title.subSequence(0, n).toString() + suffix
            }
        }
        return title
    }

    /**
     * Builds "roleName  " (only when speakers are shown) followed by the item's start time and a
     * newline, e.g. "Speaker 1  00:12\n" in form.
     */
    private fun getSpeakerInfo(item :ConvertContentItem, isShowSpeaker: Boolean): StringBuilder {
        val builder = StringBuilder()
        if (isShowSpeaker) {
            val speakerInfo = item.roleName + "  "
            builder.append(speakerInfo)
        }
        val time = item.startTime.durationInMsFormatTimeExclusive()
        val timeInfo = time + "\n"
        return builder.append(timeInfo)
    }

    /**
     * With exactly one inserted note it opens that note's detail page by local id; with several it
     * opens the notes home page. Returns null when the list is empty or the single URI yields an
     * empty local id.
     */
    private suspend fun jumpToNote(context: Context, insertUriList: List<Uri>): Boolean? {
        var result: Boolean? = null
        if (insertUriList.size == 1) {
            // Indexes the field rather than the parameter; in the shown flow they are the same
            // list, since `shareToNote` returns `mInsertUriList`.
            val localId: String = ExportNoteUtil.getLocalIdInUri(this.mInsertUriList[0])
            if (localId.isNotEmpty()) {
                // `startActivity` is made on the main dispatcher because the caller is running on
                // IO.
                withContext(Dispatchers.Main
                ) { result = jumpToNoteDetail(context, localId)  }
            }
        } else if (insertUriList.size > 1) {
            withContext(Dispatchers.Main
            ) { result = jumpToNoteHome(context) }
        }
        return result
    }

    /**
     * Targets the notes package explicitly with the note's local id under "guid". NEW_TASK allows
     * starting from a non-activity context. Any exception, such as ActivityNotFoundException when
     * the package is missing, yields false.
     */
    private fun jumpToNoteDetail(context: Context, localId: String): Boolean{
        var result: Boolean
        try {
            val intent = Intent(ACTION_TO_NOTE_DETAIL)
            intent.setPackage(PACKAGE_NAME_NOTE)
            intent.putExtra(GUID, localId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
            result = true
        } catch (e: java.lang.Exception) {
            DebugUtil.e(TAG, "jumpToNoteDetail fail", e)
            result = false
        }
        return result
    }

    /**
     * Same launch pattern as `jumpToNoteDetail`, but without an id, so it opens the all-notes
     * page.
     */
    private fun jumpToNoteHome(context: Context): Boolean{
        var result: Boolean
        try {
            val intent = Intent(ACTION_TO_NOTE_HOME_PAGE)
            intent.setPackage(PACKAGE_NAME_NOTE)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
            result = true
        } catch (e: java.lang.Exception) {
            DebugUtil.e(TAG, "jumpToNoteHome fail", e)
            result = false
        }
        return result
    }

    /**
     * Returns the URIs of the inserted notes. The list is empty when there is no content, no
     * record is found, or an insert fails midway.
     */
    private fun shareToNote(context: Context, contentItems: List<ConvertContentItem>, isShowSpeaker:
        Boolean): List<Uri> {
        mInsertUriList.clear()
        // 按字数上限把内容分割成多段文本
        mContentList = createContent(context, contentItems, isShowSpeaker)
        if (mContentList.isEmpty()) {
            return mInsertUriList
        }
        val record = MediaDBUtils.queryRecordById(mMediaRecordId)
        // With no record, or no display name, nothing is inserted, but the image grants from
        // `createContent` are still revoked before returning.
        val displayName = record?.displayName ?: run {
            for (uri in mImgUriList) {
                context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            mImgUriList.clear()
            return mInsertUriList
        }
        val title = displayName.title() ?: ""
        // A single ContentValues object is reused across the loop, so TITLE_KEY and CONTENT_KEY
        // are overwritten on each insert while the package name stays.
        val values = ContentValues()
        values.put(PACKAGE_NAME_KEY, context.packageName)
        if (mContentList.size == 1) {
            val realTitle = title
            if (realTitle.isNotEmpty()) {
                values.put(TITLE_KEY, realTitle)
            }
            values.put(CONTENT_KEY, mContentList[0])
            val insertUri = ExportNoteUtil.insertToNote(context, values)
            if (insertUri != null) {
                mInsertUriList.add(insertUri)
            }
        } else {
            for (i in mContentList.indices) {
                // Chunk numbering is 1-based, e.g. " (1)", " (2)".
                val titleSuffix = " (${i + 1})"
                if (title.isNotEmpty()) {
                    val realTitle = genNoteTitle(title, titleSuffix)
                    values.put(TITLE_KEY, realTitle)
                }
                values.put(CONTENT_KEY, mContentList[i])
                val insertUri = ExportNoteUtil.insertToNote(context, values)
                if (insertUri != null) {
                    this.mInsertUriList.add(insertUri)
                } else {
                    // 插入中途失败时，删除前面已插入的便签
                    for (uri in mInsertUriList) {
                        val localId: String = ExportNoteUtil.getLocalIdInUri(uri)
                        // Rollback stops at the first URI without a local id; any notes after it
                        // stay inserted.
                        if (localId.isEmpty()) {
                            break
                        }
                        try {
                            val deleteUri: Uri = ExportNoteUtil.
                            getDeleteNoteUriWithCaller(localId, context.packageName)
                            val result: Int = context.contentResolver.delete(deleteUri, null, null)
                            DebugUtil.i("ExportNoteUtil", "deleteNote rows=$result uri=$deleteUri")
                        } catch (e: java.lang.Exception) {
                            DebugUtil.e("ExportNoteUtil", "deleteNote error: $e")
                        }
                    }
                    // Cleared so the caller sees an empty result and no jump happens after a
                    // rollback.
                    mInsertUriList.clear()
                    break
                }
            }
        }
        DebugUtil.i("ExportNoteUtil", "revokeUriPermission,imgUris: $mImgUriList")
        // 便签写入完成后撤销图片权限
        for (uri in mImgUriList) {
            context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        mImgUriList.clear()
        return mInsertUriList
    }

    /**
     * Returns true or false from the note launch, or null when there are no converted contents,
     * nothing was inserted, or the single note had no local id.
     */
    suspend fun shareToNoteWithImg(): Boolean? {
        val result = withContext(Dispatchers.IO
        ) {
            var result: Boolean? = null
            val contentItems :List<ConvertContentItem>? = playbackConvertViewModel.convertContents
            if (contentItems != null) {
                // Speakers are shown only when a listener exists and returns exactly true.
                val showSpeaker: Boolean = if (exportHelperListener != null) {
                    exportHelperListener.isShowSpeaker() == true
                } else {
                    false
                }
                val insertUriList = shareToNote(mActivity, contentItems, showSpeaker)
                if (insertUriList.isNotEmpty()) {
                    result = jumpToNote(mActivity, insertUriList)
                }
            }
            DebugUtil.i(TAG, "shareToNoteWithImg is success:$result")
            result
        }
        return result
    }

}
