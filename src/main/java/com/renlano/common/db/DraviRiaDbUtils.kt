/*
 * Public calls build their selections from the shared column constants. query with readMarks turns
 * rows into beans sorted by time, count returns only how many rows match, and writes go straight
 * to the content resolver. The two delete-with-file methods read the affected marks, remove the
 * rows, and then hand the read marks to deletePictureFiles, which deletes a file only when no
 * remaining row names it.
 */
package com.renlano.common.db

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.markdata.MarkDataBean

/**
 * Reads and writes the picture_mark table (marks that carry a picture) through the content provider.
 * Rows belong to a recording by key_id and are told apart by time_in_mills. picture_file_path holds
 * the bare file name under files/picture_mark (see FileUtils.getAppFile). Every query or write
 * catches its own exception and returns an empty list or 0 instead of throwing.
 */
object DraviRiaDbUtils {
    private const val TAG = "DraviRiaDbUtils"
    const val TABLE_PICTURE_MARK_NAME = "picture_mark"

    const val KEY_ID = "key_id"
    const val TIME_IN_MILLS = "time_in_mills"
    const val VERSION = "version"
    const val DEFAULT_NO = "default_no"
    const val MARK_TEXT = "mark_text"
    const val PICTURE_FILE_PATH = "picture_file_path"

    private val draviRiaUri: Uri = DatabaseConstant.getContentUri(TABLE_PICTURE_MARK_NAME)

    private const val WHERE_KEY_ID = "$KEY_ID = ?"
    /**
     * Both selections bind their values as strings, so a time is passed as timeInMills.toString();
     * for example, 1500L becomes "1500".
     */
    private const val WHERE_KEY_ID_AND_TIME = "$KEY_ID = ? AND $TIME_IN_MILLS = ?"

    private fun getContentResolver(): ContentResolver {
        return BaseApplication.getAppContext().contentResolver
    }

    @JvmStatic
    fun getDraviRiaUri(): Uri = draviRiaUri

    /**
     * The keyId argument, not bean.keyId, decides the row's key. All six columns are written, so
     * an update replaces the text and the path as well.
     */
    private fun getContentValues(keyId: String, bean: MarkDataBean): ContentValues {
        return ContentValues().apply {
            put(KEY_ID, keyId)
            put(TIME_IN_MILLS, bean.timeInMills)
            put(VERSION, bean.version)
            put(DEFAULT_NO, bean.defaultNo)
            put(MARK_TEXT, bean.markText)
            put(PICTURE_FILE_PATH, bean.pictureFilePath)
        }
    }

    private fun readMarks(cursor: Cursor): List<MarkDataBean> {
        val list = mutableListOf<MarkDataBean>()
        // An empty cursor returns before the column lookups. When there are rows, a missing column
        // makes getColumnIndexOrThrow throw, which query catches and turns into an empty list.
        if (!cursor.moveToFirst()) {
            return list
        }
        val keyIdColumn = cursor.getColumnIndexOrThrow(KEY_ID)
        val timeColumn = cursor.getColumnIndexOrThrow(TIME_IN_MILLS)
        val versionColumn = cursor.getColumnIndexOrThrow(VERSION)
        val defaultNoColumn = cursor.getColumnIndexOrThrow(DEFAULT_NO)
        val markTextColumn = cursor.getColumnIndexOrThrow(MARK_TEXT)
        val pathColumn = cursor.getColumnIndexOrThrow(PICTURE_FILE_PATH)
        do {
            val bean = MarkDataBean(cursor.getLong(timeColumn), cursor.getInt(versionColumn))
            // Null text columns read back as empty strings, so a row stored with a NULL path looks
            // the same as one stored with ''.
            bean.keyId = cursor.getString(keyIdColumn) ?: ""
            bean.defaultNo = cursor.getInt(defaultNoColumn)
            bean.markText = cursor.getString(markTextColumn) ?: ""
            bean.pictureFilePath = cursor.getString(pathColumn) ?: ""
            list.add(bean)
        } while (cursor.moveToNext())
        return list
    }

    private fun query(selection: String?, args: Array<String>?): List<MarkDataBean> {
        try {
            // use closes the cursor on every path; a null cursor skips the block and falls through
            // to the empty list.
            getContentResolver().query(draviRiaUri, null, selection, args, "$TIME_IN_MILLS ASC")?.use {
                return readMarks(it)
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "query error", e)
        }
        return emptyList()
    }

    private fun count(selection: String, args: Array<String>): Int {
        try {
            getContentResolver().query(draviRiaUri, arrayOf(KEY_ID), selection, args, null)?.use {
                return it.count
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "count error", e)
        }
        return 0
    }

    @JvmStatic
    fun queryAllPictureMarks(): List<MarkDataBean> = query(null, null)

    @JvmStatic
    fun queryPictureMarks(keyId: String): List<MarkDataBean> = query(WHERE_KEY_ID, arrayOf(keyId))

    @JvmStatic
    fun queryPictureMarksByTimeInMills(keyId: String, timeInMills: Long): Int {
        return count(WHERE_KEY_ID_AND_TIME, arrayOf(keyId, timeInMills.toString()))
    }

    @JvmStatic
    fun queryPictureMarksCntByPicturePath(picturePath: String): Int {
        return count("$PICTURE_FILE_PATH = ?", arrayOf(picturePath))
    }

