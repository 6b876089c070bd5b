/*
 * Reads and writes upload records through the app's ContentResolver at one upload content URI,
 * with rows keyed by only_id and, for per-part updates, sequence_num. Query results are built row
 * by row with the UploadRecord(cursor) constructor, and inserts use each record's values without
 * its id column. Each method checks its inputs, makes its resolver call, logs, and catches any
 * exception. On bad input or failure, callers get an empty list, 0, -1 or false.
 */
package com.renlano.common.db

import kotlin.Pair as Pair2
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.UploadRecord

object UploadDbUtil {
    const val TAG = "UploadDbUtil"

    @JvmStatic
    fun getAllUploadRecords(context: Context?): List<UploadRecord> {
        val records = mutableListOf<UploadRecord>()
        if (context == null) {
            DebugUtil.e(TAG, "getUploadRecorByonlyId context null return or input onlyId is empty")
            return records
        }
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                DatabaseConstant.UploadUri.UPLOAD_CONTENT_URI, null, null, null, null
            )
            if (cursor != null && cursor.count > 0) {
                val record = UploadRecord()
                // The cursor starts before the first row, so moveToNext both advances and ends the
                // loop after the last row.
                while (cursor.moveToNext()) {
                    records += UploadRecord(cursor)
                }
            }
            DebugUtil.i(TAG, "getAllUploadRecords, count: ${cursor?.count}")
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getUploadRecorByonlyId error", e)
        } finally {
            // Runs on success and on exception, so the cursor is closed on every path that opened
            // it.
            cursor?.close()
        }
        return records
    }

    @JvmStatic
    fun getUploadRecordsByonlyId(context: Context?, onlyId: String?): List<UploadRecord> {
        val records = mutableListOf<UploadRecord>()
        if (context == null || TextUtils.isEmpty(onlyId)) {
            DebugUtil.e(TAG, "getUploadRecorByonlyId context null return or input onlyId is empty")
        } else {
            val selection = "only_id = ?"
            val selectionArgs = arrayOf(onlyId)
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                    DatabaseConstant.UploadUri.UPLOAD_CONTENT_URI, null, selection, selectionArgs, null)
                if (cursor != null && cursor.count > 0) {
                    val record: UploadRecord? = UploadRecord()
                    while (cursor.moveToNext()) {
                        records += UploadRecord(cursor)
                    }
                }
                DebugUtil.i(TAG, "getUploadRecordsByonlyId: input onlyId: $onlyId, outcount: ${cursor?.count}")
            } catch (e: Exception) {
                DebugUtil.e(TAG, "getUploadRecordsByonlyId error", e)
            } finally {
                cursor?.close()
            }
        }
        return records
    }

    @JvmStatic
    fun deleteByOnlyId(context: Context?, onlyId: String?): Int {
        var delCount = 0
        if (context == null || TextUtils.isEmpty(onlyId)) {
            DebugUtil.e(TAG, "getUploadRecorByonlyId context null return or input onlyId is empty")
        } else {
            val selection = "only_id = ?"
            val selectionArgs = arrayOf(onlyId)
            try {
                delCount = context.contentResolver.delete(
                    DatabaseConstant.UploadUri.UPLOAD_CONTENT_URI, selection, selectionArgs)
                DebugUtil.i(TAG, "deleteByOnlyId: onlyId: $onlyId, deleteCount: $delCount")
            } catch (e: Exception) {
                DebugUtil.e(TAG, "getUploadRecorByonlyId error", e)
            }
        }
        return delCount
    }

    @JvmStatic
    fun insertUploadRecords(context: Context?, records: List<UploadRecord>): Int {
        var insertCount = 0
        if (context == null || records.isEmpty()) {
            DebugUtil.e(TAG, "insertUploadRecords context null return or inputlist is empty")
        } else {
            // Leaving out the id column lets the provider assign ids, so three records become
            // three value sets in one bulkInsert call.
            val valuess = Array(records.size) { records[it].getContentValuesWithoutId() }
            try {
                insertCount = context.contentResolver.bulkInsert(DatabaseConstant.UploadUri.UPLOAD_CONTENT_URI, valuess)
                DebugUtil.i(TAG, "insertUploadRecords: insertCount: $insertCount")
            } catch (e: Exception) {
                DebugUtil.e(TAG, "getUploadRecorByonlyId error", e)
            }
        }
        return insertCount
    }

    @JvmStatic
    fun updateAllUrlAndCleanETagByOnlyId(context: Context?, onlyId: String?, seqUrl: List<Pair2<Int, String>>?): Int {
        if (onlyId != null && onlyId.isEmpty()) return -1
        if (seqUrl.isNullOrEmpty()) return -1
        var delCount = -1
        val values = ContentValues()
        // The ContentValues object is reused, so clear() stops one pair's url from carrying into
        // the next.
        for (item in seqUrl!!) {
            val selection = "only_id = ? AND sequence_num = ?"
            val selectionArgs = arrayOf(onlyId, item.first.toString())
            values.clear()
            values.put("upload_url", item.second)
            // 删除etag
            values.put("etag", "")
            try {
                // A null context yields -1 here, which counts as no match.
                val updateCount = context?.contentResolver?.update(
                    DatabaseConstant.UploadUri.UPLOAD_CONTENT_URI, values, selection, selectionArgs) ?: -1
                DebugUtil.i(TAG, "")
                if (updateCount > 0) {
                    // maxOf lifts the -1 start to 0 before the first count is added, so a first
                    // match of 2 gives 2, not 1.
                    delCount = maxOf(delCount, 0) + updateCount
                }
            } catch (e: Exception) {
                DebugUtil.e(TAG, "updateAllUrlByOnly error", e)
            }
        }
        return delCount
    }

    @JvmStatic
    fun updateEtagByOnlyIdAndSeqNum(context: Context?, onlyId: String?, seqNum: Int, etag: String?): Boolean {
        if (context == null || TextUtils.isEmpty(onlyId)) {
            DebugUtil.e(TAG, "updateEtag context null return or input onlyId is empty or url is empty")
            return false
        }
        val selection = "only_id = ? AND sequence_num = ?"
        val selectionArgs = arrayOf(onlyId, seqNum.toString())
        val values = ContentValues()
        values.put("etag", etag)
        var updateCount = 0
        try {
            updateCount = context.contentResolver.update(DatabaseConstant.UploadUri.UPLOAD_CONTENT_URI,
                values, selection, selectionArgs)
            DebugUtil.i(TAG, "updateEtag: input onlyId: $onlyId, seq: $seqNum, updateCount: $updateCount")
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getUploadRecorByonlyId error", e)
        }
        return updateCount > 0
    }
}
