/*
 * Owns the key_word table, which stores named tfidf scores per record. The table is created or
 * dropped directly on SQLiteDatabase during version changes. All row reads and writes go through
 * the app ContentResolver at keyWordUri. Writes build ContentValues with getContentValues, and
 * reads map each cursor row to a KeyWord. Every resolver method catches exceptions, logs them, and
 * returns an empty list or 0. addKeyWords replaces a record's words by deleting them through
 * deleteKeyWords before batch-inserting the new ones.
 */
package com.renlano.common.db

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Pair
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.KeyWord

object KeyWordDbUtils {
    private const val TAG = "KeyWordDbUtils"
    const val TABLE_KEY_WORD_NAME = "key_word"

    /**
     * Content URI for this table, built by DatabaseConstant from the table name.
     */
    private val keyWordUri = DatabaseConstant.getContentUri(TABLE_KEY_WORD_NAME)
    const val PROVIDER_KEY_WORD_TYPE = "vnd.android.cursor.dir/key_word"

    //  关键词表的字段名
    const val ID = "id"
    const val RECORD_ID = "record_id"
    const val NAME = "name"
    const val TFIDF_VALUE = "tfidfValue"
    const val MEDIA_PATH = "media_path"

    /**
     * Schema version that introduces this table; the upgrade and downgrade loops act only when
     * they pass version 9.
     */
    const val DATABASE_VERSION_KEY_WORD = 9

    private fun getContentResolver(): ContentResolver {
        return BaseApplication.getAppContext().contentResolver
    }

