/*
 * onCreate builds the five core tables here with CREATE TABLE IF NOT EXISTS, then hands the
 * keyword and note tables to their helpers. onUpgrade and onDowngrade only pass the version pair
 * on to those two helpers, so nothing here alters records, status, convert, upload or picture_mark
 * once they exist. The database version is taken from NoteDbUtils, so raising that constant is
 * what makes SQLiteOpenHelper run the migrations on the next open. SQLiteOpenHelper calls onCreate
 * only for a database with no stored version, and calls one of the other two when the stored
 * version differs.
 */
package com.renlano.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.constant.DatabaseConstant.ConvertColumn;
import com.renlano.common.constant.DatabaseConstant.RecorderColumn;
import com.renlano.common.constant.DatabaseConstant.StatusColumn;
import com.renlano.common.constant.DatabaseConstant.UploadColumn;

/**
 * The recorder database behind RecorderProvider: records, status, convert, upload, picture_mark,
 * key_word and summary. The key_word and summary tables are created and migrated by
 * KeyWordDbUtils and NoteDbUtils.
 */
public class RecorderDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "RecorderDatabaseHelper";
    public static final String DATABASE_NAME = "recorder.db";
    /**
     * Changing DATABASE_VERSION_NOTE_UPDATE_PRIMARY_KEY changes this version; a lower value on an
     * existing install leads to onDowngrade rather than onCreate.
     */
    public static final int DATABASE_VERSION = NoteDbUtils.DATABASE_VERSION_NOTE_UPDATE_PRIMARY_KEY;
    /**
     * Spells the same name as DraviRiaDbUtils.TABLE_PICTURE_MARK_NAME, from which that object
     * builds its URI.
     */
    public static final String TABLE_NAME_PICTURE_MARK = "picture_mark";

    public RecorderDatabaseHelper(Context context) {
        // The null cursor factory gives the default cursors. The file is opened, and onCreate or a
        // migration is run, only on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugUtil.i(TAG, "onCreate version " + DATABASE_VERSION);
        // The five tables created here declare no foreign keys, so their order does not matter;
        // the keyword and note tables come last.
        createRecordsTable(db);
        createStatusTable(db);
        createConvertTable(db);
        createUploadTable(db);
        createPictureMarkTable(db);
        KeyWordDbUtils.createKeyWordTable(db);
        NoteDbUtils.createNoteTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugUtil.i(TAG, "onUpgrade from " + oldVersion + " to " + newVersion);
        // Existing databases never reach onCreate, so a column added to one of the five create
        // methods here appears only on fresh installs unless a migration step adds it.
        KeyWordDbUtils.upgradeKeyWordTable(db, oldVersion, newVersion);
        NoteDbUtils.upgradeNoteTable(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default, which throws on a version drop;
        // here the two helpers decide what a downgrade does.
        DebugUtil.i(TAG, "onDowngrade from " + oldVersion + " to " + newVersion);
        KeyWordDbUtils.downgradeKeyWordTable(db, oldVersion, newVersion);
        NoteDbUtils.downgradeNoteTable(db, oldVersion, newVersion);
    }

    private static void createRecordsTable(SQLiteDatabase db) {
        // Each id is AUTOINCREMENT, so a deleted row's id is never handed out again. The many
        // DEFAULT 0 columns let an insert leave out flags and counters and still read back 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseConstant.TABLE_NAME_RECORDER + " ("
                + RecorderColumn.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + RecorderColumn.COLUMN_NAME_UUID + " TEXT,"
                + RecorderColumn.COLUMN_NAME_DATA + " TEXT,"
                + RecorderColumn.COLUMN_NAME_SIZE + " INTEGER,"
                + RecorderColumn.COLUMN_NAME_DISPLAY_NAME + " TEXT,"
                + RecorderColumn.COLUMN_NAME_MIMETYPE + " TEXT,"
                + RecorderColumn.COLUMN_NAME_DATE_CREATED + " INTEGER,"
                + RecorderColumn.COLUMN_NAME_DATE_MODIFIED + " INTEGER,"
                + RecorderColumn.COLUMN_NAME_RECORD_TYPE + " INTEGER,"
                + RecorderColumn.COLUMN_NAME_MARK_DATA + " BLOB,"
                + RecorderColumn.COLUMN_NAME_AMP_DATA + " BLOB,"
                + RecorderColumn.COLUMN_NAME_DURATION + " INTEGER,"
                + RecorderColumn.COLUMN_NAME_BUCKET_ID + " TEXT,"
                + RecorderColumn.COLUMN_NAME_BUCKET_DISPLAY_NAME + " TEXT,"
                + RecorderColumn.COLUMN_NAME_DIRTY + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_DELETE + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_MD5 + " TEXT,"
                + RecorderColumn.COLUMN_NAME_FILE_ID + " TEXT,"
                + RecorderColumn.COLUMN_NAME_GLOBAL_ID + " TEXT,"
                + RecorderColumn.COLUMN_NAME_SYNC_TYPE + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_SYNC_UPLOAD_STATUS + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLOUM_NAME_SYNC_DOWNLOAD_STATUS + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_ERROR_CODE + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_LEVEL + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_LOCAL_EDIT_STATUS + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_SYNC_DATE + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_FAIL_COUNT + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_LAST_FAIL_TIME + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_RELATIVE_PATH + " TEXT,"
                + RecorderColumn.COLUMN_NAME_AMP_FILE_PATH + " TEXT,"
                + RecorderColumn.COLUMN_NAME_PRIVATE_STATUS + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_MIGRATE_STATUS + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_IS_MARKLIST_SHOWING + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_CLOUD_SYS_VERSION + " INTEGER DEFAULT 0,"
                + RecorderColumn.COLUMN_NAME_CLOUD_CHECK_PAYLOAD + " TEXT"
                + ");");
    }

    private static void createStatusTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseConstant.TABLE_NAME_STATUS + " ("
                + StatusColumn.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + StatusColumn.COLUMN_NAME_STATUS + " INTEGER,"
                + StatusColumn.COLUMN_NAME_TYPE + " INTEGER"
                + ");");
    }

    private static void createConvertTable(SQLiteDatabase db) {
        // Apart from _ID, nothing here is unique, so several rows may carry the same RECORD_ID or
        // ONLY_ID. The status, count and speaker columns start at 0 when an insert omits them.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseConstant.TABLE_NAME_CONVERT + " ("
                + ConvertColumn._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ConvertColumn.RECORD_ID + " INTEGER,"
                + ConvertColumn.MEDIA_PATH + " TEXT,"
                + ConvertColumn.CONVERT_TEXTFILE_PATH + " TEXT,"
                + ConvertColumn.CHUNK_NAME + " TEXT,"
                + ConvertColumn.COMPLETE_STATUS + " INTEGER DEFAULT 0,"
                + ConvertColumn.ONLY_ID + " TEXT,"
                + ConvertColumn.VERSION + " INTEGER DEFAULT 0,"
                + ConvertColumn.TASKID + " TEXT,"
                + ConvertColumn.UPLOAD_REQUEST_ID + " TEXT,"
                + ConvertColumn.UPLOAD_KEY + " TEXT,"
                + ConvertColumn.PART_COUNT + " INTEGER DEFAULT 0,"
                + ConvertColumn.UPLOAD_STATUS + " INTEGER DEFAULT 0,"
                + ConvertColumn.CONVERT_STATUS + " INTEGER DEFAULT 0,"
                + ConvertColumn.UPLOAD_ALL_URL + " TEXT,"
                + ConvertColumn.HISTORY_ROLENAME + " TEXT,"
                + ConvertColumn.SERVER_PLAN_CODE + " INTEGER DEFAULT 0,"
                + ConvertColumn.CAN_SHOW_SPEAKER_ROLE + " INTEGER DEFAULT 0,"
                + ConvertColumn.SPEAKER_ROLE_ISSHOWING + " INTEGER DEFAULT 0,"
                + ConvertColumn.SPEAKER_ROLE_ORIGINAL_NUMBER + " INTEGER DEFAULT 0,"
                + ConvertColumn.SPEAKER_ROLE_HAS_FIRSTSHOW + " INTEGER DEFAULT 0"
                + ");");
    }

    private static void createUploadTable(SQLiteDatabase db) {
        // No unique key covers ONLY_ID and UPLOAD_SEQ_NUM, so the same pair may be inserted twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseConstant.TABLE_NAME_UPLOAD + " ("
                + UploadColumn._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UploadColumn.ONLY_ID + " TEXT,"
                + UploadColumn.UPLOAD_URL + " TEXT,"
                + UploadColumn.UPLOAD_SEQ_NUM + " INTEGER,"
                + UploadColumn.UPLOAD_FILE_RANG_START + " INTEGER,"
                + UploadColumn.UPLOAD_FILE_RANG_END + " INTEGER,"
                + UploadColumn.UPLOAD_ETAG + " TEXT"
                + ");");
    }

    private static void createPictureMarkTable(SQLiteDatabase db) {
        // The key column's name comes from RecorderColumn, while DraviRiaDbUtils uses the literal
        // key_id. The other five names are literals matching that object's constants, and a
        // mismatch would make its getColumnIndexOrThrow calls fail. No index or unique constraint
        // covers key_id and time_in_mills.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PICTURE_MARK + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + RecorderColumn.COLUMN_NAME_RECORD_KEY_ID_FOR_OHTER_TABLE + " TEXT,"
                + "time_in_mills INTEGER,"
                + "version INTEGER,"
                + "default_no INTEGER,"
                + "mark_text TEXT,"
                + "picture_file_path TEXT"
                + ");");
    }
}
