/*
 * Turns media-store audio rows into SearchInsertBean entries for the search center. Each entry
 * gets its converted text file path from the convert database, keyed by media id. genLocalDataList
 * reads a cursor the caller passes in and also returns a map from lowercased file path to id.
 * queryUpdatedIdData re-queries changed ids through queryInsertBeanByIds and splits them into
 * beans that still exist in media and ids to delete.
 */
package com.renlano.browsefile.search.load.center.filechange

import android.database.Cursor
import android.text.TextUtils
import android.util.ArrayMap
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbConstant
import com.renlano.browsefile.search.load.center.databean.SearchInsertBean
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.db.CursorHelper
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.utils.ConvertDbUtil
import java.util.Locale

class CenterFileChangeDataFactory {

    private val TAG = "CenterFileChangeDataFactory"

    /**
     * Maps media id to converted text path from every convert record. A record stored with
     * recordId -1 is resolved through its media path, and the resolved id is written back so later
     * calls skip that lookup. Records with an empty text path are left out of the map.
     */
    private fun getConvertPathMap(): ArrayMap<Long, String> {
        val convertMap = ArrayMap<Long, String>()

        ConvertDbUtil.selectAll().forEach { record: ConvertRecord ->
            var recordId = record.recordId
            if (recordId == -1L) {
                recordId = MediaDBUtils.queryIdByData(record.mediaPath)
                ConvertDbUtil.updateRecordIdByMediaPath(record.mediaPath, recordId)
            }
            if (!TextUtils.isEmpty(record.convertTextfilePath)) {
                convertMap[recordId] = record.convertTextfilePath
            }
        }
        return convertMap
    }

    /**
     * Consumes and closes the cursor. Each row with a positive _id yields one bean and one
     * path-to-id entry. A null cursor gives two empty collections. On an exception it returns
     * whatever was collected before the failure.
     */
    fun genLocalDataList(cursor: Cursor?): Pair<List<SearchInsertBean>, HashMap<String, Long>> {
        val localDataList = ArrayList<SearchInsertBean>()
        val filePath2Ids = HashMap<String, Long>()
        try {
            DebugUtil.i(TAG, "genLocalDataList cursorCount is: ${cursor?.count}")
            if (cursor == null) {
                return Pair(localDataList, filePath2Ids)
            }
            cursor.use {
                if (cursor.count > 0) {
                    // Built only when there are rows, because it reads the whole convert table and
                    // may write ids back.
                    val convertMap = getConvertPathMap()
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                        val data = cursor.getString(cursor.getColumnIndexOrThrow("_data"))
                        if (id > 0) {
                            // Keys are lowercased with the default locale, so two paths that
                            // differ only in case keep the id of the later row.
                            filePath2Ids[data.lowercase(Locale.getDefault())] = id
                            localDataList.add(SearchInsertBean(cursor).apply {
                                // Rows with no converted text get an empty text path rather than
                                // null.
                                text_path = convertMap?.get(id) ?: ""
                            })
                        }
                    }
                }
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "genLocalDataList error", e)
        }
        return Pair(localDataList, filePath2Ids)
    }

    /**
     * Joins the ids into an IN clause and excludes zero-size files; insertIds must not be null.
     * With checkAudio it appends the mime-type filter, and the acceptable audio types fill its
     * arguments. Query errors are logged and whatever was read so far is returned; the cursor is
     * closed in every case.
     */
    fun queryInsertBeanByIds(insertIds: List<Long>?, checkAudio: Boolean): List<SearchInsertBean> {
        val datas = ArrayList<SearchInsertBean>()
        var selection = "_size!=0 AND _id in (" + TextUtils.join(",", insertIds!!) + ")"
        var selectionArgument: Array<String>? = null
        if (checkAudio) {
            selection += " AND mime_type" + CursorHelper.getsAcceptableAudioTypesSQL()
            selectionArgument = CursorHelper.getsAcceptableAudioTypes()
        }

        var cursor: Cursor? = null
        try {
            cursor = BaseApplication.getAppContext().contentResolver.query(
                MediaDBUtils.BASE_URI,
                CenterDbConstant.RECODER_PROJECTION,
                selection,
                selectionArgument,
                null
            )
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    datas.add(SearchInsertBean(cursor))
                }
            }
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "query media data error", e)
        } finally {
            cursor?.close()
        }
        return datas
    }


    /**
     * Returns null for empty input. Example: for ids [5, 7, 9], if media returns rows for 5 and 9,
     * the result is deleteIds [7] plus beans 5 and 9, each carrying a non-blank converted path
     * when one exists. If media returns nothing, all three ids become deletions.
     */
    fun queryUpdatedIdData(updateData: List<Long>): Pair<List<Long>, List<SearchInsertBean>>? {
        if (updateData.isEmpty()) {
            return null
        }
        try {
            // Blocks the calling thread for 300 ms before the media query.
            Thread.sleep(300)
        } catch (e: Exception) {
            DebugUtil.e(TAG, " queryUpdatedIdData sleep error ", e)
        }
        val deleteIds = ArrayList<Long>()
        //根据id获取media里的数据
        val insertBeans = queryInsertBeanByIds(updateData, true)
        try {
            if (insertBeans.isEmpty()) {
                deleteIds.addAll(updateData)
            } else {
                val searchRecordList = LinkedHashMap<Long, String>()
                ConvertDbUtil.selectByIds(updateData)?.forEach {
                    searchRecordList[it.recordId] = it.convertTextfilePath
                }

                val resetData = ArrayList<Long>()
                insertBeans.forEach {
                    resetData.add(it.id)
                    if (!searchRecordList[it.id].isNullOrBlank()) {
                        it.text_path = searchRecordList[it.id] ?: ""
                    }
                }
                //判断出media未查询到数据的Id
                if (updateData.size != resetData.size) {
                    // Ids asked for but not returned by the audio-filtered media query are
                    // reported for deletion; removeAll drops every occurrence of each returned id.
                    val diffList = updateData.toMutableList()
                    diffList.removeAll(resetData)
                    deleteIds.addAll(diffList)
                }
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "packageUpdateData error ")
        }
        return Pair(deleteIds, insertBeans)
    }
}