    @JvmStatic
    fun createKeyWordTable(db: SQLiteDatabase) {
        DebugUtil.i(TAG, "crateKeyWordTable")
        // IF NOT EXISTS lets an upgrade run again without failing when the table is already there.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_KEY_WORD_NAME " +
                    "($ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "$RECORD_ID INTEGER," +
                    "$NAME TEXT," +
                    "$TFIDF_VALUE FLOAT );"
        )
    }

    @JvmStatic
    fun downgradeKeyWordTable(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int
    ) {
        DebugUtil.e(TAG, "downgradeKeyWordTable from:$oldVersion to:$newVersion")
        // Requires oldVersion greater than newVersion; equal or reversed versions are only logged.
        if (oldVersion <= newVersion){
            DebugUtil.e(TAG, "downgradeKeyWordTable version error")
            return
        }
        // Walks each version being left, from highest to lowest. For example, 10 to 8 visits 10
        // and then 9, and drops the table at 9. Going 10 to 9 never visits 9, so the table is
        // kept.
        for (i in oldVersion downTo newVersion + 1) {
            if (i == 9) {
                dropKeyWordTable(db)
            }
            if (i == newVersion + 1) {
                break
            }
        }
    }

    @JvmStatic
    fun dropKeyWordTable(db: SQLiteDatabase) {
        DebugUtil.e(TAG, "dropKeyWordTable")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_KEY_WORD_NAME;")
    }


    @JvmStatic
    fun upgradeKeyWordTable(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int
    ) {
        DebugUtil.e(TAG, "upgradeKeyWordTable from:$oldVersion to:$newVersion")
        // Requires oldVersion less than newVersion.
        if (oldVersion >= newVersion){
            DebugUtil.e(TAG, "upgradeKeyWordTable version error")
            return
        }
        // Visits every version being entered. For example, 7 to 10 visits 8, 9 and 10, creating
        // the table at 9. Going 9 to 10 visits only 10, so nothing is created.
        for (i in oldVersion + 1..newVersion) {
            // 增加关键字表
            if (i == 9) {
                createKeyWordTable(db)
            }

            if (i == newVersion) {
                break
            }
        }
    }

    private fun getContentValues(
        keyWord: KeyWord
    ): ContentValues {
        // id is left out so the database assigns it through AUTOINCREMENT.
        val contentValues = ContentValues().apply {
            put(RECORD_ID, keyWord.recordId)
            put(NAME, keyWord.name)
            put(TFIDF_VALUE, keyWord.tfidfvalue)
        }
        return contentValues
    }

    @JvmStatic
    fun queryAllKeyWords(): List<KeyWord> {
        try {
            // A null projection returns all columns; a null cursor falls through to the empty list
            // at the end.
            getContentResolver().query(
                keyWordUri,
                null,
                null,
                null,
                null
            )?.use {
                // An empty table returns an empty list before any column lookup.
                if (!it.moveToFirst()) {
                    return emptyList()
                }
                //  字段角标
                val idColumn = it.getColumnIndexOrThrow(ID)
                val recordIdColumn = it.getColumnIndexOrThrow(RECORD_ID)
                val nameColumn = it.getColumnIndexOrThrow(NAME)
                val tfidfValueColumn = it.getColumnIndexOrThrow(TFIDF_VALUE)

                val list = mutableListOf<KeyWord>()
                do {
                    val id = it.getInt(idColumn)
                    val recordId = it.getLong(recordIdColumn)
                    val name = it.getString(nameColumn)
                    val tfidfValue = it.getFloat(tfidfValueColumn)

                    list.add(
                        KeyWord(
                            name = name,
                            tfidfvalue = tfidfValue,
                            id = id,
                            recordId = recordId
                        )
                    )
                } while (it.moveToNext())
                DebugUtil.d(TAG, "queryAllKeyWords  list:${list.size}")
                return list
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "queryAllKeyWords error ", e)
        }
        return emptyList()
    }

    /**
     * Overwrites the caller's KeyWord.recordId before inserting; the default ties the word to
     * record 0.
     */
    fun addKeyWord(keyWord: KeyWord, recordId: Long = 0L) {
        try {
            keyWord.recordId = recordId
            val contentValues = getContentValues(keyWord)
            getContentResolver().insert(
                keyWordUri,
                contentValues
            )
            DebugUtil.d(TAG, "addKeyWord recordId:$recordId $keyWord")
        } catch (e: Exception) {
            DebugUtil.e(TAG, "addKeyWord error", e)
        }
    }

    fun addKeyWords(keyWords: List<KeyWord>, recordId: Long = 0L) {
        try {
            //先删除
            var count = deleteKeyWords(recordId)
            DebugUtil.d(TAG, "addKeyWords delete record $recordId key words, delete count $count")
            //再增加
            val operations = mutableListOf<ContentProviderOperation>()
            for (keyWord in keyWords) {
                // Each caller-owned KeyWord has its recordId rewritten to the target record.
                keyWord.recordId = recordId
                val contentValues = getContentValues(keyWord)
                operations.add(
                    ContentProviderOperation.newInsert(keyWordUri)
                        .withValues(contentValues)
                        .build()
                )
            }
            // Copied into an ArrayList because ContentResolver.applyBatch takes that type.
            getContentResolver().applyBatch(
                DatabaseConstant.AUTHORITY,
                ArrayList(operations)
            )
            // Logs the input size, not the number of rows the provider actually inserted.
            DebugUtil.d(TAG, "addKeyWords recordId:$recordId  size:${keyWords.size}")
        } catch (e: Exception) {
            DebugUtil.e(TAG, "addKeyWord error", e)
        }
    }

    /**
     * 更新 关键词表中 录音id
     * first 旧录音id，
     * second 新录音id
     */
    fun batchUpdateRecordId(list: List<Pair<Long, Long>>): Int {
        // An empty list returns 0 without calling the resolver.
        if (list.isEmpty()) {
            DebugUtil.d(TAG,"batchUpdateRecordId recordIds is empty")
            return 0
        }
        try {
            val updateOperations = arrayListOf<ContentProviderOperation>()
            // Each pair becomes one update operation, applied in list order. So pairs (1,2) then
            // (2,3) move rows that started at record 1 on to record 3.
            for (pair in list) {
                val selection = " $RECORD_ID = ? "
                val args = arrayOf(pair.first.toString())
                val values = ContentValues().apply {
                    put(RECORD_ID, pair.second)
                }
                val operation = ContentProviderOperation.newUpdate(keyWordUri)
                    .withSelection(selection, args)
                    .withValues(values)
                    .build()
                updateOperations.add(operation)
            }
            val results = getContentResolver().applyBatch(
                DatabaseConstant.AUTHORITY,
                updateOperations
            )

            DebugUtil.d(
                TAG,
                "batchUpdateRecordId recordId: $list " +
                        "updateCount:${results.size}"
            )
            // applyBatch returns one result per operation, so this equals the number of pairs
            // rather than the number of rows changed.
            return results.size
        } catch (e: Exception) {
            DebugUtil.e(TAG, "batchUpdateRecordId recordId:$list", e)
        }
        return 0
    }

    /**
     * Deletes by primary key, so at most one row matches; 0 means no match or an error.
     */
    fun deleteKeyWord(id: Int): Int {
        val selection = " $ID = ? "
        val selectionArgs = arrayOf(id.toString())

        try {
            val deleteCount =
                getContentResolver().delete(keyWordUri, selection, selectionArgs)

            DebugUtil.d(
                TAG,
                "deleteKeyWord id:$id deleteCount:$deleteCount"
            )
            return deleteCount
        } catch (e: Exception) {
            DebugUtil.e(TAG, "deleteKeyWord error id:$id", e)
        }
        return 0
    }

    /**
     * Removes every word of one record; addKeyWords calls this before re-inserting.
     */
    fun deleteKeyWords(recordId: Long): Int {
        val selection = " $RECORD_ID = ? "
        val selectionArgs = arrayOf(recordId.toString())

        try {
            val deleteCount =
                getContentResolver().delete(keyWordUri, selection, selectionArgs)

            DebugUtil.d(
                TAG,
                "deleteKeyWords recordId:$recordId deleteCount:$deleteCount"
            )
            return deleteCount
        } catch (e: Exception) {
            DebugUtil.e(TAG, "deleteKeyWords error recordId:$recordId", e)
        }
        return 0
    }

    fun queryKeyWords(
        recordId: Long
    ): List<KeyWord> {
        val selection = " $RECORD_ID = ? "
        val selectionArgs = arrayOf(recordId.toString())
        // record_id is not projected; each KeyWord gets the recordId argument instead.
        val projection = arrayOf(ID, NAME, TFIDF_VALUE)
        // Highest tfidf scores come first in the returned list.
        val sortOrder = " $TFIDF_VALUE DESC "

        try {
            val cursor = getContentResolver().query(
                keyWordUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
            cursor?.use {
                if (!it.moveToFirst()) {
                    return emptyList()
                }
                //  字段角标
                val idColumn = it.getColumnIndexOrThrow(ID)
                val nameColumn = it.getColumnIndexOrThrow(NAME)
                val tfidfValueColumn =
                    it.getColumnIndexOrThrow(TFIDF_VALUE)

                val list = mutableListOf<KeyWord>()
                do {
                    val id = it.getInt(idColumn)
                    val name = it.getString(nameColumn)
                    val tfidfValue = it.getFloat(tfidfValueColumn)
                    list.add(
                        KeyWord(
                            name = name,
                            tfidfvalue = tfidfValue,
                            id = id,
                            recordId = recordId
                        )
                    )
                } while (it.moveToNext())
                DebugUtil.d(
                    TAG,
                    "queryKeyWords recordId:$recordId  list:${list.size}"
                )
                return list
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "queryKeyWords error recordId:$recordId", e)
        }
        return emptyList()
    }

    /**
     * 更新录音ID
     *
     * @param recordId = 需要更改的录制ID
     * @param newRecordId = 更改录制ID
     * @return 更新条数
     */
    fun updateRecordId(recordId: Long, newRecordId: Long): Int {
        val selection = " $RECORD_ID = ? "
        val selectionArgs = arrayOf(recordId.toString())

        try {
            val resolver = getContentResolver()

            val values = ContentValues().apply {
                put(RECORD_ID, newRecordId)
            }

            val updateCount = resolver.update(
                keyWordUri,
                values,
                selection,
                selectionArgs
            )
            DebugUtil.d(
                TAG,
                "updateRecordId recordId:$recordId -> $newRecordId updateCount:$updateCount"
            )
            return updateCount
        } catch (e: Exception) {
            DebugUtil.e(TAG, "updateRecordId recordId:$recordId -> $newRecordId", e)
        }
        return 0
    }
}
