/*
 * Stores NoteData objects as rows of the "summary" table and reads them back, reaching the table
 * through the app's ContentResolver at a content Uri built from the table name. It also holds the
 * SQL that creates, upgrades, downgrades and rebuilds that table on a raw SQLiteDatabase. Every
 * write starts in getContentValues, which turns a NoteData into column values. Every read ends in
 * queryNotes or queryNote, which read each column back into a NoteData. The provider-facing
 * methods catch their own exceptions and log them, returning false, 0, null or an empty list
 * instead, so callers only ever see those fallback values. updateOrInsertNote chains a lookup by
 * media id with either an insert or an update and reports which one ran as a TYPE_ code.
 */
package com.renlano.common.db

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.NoteData

object NoteDbUtils {

    private const val TAG = "NoteDbUtils"

    /**
     * Serves both as the SQL table name and, through DatabaseConstant.getContentUri, as the path
     * of noteUri, so renaming it changes both the schema and the Uri.
     */
    const val TABLE_NOTE_NAME = "summary"

    const val PRIMARY_ID = "_id"
    const val COLUMN_NAME_RECORD_UUID = "record_uuid"
    const val COLUMN_NAME_RECORD_TYPE = "record_type"
    const val COLUMN_NAME_NOTE_ID = "note_id"
    const val COLUMN_NAME_NOTE_CONTENT = "note_content"
    const val COLUMN_NAME_MEDIA_ID = "media_id"
    const val COLUMN_NAME_MEDIA_PATH = "media_path"
    const val COLUMN_NAME_CONTACT_FLAG = "contact_flag"
    const val COLUMN_NAME_NOTE_STATE = "note_state"
    const val COLUMN_NAME_CHECK_FLAG = "check_flag"

    /**
     * Values stored in record_type; queryCallNotes filters on SUMMARY_TYPE_CALL_RECORD.
     */
    object SummaryType {
        const val SUMMARY_TYPE_CALL_RECORD = 1 // 通话记录
        const val SUMMARY_TYPE_COMMON_RECORD = 6
    }

    /**
     * Schema steps that upgradeNoteTable and downgradeNoteTable act on: reaching 11 creates the
     * table, reaching 12 rebuilds it, and leaving 11 on a downgrade drops it.
     */
    const val DATABASE_VERSION_NOTE = 11
    const val DATABASE_VERSION_NOTE_UPDATE_PRIMARY_KEY = 12

    /**
     * Result codes of updateOrInsertNote. The tens digit marks insert (1x) or update (2x), and the
     * last digit is 0 for success or 1 for failure. TYPE_INIT is only the starting value before
     * the branch picks one of the other four.
     */
    const val TYPE_INIT = 0
    const val TYPE_INSERT_SUCCESS = 10
    const val TYPE_INSERT_FAILED = 11
    const val TYPE_UPDATE_SUCCESS = 20
    const val TYPE_UPDATE_FAILED = 21

    /**
     * Built once, when the object is first used, and shared by every query, insert, update and
     * delete below.
     */
    private val noteUri: Uri = DatabaseConstant.getContentUri(TABLE_NOTE_NAME)

    /**
     * Follows Android's vnd.android.cursor.dir MIME form, which names a set of rows rather than a
     * single item.
     */
    const val PROVIDER_NOTE_TYPE = "vnd.android.cursor.dir/note"

    @JvmStatic
    private fun getContentResolver(): ContentResolver {
        // Looked up from the application context on each call, so no resolver is kept in this
        // object.
        return BaseApplication.getAppContext().getContentResolver()
    }

    @JvmStatic
    private fun getContentValues(data: NoteData): ContentValues {
        // Empty recordUUID and null noteId, noteContent, noteState and checkFlag are left out of
        // the values. An update therefore keeps those columns as they are, while an insert leaves
        // them unset. Because record_uuid is NOT NULL in the schema, an insert needs a non-empty
        // recordUUID.
        val values = ContentValues()
        if (data.recordUUID.isNotEmpty()) {
            values.put(COLUMN_NAME_RECORD_UUID, data.recordUUID)
        }
        // Record type, media id, media path and contact flag are written on every insert and
        // update.
        values.put(COLUMN_NAME_RECORD_TYPE, data.recordType)
        data.noteId?.let {
            values.put(COLUMN_NAME_NOTE_ID, it)
        }
        data.noteContent?.let {
            values.put(COLUMN_NAME_NOTE_CONTENT, it)
        }
        values.put(COLUMN_NAME_MEDIA_ID, data.mediaId)
        values.put(COLUMN_NAME_MEDIA_PATH, data.mediaPath)
        // A null or false contactFlag is stored as 0. The query methods read it back as true only
        // when the value is exactly 1.
        values.put(COLUMN_NAME_CONTACT_FLAG, if (data.contactFlag == true) 1 else 0)
        data.noteState?.let {
            values.put(COLUMN_NAME_NOTE_STATE, it)
        }
        data.checkFlag?.let {
            values.put(COLUMN_NAME_CHECK_FLAG, it)
        }
        return values
    }

