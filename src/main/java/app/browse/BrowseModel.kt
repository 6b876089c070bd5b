/*
 * Loads the recording list for the browse screen. It queries the media store for accepted audio,
 * leaves out the file being recorded, and lets parseRecordCounts split the counts by type. Each
 * cursor row then becomes a RecordItem, and items are joined to notes by media id when the summary
 * feature is on. The list goes to the listener's updateSelectData, querying is cleared, and EMPTY
 * or SHOW_CONTENT is posted, all on the caller's thread, which AbsViewModel makes an IO coroutine.
 */
package app.browse

import accessibility.RecordItem
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.db.CursorHelper
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.utils.RecordModeUtil
import query.parseRecordCounts
import recorder2.RecorderActionBridge

class BrowseModel : AbsLoadState<RecordItem, Int>() {

    /**
     * 录音数据分类统计
     */
    var cursorResult: RecordCounts? = null

    private val tag = "BrowseModel"

    override fun load(filter: Int) {
        // The type is passed to parseRecordCounts and updateSelectData.
        val type = filter
        var finalWhereClause =
            CursorHelper.getAllRecordForFilterAndQueryWhereClause(BaseApplication.getAppContext())
        var projAudioTypeArgs = CursorHelper.getsAcceptableAudioTypes()
        // 从录音列表中移除正在录制中的文件
        RecorderActionBridge.fileBeingRecorded()?.also { fileBeingRecorded ->
            if (!fileBeingRecorded.isBlank()) {
                // Adding one placeholder together with one argument keeps their counts matched, so
                // two type arguments become three with the recording path last.
                finalWhereClause = "$finalWhereClause and _data != ?"
                projAudioTypeArgs = (projAudioTypeArgs.toMutableList() as ArrayList<String>).apply {
                    add(fileBeingRecorded)
                }.toTypedArray()
            }
        }
        var result: RecordCounts? = null
        try {
            // Any query or parse failure is logged and leaves result null, which yields an empty
            // list and the EMPTY state.
            BaseApplication.getAppContext().contentResolver.query(
                MediaDBUtils.BASE_URI,
                CursorHelper.getProjection(),
                finalWhereClause,
                projAudioTypeArgs,
                "date_modified DESC,title DESC"
            )?.use {
                // 根据条件：all,Standard,Meeting提取数据
                result = it.parseRecordCounts(type)

            }
        } catch (e: Throwable) {
            DebugUtil.e(tag, "query error: ", e)
        }
        cursorResult = result

        // Keys are the media id as a string, matched below with "${item.mediaId}". A later note
        // with the same id replaces an earlier one, and the map stays empty when the feature is
        // off.
        val mapNoteData = buildMap {
            if (FeatureOption.supportRecordSummaryFunction()) {
                NoteDbUtils.queryAllNotes().forEach {
                    put(it.mediaId, it)
                }
            }
        }
        // 是否有关联摘要的录音
        var hasSummaryItem = false
        val itemList = mutableListOf<RecordItem>()
        // use closes the cursor once the rows are read. If moveToFirst returns false because there
        // are no rows, itemList stays empty.
        cursorResult?.cursor?.use { c ->
            if (c.moveToFirst()) {
                val titleColumnIdx = c.getColumnIndexOrThrow("_display_name")
                val dataColumnIdx = c.getColumnIndexOrThrow("_data")
                val chanelColumnIdx = c.getColumnIndexOrThrow("relative_path")
                val dateColumnIdx = c.getColumnIndexOrThrow("date_modified")
                val idIdx = c.getColumnIndexOrThrow("_id")
                val durationIdx = c.getColumnIndexOrThrow("duration")
                val mimeIdx = c.getColumnIndexOrThrow("owner_package_name")
                val sizeIdx = c.getColumnIndexOrThrow("_size")
                val fileTypeIdx = c.getColumnIndexOrThrow("mime_type")
                do {
                    val item = RecordItem().apply {
                        displayName = c.getString(titleColumnIdx)
                        itemName = title(displayName)
                        filePath = c.getString(dataColumnIdx)
                        fileUri = RecordModeUtil.cleanRelativePath(
                            c.getString(chanelColumnIdx)
                        )
                        dateModified = c.getLong(dateColumnIdx)
                        mediaId = c.getLong(idIdx)
                        duration = c.getLong(durationIdx)
                        fileFormat = c.getString(mimeIdx)
                        // 读取大小，结果未使用
                        c.getLong(sizeIdx)
                        summary = c.getString(fileTypeIdx)
                        // A cursor without complete_status throws IllegalArgumentException, which
                        // is treated as not paused. Otherwise the item is paused only when the
                        // FeatureOption flag checked here is false and the status equals 1.
                        isPaused = try {
                            val complete_status =
                                c.getInt(c.getColumnIndexOrThrow("complete_status"))
                            !FeatureOption.OPLUS_VERSION_EXP && complete_status == 1
                        } catch (e: IllegalArgumentException) {
                            DebugUtil.e(tag, "get convert completed status error.", e)
                            false
                        }
                        isPlaying = SharedRecordHolder.sharedList.contains(mediaId.toInt())
                    }

                    val noteData = mapNoteData["${item.mediaId}"]
                    noteData?.also {
                        item.subtitle = it.recordUUID
                        item.title = it.noteId
                        hasSummaryItem = true
                    }
                    itemList.add(item)
                } while (c.moveToNext())
            }
        }

        cursorResult?.cursor = null
        // Items are delivered before querying is cleared, so a refresh that arrives in between
        // still returns early.
        viewModel?.get()?.updateSelectData(this, itemList, type)
        querying = false

        // 若是空数据数据，则需要去空数据页面
        val state =
            if (itemList.isEmpty()) {
                LoadState.EMPTY
            } else {
                LoadState.SHOW_CONTENT
            }
        stateLiveData.postValueSafe(state)

        // 有关联摘要的录音时才统计曝光
        if (hasSummaryItem) {
            SummaryStaticUtil.addShowViewSummaryEvent("main")
        }
    }
}