    @JvmStatic
    fun addDraviRia(keyId: String, bean: MarkDataBean) {
        try {
            // No existing row is checked, so adding the same keyId and time twice leaves two rows,
            // and a later update or delete by that pair acts on both.
            getContentResolver().insert(draviRiaUri, getContentValues(keyId, bean))
            DebugUtil.d(TAG, "addDraviRia keyId:$keyId time:${bean.timeInMills}")
        } catch (e: Exception) {
            DebugUtil.e(TAG, "addDraviRia error", e)
        }
    }

    @JvmStatic
    fun addPictureMarks(keyId: String, marks: List<MarkDataBean>) {
        // Only marks with a picture belong in this table.
        val operations = ArrayList<ContentProviderOperation>()
        for (bean in marks) {
            if (bean.pictureFilePath.isEmpty()) {
                continue
            }
            operations.add(
                ContentProviderOperation.newInsert(draviRiaUri)
                    .withValues(getContentValues(keyId, bean))
                    .build()
            )
        }
        // When every mark was skipped, or the list was empty, no batch is sent.
        if (operations.isEmpty()) {
            return
        }
        try {
            getContentResolver().applyBatch(DatabaseConstant.AUTHORITY, operations)
            DebugUtil.d(TAG, "addPictureMarks keyId:$keyId size:${operations.size}")
        } catch (e: Exception) {
            DebugUtil.e(TAG, "addPictureMarks error", e)
        }
    }

    @JvmStatic
    fun updateDraviRia(keyId: String, bean: MarkDataBean): Int {
        try {
            // Matches on keyId and the bean's own time, so a bean whose time changed finds no row
            // and 0 is returned.
            return getContentResolver().update(
                draviRiaUri,
                getContentValues(keyId, bean),
                WHERE_KEY_ID_AND_TIME,
                arrayOf(keyId, bean.timeInMills.toString())
            )
        } catch (e: Exception) {
            DebugUtil.e(TAG, "updateDraviRia error", e)
        }
        return 0
    }

    @JvmStatic
    fun deleteDraviRia(keyId: String, timeInMills: Long): Int {
        try {
            return getContentResolver().delete(
                draviRiaUri, WHERE_KEY_ID_AND_TIME, arrayOf(keyId, timeInMills.toString()))
        } catch (e: Exception) {
            DebugUtil.e(TAG, "deleteDraviRia error", e)
        }
        return 0
    }

    /**
     * Deletes the mark and then its picture file, unless another mark still points at the file.
     */
    @JvmStatic
    fun deleteDraviRiaWithMarkPictureFile(keyId: String, timeInMills: Long): Int {
        // The rows are read before the delete so their paths are still known; after the delete,
        // the count in deletePictureFiles no longer sees this mark. For example, if two marks name
        // a.png and one is deleted, one row remains and the file stays.
        val marks = query(WHERE_KEY_ID_AND_TIME, arrayOf(keyId, timeInMills.toString()))
        val count = deleteDraviRia(keyId, timeInMills)
        deletePictureFiles(marks)
        return count
    }

    /**
     * Deletes every mark row of a recording; the picture files stay.
     */
    @JvmStatic
    fun deletePictureMarks(keyId: String): Int {
        try {
            return getContentResolver().delete(draviRiaUri, WHERE_KEY_ID, arrayOf(keyId))
        } catch (e: Exception) {
            DebugUtil.e(TAG, "deletePictureMarks error", e)
        }
        return 0
    }

    /**
     * Deletes a recording's marks that carry no picture.
     */
    @JvmStatic
    fun deleteOnlyTextMarks(keyId: String): Int {
        try {
            // Both a NULL and an empty path count as text-only, matching how readMarks shows a
            // NULL path as ''.
            return getContentResolver().delete(draviRiaUri,
                "$KEY_ID = ? AND ($PICTURE_FILE_PATH IS NULL OR $PICTURE_FILE_PATH = '')", arrayOf(keyId))
        } catch (e: Exception) {
            DebugUtil.e(TAG, "deleteOnlyTextMarks error", e)
        }
        return 0
    }

    /**
     * Deletes every mark of a recording and the picture files no other mark points at.
     */
    @JvmStatic
    fun deletePictureMarksWithMarkPictureFiles(keyId: String): Int {
        val marks = queryPictureMarks(keyId)
        var count = 0
        try {
            // If the delete fails, count stays 0 and the rows remain, so deletePictureFiles finds
            // each path still in use and keeps the files.
            count = getContentResolver().delete(draviRiaUri, WHERE_KEY_ID, arrayOf(keyId))
        } catch (e: Exception) {
            DebugUtil.e(TAG, "deletePictureMarksWithMarkPictureFiles error", e)
        }
        deletePictureFiles(marks)
        return count
    }

    private fun deletePictureFiles(marks: List<MarkDataBean>) {
        for (bean in marks) {
            val path = bean.pictureFilePath
            // The count runs for each mark after the rows are gone; a count that fails returns 0
            // and so is taken as unreferenced.
            if (path.isNotEmpty() && queryPictureMarksCntByPicturePath(path) <= 0) {
                // The delete result is only logged; a file that is already gone gives false and
                // nothing else happens.
                val deleted = FileUtils.getAppFile(path, false).delete()
                DebugUtil.d(TAG, "deletePictureFile $path deleted:$deleted")
            }
        }
    }
}