    /**
     * 添加Note数据
     */
    @JvmStatic
    fun addNote(noteData: NoteData): Boolean {
        try {
            // Any exception, from building the values or from the provider, ends in the catch
            // block, and the method returns false.
            val values = getContentValues(noteData)
            // A null Uri means the provider stored no row.
            val uri = getContentResolver().insert(noteUri, values)
            DebugUtil.d(TAG, "addNote noteData:$noteData, uri:$uri")
            return uri != null
        } catch (e: Exception) {
            DebugUtil.e(TAG, "addNote error", e)
        }
        return false
    }

    /**
     * 根据mediaId更新Note数据
     */
    @JvmStatic
    fun updateNoteByMediaId(noteDate: NoteData): Int {
        // The column name is fixed and the media id is bound through "?". Every row with that
        // media id is updated, and the count is 0 when nothing matches or an exception was caught.
        val selection = " $COLUMN_NAME_MEDIA_ID = ? "
        val selectionArgs = arrayOf(noteDate.mediaId)
        var updateCount = 0
        try {
            val values = getContentValues(noteDate)
            updateCount = getContentResolver().update(noteUri, values, selection, selectionArgs)
            DebugUtil.d(TAG, "updateNoteByMediaId noteDate:$noteDate, updateCount:$updateCount")
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "updateNoteByMediaId noteDate:$noteDate, $e")
        }
        return updateCount
    }

    /**
     * 通过mediaId 进行查询，如果查询的到结果则更新；否则进行插入
     */
    @JvmStatic
    fun updateOrInsertNote(noteDate: NoteData): Int {
        var result = TYPE_INIT
        // A failed query also returns null, so a lookup error leads to an insert attempt rather
        // than an update.
        val queryResult = queryNoteByMediaId(noteDate.mediaId)
        result = if (queryResult == null) {
            if (addNote(noteDate)) {
                TYPE_INSERT_SUCCESS
            } else {
                TYPE_INSERT_FAILED
            }
        } else {
            // Example: a row with this media id exists but the update matches 0 rows or throws,
            // which gives TYPE_UPDATE_FAILED (21).
            val count = updateNoteByMediaId(noteDate)
            if (count > 0) {
                TYPE_UPDATE_SUCCESS
            } else {
                TYPE_UPDATE_FAILED
            }
        }
        DebugUtil.d(TAG, "updateOrInsertNote noteDate:$noteDate, queryResult:$queryResult opResult=$result")
        return result
    }

    /**
     * 删除Note数据
     * @param column 删除条件对应的列名
     * @param columnValue 被删除的对应数据
     */
    @JvmStatic
    private fun deleteNote(column: String, columnValue: String): Int {
        // Only the column name is spliced into the SQL, and callers pass only the column
        // constants. The value is always bound as an argument.
        val selection = " $column = ? "
        val selectionArgs = arrayOf(columnValue)
        var deleteCount = 0
        try {
            deleteCount = getContentResolver().delete(noteUri, selection, selectionArgs)
            DebugUtil.d(TAG, "deleteNote column:$column columnValue:$columnValue deleteCount:$deleteCount")
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "deleteNote error column:$column columnValue:$columnValue", e)
        }
        return deleteCount
    }

    /**
     * 根据mediaId 删除Note数据
     */
    @JvmStatic
    fun deleteNoteByMediaId(mediaId: String): Int {
        return deleteNote(COLUMN_NAME_MEDIA_ID, mediaId)
    }

    @JvmStatic
    fun deleteNoteByNoteId(noteId: String): Int {
        return deleteNote(COLUMN_NAME_NOTE_ID, noteId)
    }

    @JvmStatic
    private fun deleteNotes(column: String, list: List<String>): Int {
        // N选一,可同时指定多个删除
        val where: StringBuilder = MediaDBUtils.getWhereForInKeyword(list.size, column)
        val selection = where.toString()
        // Copies the list in order, so argument i is list[i].
        val selectionArgs = Array<String>(list.size) { index ->
            list[index]
        }
        var deleteCount = 0
        try {
            deleteCount = getContentResolver().delete(noteUri, selection, selectionArgs)
            DebugUtil.d(TAG, "deleteNote column:$column size:${list.size} deleteCount:$deleteCount")
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "deleteNote error column:$column size:${list.size}", e)
        }
        return deleteCount
    }

    @JvmStatic
    fun deleteNotesByNoteId(noteIdList: List<String>): Int {
        // Returns 0 for an empty list without calling the provider.
        if (noteIdList.isEmpty()) {
            return 0
        }
        return deleteNotes(COLUMN_NAME_NOTE_ID, noteIdList)
    }

    /**
     * 清空Note数据
     */
    @JvmStatic
    fun clearAllNoteData() {
        var deleteCount = 0
        try {
            // Matches every row whose record_uuid is set. Since the schema makes that column NOT
            // NULL, this covers every row the schema allows. The count is only logged, and
            // failures are logged but not reported to the caller.
            deleteCount = getContentResolver().delete(noteUri, " ${COLUMN_NAME_RECORD_UUID} not null", null)
            DebugUtil.d(TAG, "clearAllNoteData deleteCount:$deleteCount")
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "clearAllNoteData error ", e)
        }
    }

    /**
     * 查询Note数据
     */
    @SuppressLint("Range")
    @JvmStatic
    private fun queryNotes(
        projection: Array<String>? = null,
        selection: String? = null, selectionArgs: Array<String>? = null, sortOrder: String? = null
    ): List<NoteData> {
        // Stays empty when the cursor is null, has no rows, or any step throws. This includes
        // getColumnIndexOrThrow when a projection leaves out one of the nine columns this method
        // reads.
        var result = emptyList<NoteData>()
        try {
            getContentResolver().query(noteUri, projection, selection, selectionArgs, sortOrder)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Indexes are looked up once, before the row loop, rather than on every row.
                    val columnIndexRecordUUID = cursor.getColumnIndexOrThrow(COLUMN_NAME_RECORD_UUID)
                    val columnIndexRecordType = cursor.getColumnIndexOrThrow(COLUMN_NAME_RECORD_TYPE)
                    val columnIndexNoteId = cursor.getColumnIndexOrThrow(COLUMN_NAME_NOTE_ID)
                    val columnIndexNoteContent = cursor.getColumnIndexOrThrow(COLUMN_NAME_NOTE_CONTENT)
                    val columnIndexMediaId = cursor.getColumnIndexOrThrow(COLUMN_NAME_MEDIA_ID)
                    val columnIndexMediaPath = cursor.getColumnIndexOrThrow(COLUMN_NAME_MEDIA_PATH)
                    val columnIndexNoteState = cursor.getColumnIndexOrThrow(COLUMN_NAME_NOTE_STATE)
                    val columnIndexCheckFlag = cursor.getColumnIndexOrThrow(COLUMN_NAME_CHECK_FLAG)
                    val columnIndexContactFlag = cursor.getColumnIndexOrThrow(COLUMN_NAME_CONTACT_FLAG)
                    // The list is assigned to result only after the loop finishes, so an exception
                    // partway through returns an empty list, not a partial one.
                    result = mutableListOf<NoteData>().apply {
                        do {
                            val recordUUID = cursor.getString(columnIndexRecordUUID)
                            val recordTye = cursor.getInt(columnIndexRecordType)
                            val noteId = cursor.getString(columnIndexNoteId)
                            val noteContent = cursor.getString(columnIndexNoteContent)
                            val mediaId = cursor.getString(columnIndexMediaId)
                            val mediaPath = cursor.getString(columnIndexMediaPath)
                            // A NULL note_state reads back as 0 through the SQLite cursor's
                            // getInt.
                            val noteState = cursor.getInt(columnIndexNoteState)
                            val checkFlag = cursor.getString(columnIndexCheckFlag)
                            val noteData = NoteData(
                                recordUUID, recordTye, noteId, noteContent,
                                mediaId, mediaPath, checkFlag, noteState
                            )
                            noteData.contactFlag = cursor.getInt(columnIndexContactFlag) == 1
                            add(noteData)
                        } while (cursor.moveToNext())
                    }
                    DebugUtil.d(TAG, "queryNotes list:${result.size},selection=${selection},selectionArgs=${selectionArgs}")
                }
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "queryNotes error", e)
        }
        return result
    }

    @JvmStatic
    fun queryAllNotes(): List<NoteData> {
        // Uses no projection, selection or sort, so it returns every column of every row in the
        // provider's default order.
        return queryNotes()
    }

    @JvmStatic
    fun queryCallNotes(): List<NoteData> {
        // The type is bound as the text "1", and SQLite's INTEGER affinity on record_type makes it
        // compare as the number 1.
        return queryNotes(
            selection = "${COLUMN_NAME_RECORD_TYPE} = ? ",
            selectionArgs = arrayOf("${SummaryType.SUMMARY_TYPE_CALL_RECORD}")
        )
    }

    /**
     * 查询Note数据
     */
    @SuppressLint("Range")
    @JvmStatic
    private fun queryNote(column: String, columnValue: String): NoteData? {
        // Returns null when nothing matches or an error is caught. When several rows match, only
        // the first one the cursor returns is read.
        var noteData: NoteData? = null
        try {
            val selection = " $column = ? "
            val selectionArgs = arrayOf(columnValue)
            getContentResolver().query(noteUri, null, selection, selectionArgs, null)?.use { cursor ->
                DebugUtil.d(TAG, "queryNote column:$column columnValue:$columnValue --> count=${cursor.count}")
                if (cursor.moveToFirst()) {
                    val columnIndexRecordUUID = cursor.getColumnIndexOrThrow(COLUMN_NAME_RECORD_UUID)
                    val columnIndexRecordType = cursor.getColumnIndexOrThrow(COLUMN_NAME_RECORD_TYPE)
                    val columnIndexNoteId = cursor.getColumnIndexOrThrow(COLUMN_NAME_NOTE_ID)
                    val columnIndexNoteContent = cursor.getColumnIndexOrThrow(COLUMN_NAME_NOTE_CONTENT)
                    val columnIndexMediaId = cursor.getColumnIndexOrThrow(COLUMN_NAME_MEDIA_ID)
                    val columnIndexMediaPath = cursor.getColumnIndexOrThrow(COLUMN_NAME_MEDIA_PATH)
                    val columnIndexNoteState = cursor.getColumnIndexOrThrow(COLUMN_NAME_NOTE_STATE)
                    val columnIndexCheckFlag = cursor.getColumnIndexOrThrow(COLUMN_NAME_CHECK_FLAG)
                    val columnIndexContactFlag = cursor.getColumnIndexOrThrow(COLUMN_NAME_CONTACT_FLAG)
                    val recordUUID = cursor.getString(columnIndexRecordUUID)
                    val recordType = cursor.getInt(columnIndexRecordType)
                    val noteId = cursor.getString(columnIndexNoteId)
                    val noteContent = cursor.getString(columnIndexNoteContent)
                    val mediaId = cursor.getString(columnIndexMediaId)
                    val mediaPath = cursor.getString(columnIndexMediaPath)
                    val noteState = cursor.getInt(columnIndexNoteState)
                    val checkFlag = cursor.getString(columnIndexCheckFlag)
                    val contactFlag = cursor.getInt(columnIndexContactFlag)
                    noteData = NoteData(
                        recordUUID, recordType, noteId, noteContent,
                        mediaId, mediaPath, checkFlag, noteState
                    ).apply {
                        this.contactFlag = contactFlag == 1
                    }
                    DebugUtil.d(TAG, "queryNote result -->  NoteData:$noteData")
                }
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "queryNote error column:$column columnValue:$columnValue", e)
        }
        return noteData
    }

    /**
     * 根据recordUUID 查询Note数据
     */
    @JvmStatic
    fun queryNoteByUUID(recordUUID: String): NoteData? {
        return queryNote(COLUMN_NAME_RECORD_UUID, recordUUID)
    }

    /**
     * 根据mediaId 查询Note数据
     */
    @JvmStatic
    fun queryNoteByMediaId(mediaId: String): NoteData? {
        return queryNote(COLUMN_NAME_MEDIA_ID, mediaId)
    }

    @JvmStatic
    fun queryNoteByNoteId(noteId: String): NoteData? {
        return queryNote(COLUMN_NAME_NOTE_ID, noteId)
    }

    /**
     * 创建NoteTable
     */
    @JvmStatic
    fun createNoteTable(db: SQLiteDatabase) {
        DebugUtil.e(TAG, "crateNoteTable")
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NOTE_NAME (" +
                "${PRIMARY_ID} INTEGER PRIMARY KEY AUTOINCREMENT," +
                "${COLUMN_NAME_RECORD_UUID} TEXT NOT NULL," +
                "${COLUMN_NAME_RECORD_TYPE} INTEGER NOT NULL," +
                "${COLUMN_NAME_NOTE_ID} TEXT," +
                "${COLUMN_NAME_NOTE_CONTENT} TEXT," +
                "${COLUMN_NAME_NOTE_STATE} INTEGER," +
                "${COLUMN_NAME_MEDIA_ID} TEXT NOT NULL," +
                "${COLUMN_NAME_MEDIA_PATH} TEXT NOT NULL," +
                "${COLUMN_NAME_CHECK_FLAG} TEXT," +
                "${COLUMN_NAME_CONTACT_FLAG} INTEGER" +
                ");")
    }

    @JvmStatic
    fun upgradeNoteTable(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DebugUtil.e(TAG, "upgradeNoteTable from:$oldVersion to:$newVersion")
        // Equal or reversed versions are rejected after logging, and the table is left untouched.
        if (oldVersion >= newVersion) {
            DebugUtil.e(TAG, "upgradeNoteTable version error")
            return
        }
        // Visits each version after oldVersion up to newVersion. Example: 9→12 runs
        // createNoteTable at 11 and then updatePrimaryKey at 12, while 11→12 runs only
        // updatePrimaryKey.
        for (version in oldVersion + 1..newVersion) {
            when (version) {
                DATABASE_VERSION_NOTE -> {
                    createNoteTable(db)
                }
                DATABASE_VERSION_NOTE_UPDATE_PRIMARY_KEY -> {//删除临时表，建立新表
                    updatePrimaryKey(db)
                }
            }
        }
    }

    @JvmStatic
    fun downgradeNoteTable(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DebugUtil.e(TAG, "downgradeNoteTable from:$oldVersion to:$newVersion")
        // Equal or rising versions are rejected after logging.
        if (oldVersion <= newVersion) {
            DebugUtil.e(TAG, "downgradeNoteTable version error")
            return
        }
        // Visits each version from oldVersion down to newVersion + 1. Example: 12→10 visits 12 and
        // 11, so the table is dropped at 11, while 12→11 visits only 12 and changes nothing.
        for (version in oldVersion downTo newVersion + 1) {
            when (version) {
                DATABASE_VERSION_NOTE -> {
                    dropNoteTable(db)
                }
            }
        }
    }

    @JvmStatic
    fun dropNoteTable(db: SQLiteDatabase) {
        DebugUtil.e(TAG, "dropNoteTable")
        // IF EXISTS makes this a no-op when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NOTE_NAME;")
    }

    /**
     * 通过临时表重建Note表，以更新主键
     */
    @JvmStatic
    fun updatePrimaryKey(db: SQLiteDatabase) {
        // Rebuilds the table in a set order. The current table is renamed first, which frees the
        // name so that createNoteTable's CREATE IF NOT EXISTS really builds a fresh table. The old
        // rows are copied in next, and the renamed copy is dropped last.
        val createTempTableQuery = "ALTER TABLE $TABLE_NOTE_NAME RENAME TO temp_summary"
        // _id is left out of both column lists, so every copied row gets a new id from the
        // AUTOINCREMENT key while all other columns keep their values.
        val insertNewTableQuery = "INSERT INTO $TABLE_NOTE_NAME (" +
                "${COLUMN_NAME_RECORD_UUID}, " +
                "${COLUMN_NAME_RECORD_TYPE}, " +
                "${COLUMN_NAME_NOTE_ID}," +
                "${COLUMN_NAME_NOTE_CONTENT}, " +
                "${COLUMN_NAME_MEDIA_ID}, " +
                "${COLUMN_NAME_MEDIA_PATH}, " +
                "${COLUMN_NAME_CHECK_FLAG}, " +
                "${COLUMN_NAME_NOTE_STATE}, " +
                "${COLUMN_NAME_CONTACT_FLAG}" +
                ") " +
                "SELECT " +
                "${COLUMN_NAME_RECORD_UUID}, " +
                "${COLUMN_NAME_RECORD_TYPE}, " +
                "${COLUMN_NAME_NOTE_ID}," +
                "${COLUMN_NAME_NOTE_CONTENT}, " +
                "${COLUMN_NAME_MEDIA_ID}, " +
                "${COLUMN_NAME_MEDIA_PATH}, " +
                "${COLUMN_NAME_CHECK_FLAG}, " +
                "${COLUMN_NAME_NOTE_STATE}, " +
                "${COLUMN_NAME_CONTACT_FLAG}" +
                " FROM temp_summary"
        val dropTableQuery = "DROP TABLE IF EXISTS temp_summary"

        // An exception stops the remaining steps and is only logged, so the caller sees no error.
        try {
            // 执行 SQL 语句
            db.execSQL(createTempTableQuery)
            createNoteTable(db)
            db.execSQL(insertNewTableQuery)
            db.execSQL(dropTableQuery)
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "updatePrimaryKey error ", e)
        }
    }
}
