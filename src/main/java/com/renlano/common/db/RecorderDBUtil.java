/*
 * Reads and writes the recording table behind DatabaseConstant.RecordUri.RECORD_CONTENT_URI, and
 * keeps two things tied to each row in step: amplitude files on disk and mark rows kept through
 * DraviRiaDbUtils. Static helpers take a Context, build a selection or a query Bundle, run it
 * through the ContentResolver and turn each cursor row into a Record. Instance methods go through
 * a lazily created singleton that holds the application context. Mark data lives both as a UTF-8
 * blob in mark_data and as separate mark rows, so the insert and update paths mirror the blob into
 * the mark table after a row write succeeds. Most methods catch exceptions, log them and return
 * null, an empty list, false, 0 or -1 rather than throwing.
 */
package com.renlano.common.db;

import android.app.RecoverableSecurityException;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.base.utils.MD5Utils;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.databean.Record;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.utils.AmpFileUtil;
import com.renlano.common.utils.MarkProcessUtil;
import com.renlano.common.utils.MarkSerializUtil;
import com.renlano.common.utils.RecordModeUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Static methods work without an instance. Instance methods need getInstance first, because they
 * read mContext, which the private constructor sets once.
 */
public class RecorderDBUtil {
    /**
     * Value accepted by updateRecordIsMarkListShowingByPath; any value other than this one or
     * IS_SHOWING_TRUE is rejected there before the database is touched.
     */
    public static final int IS_SHOWING_FALSE = 0;
    public static final int IS_SHOWING_TRUE = 1;
    public static final int TIME_ONE_SECOND = 1000;
    /**
     * Chunk size used by the public splitForBatch. A list of 450 operations becomes chunks of 200,
     * 200 and 50, in the original order.
     */
    private static final int MAX_OPERATIONS = 200;
    /**
     * Milliseconds the calling thread sleeps after each successful applyBatch in
     * applyContentProviderOperation.
     */
    private static final int OPERATIONS_SLEEPTIME = 50;
    /**
     * Newest date_added first, with ties broken by display_name descending. Single-row lookups
     * that read only the first cursor row therefore pick the newest match when several rows share
     * a path.
     */
    private static final String RECORDER_QUERY_ORDER = "date_added DESC,display_name DESC";
    private static final String TAG = "RecorderDBUtil";
    /**
     * Volatile so that the unsynchronised first check in getInstance sees a fully built instance
     * once another thread has published it.
     */
    private static volatile RecorderDBUtil sInstance;
    //  current record data
    private static final String[] RECDOORD_PROJECTION = {
            "_id",
            "uuid",
            "_data",
            "size",
            "display_name",
            "mime_type",
            "date_added",
            "date_modified",
            "record_type",
            "mark_data",
            "amplitude_data",
            "duration",
            "bucket_id",
            "bucket_display_name",
            "dirty",
            "deleted",
            "md5",
            "file_id",
            "global_id",
            "sync_type",
            "sync_upload_status",
            "sync_download_status",
            "error_code",
            "level",
            "editStatus",
            "sync_date",
            "failed_count",
            "last_failed_time",
            "relative_path",
            "amp_file_path",
            "private_status",
            "migrate_status",
            "is_marklist_showing",
            "sys_version",
            "file_checkPayload"
    };
    /**
     * Application context taken in the constructor, so the singleton never holds on to an Activity
     * or Service context.
     */
    private Context mContext;

    private RecorderDBUtil(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Returns null without querying when authority is empty or the list is null or empty. It also
     * returns null when applyBatch throws, because the result is assigned only after the whole
     * batch succeeds.
     */
    public static ContentProviderResult[] applyContentProviderOperation(Context context, String authority, ArrayList<ContentProviderOperation> operations) {
        ContentProviderResult[] result = null;
        if (!TextUtils.isEmpty(authority) && operations != null && !operations.isEmpty()) {
            try {
                long statTime = System.currentTimeMillis();
                // applyBatch runs every operation in one call. If any operation fails, the
                // OperationApplicationException below is caught and null is returned, so callers
                // cannot tell which entry failed.
                result = context.getContentResolver().applyBatch(authority, operations);
                long endTime = System.currentTimeMillis();
                DebugUtil.i("RecorderDBUtil", "applyBatch operations size :" + operations.size() + ", cost: " + "[" + (endTime - statTime) + "] ms.");
                // The result is already assigned before this sleep. If the sleep is interrupted,
                // the InterruptedException branch logs it and the successful results are still
                // returned.
                Thread.sleep(OPERATIONS_SLEEPTIME);
            } catch (RemoteException e) {
                DebugUtil.e(TAG, "applyContentProviderOperation RemoteException : ", e);
            } catch (OperationApplicationException e) {
                DebugUtil.e(TAG, "applyContentProviderOperation OperationApplicationException : ", e);
            } catch (InterruptedException e) {
                DebugUtil.e(TAG, "applyContentProviderOperation InterruptedException : ", e);
            } catch (Exception e) {
                DebugUtil.e(TAG, "applyContentProviderOperation Exception : ", e);
            }
        }
        return result;
    }

    /**
     * Returns null only when selection, selectionArgs and sortOrder are all null. In that case
     * limit and offset are dropped as well: (null, null, null, 10, 0) yields null.
     */
    public static Bundle createSqlQueryBundle(String selection, String[] selectionArgs, String sortOrder,
                                         Integer limit, Integer offset) {
        if (selection == null && selectionArgs == null && sortOrder == null) {
            return null;
        }

        // The keys are the ContentResolver QUERY_ARG_* constants read by query(Uri, String[],
        // Bundle, CancellationSignal). Each key is added only for a non-null argument.
        Bundle queryArgs = new Bundle();
        if (selection != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }
        if (selectionArgs != null) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        if (sortOrder != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        }
        if (null != limit) {
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
        }
        if (null != offset) {
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        }
        return queryArgs;
    }

    /**
     * Returns only the paths whose file existed and whose File.delete returned true. Empty paths,
     * missing files and failed deletes are skipped silently, and a null or empty input yields an
     * empty list.
     */
    private static List<String> deleteAmpFiles(List<String> pathList) {
        List<String> deletedPaths = new ArrayList<>();
        if (pathList != null && !pathList.isEmpty()) {
            for (String path : pathList) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File ampFile = new File(path);
                if (ampFile.exists()) {
                    boolean deleteSuccess = ampFile.delete();
                    if (deleteSuccess) {
                        deletedPaths.add(path);
                    }
                }
            }
        }
        return deletedPaths;
    }

    /**
     * Each string is passed on as a mark key. The only caller in this class feeds it record ids
     * from getAudioFilePathList, not file paths.
     */
    private static void deletePictureDbAndFiles(List<String> pathList) {
        if (pathList != null && !pathList.isEmpty()) {
            for (String path : pathList) {
                deletePictureDbAndFilesByData(path);
            }
        }
    }

    /**
     * Returns -1 without touching the mark table when the key is empty. Otherwise it returns
     * DraviRiaDbUtils' result.
     */
    private static long deletePictureDbAndFilesByData(String path) {
        long deleteResult = -1;
        if (!TextUtils.isEmpty(path)) {
            // The path parameter is used here as the key of the mark rows. deleteRecordData and
            // deletePictureDbAndFiles pass a record _id written as a decimal string.
            deleteResult = DraviRiaDbUtils.deletePictureMarksWithMarkPictureFiles(path);
        }
        DebugUtil.i(TAG, "deletePictureDbAndFilesByData keyId: " + path + ", result: " + deleteResult);
        return deleteResult;
    }

    /**
     * The where clause is used only to find the matching rows. Each row is then deleted on its own
     * by _id, and its amp file and marks are removed. Returns -1 for a null context or any
     * exception. Otherwise it returns how many deleted rows also had deleteAmpFile return true.
     */
    public static int deleteRecordData(Context context, String where, String[] inputString) {
        if (context == null) {
            DebugUtil.i(TAG, "inputString is empty, can not deleteRecordData the record");
            return -1;
        }
        int count = 0;
        int deletedCount = 0;
        try {
            // getRecordData returns null only for a null context, which is rejected above, so
            // allRecord is never null here.
            List<Record> allRecord = getRecordData(context,
                    null, where, inputString, null);
            if (!allRecord.isEmpty()) {
                for (Record record : allRecord) {
                    long recordId = record.getId();
                    String[] selectionArgs = new String[1];
                    selectionArgs[0] = String.valueOf(recordId);
                    // The delete by primary key affects at most one row. The amp file and mark
                    // clean-up below run only when this delete reports a removed row.
                    int dbDeleteCount = context.getContentResolver().delete(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, "_id=?", selectionArgs);
                    if (dbDeleteCount > 0) {
                        if (record.deleteAmpFile()) {
                            count++;
                        }
                        // Marks are removed for every deleted row, whether or not the amp file
                        // delete succeeded. The key is the row id written as a string, the same
                        // key the insert paths use.
                        deletePictureDbAndFilesByData("" + record.getId());
                    }
                    DebugUtil.i(TAG, "deleteRecordData id " + recordId + ", dbDeleteCount : " + count
                            + ", ampfileDeleted: " + dbDeleteCount, true);
                }
            }
            deletedCount = count;
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordBySame : " + e.getMessage(), e);
            return -1;
        }
        return deletedCount;
    }

    /**
     * Always writes sync_download_status. Extra columns depend on the status: 55 stamps sync_date,
     * 56 resets failed_count and last_failed_time to 0, and 57 stamps last_failed_time and raises
     * failed_count by one. 53 and all other values add nothing more.
     */
    private ContentValues generateContentValuesForDownloadStatus(Record record, int downloadStatus) {
        ContentValues cv = new ContentValues();
        cv.put("sync_download_status", downloadStatus);
        long time = System.currentTimeMillis();
        long failedCount = record.getFailedCount();
        failedCount = failedCount + 1;
        switch (downloadStatus) {
            case 53:
                break;
            case 55:
                cv.put("sync_date", time);
                break;
            case 57:
                // The stored count is capped at 5. A record at 4 becomes 5, and a record already
                // at 5 stays 5 instead of going to 6.
                cv.put("failed_count", failedCount > 5L ? 5L : failedCount);
                cv.put("last_failed_time", time);
                break;
            case 56:
                cv.put("last_failed_time", 0);
                cv.put("failed_count", 0);
                break;
            default:
                break;
        }
        return cv;
    }

    /**
     * Looks the row up by uuid and builds the values with the upload builder or the download
     * builder. Returns null when no row matches or the query throws, and callers treat null as
     * "record not found". With several matching rows, the values come from the last row the cursor
     * visits.
     */
    private ContentValues generateContentValuesForInputSyncStatus(String inputUUid, int syncStatus, boolean isUploadStatus) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = inputUUid;
        Cursor cursor = null;
        ContentValues result = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, "uuid = ?", selectionArgs, RECORDER_QUERY_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                // Each pass overwrites result, so only the last matching row's failed_count feeds
                // the returned values.
                while (cursor.moveToNext()) {
                    Record record = new Record(cursor, 2);
                    if (isUploadStatus) {
                        result = generateContentValuesForInputSyncStatus(record, syncStatus);
                    } else {
                        result = generateContentValuesForDownloadStatus(record, syncStatus);
                    }

                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns null for a null context, and an empty list when the query fails. The result holds
     * the non-empty amp_file_path of every matching row.
     */
    private static List<String> getAmpFilePathList(Context context, String where, String[] inputString) {
        if (context == null) {
            DebugUtil.i(TAG, "inputString is empty, can not deleteRecordData the record");
            return null;
        }
        List<String> result = new ArrayList<>();
        try {
            List<Record> allRecord = getRecordData(context,
                    null, where, inputString, null);
            if (!allRecord.isEmpty()) {
                for (Record record : allRecord) {
                    String ampFilePath = record.getAmpFilePath();
                    if (!TextUtils.isEmpty(ampFilePath)) {
                        result.add(ampFilePath);
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordBySame : " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * Collects each matching row's _id as a decimal string rather than a file path. deleteFileList
     * uses these strings as mark keys. Returns null for a null context.
     */
    private static List<String> getAudioFilePathList(Context context, String where, String[] inputString) {
        if (context == null) {
            DebugUtil.i(TAG, "inputString is empty, can not deleteRecordData the record");
            return null;
        }
        List<String> result = new ArrayList<>();
        try {
            List<Record> allRecord = getRecordData(context,
                    null, where, inputString, null);
            if (!allRecord.isEmpty()) {
                for (Record record : allRecord) {
                    String recordId = "" + record.getId();
                    if (!TextUtils.isEmpty(recordId)) {
                        result.add(recordId);
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordBySame : " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * 通过文件的Uri获取通话录音Record数据
     *
     * @param uri 通话录音的媒体文件uri
     * @return 通话录音Record
     */
    private Record getCallRecordByMediaUri(Uri uri) {
        // Returns null when the media store has no row for the uri. Otherwise the media row
        // becomes the base of a new recording Record.
        Record record = MediaDBUtils.getRecordFromMediaByUriId(uri);
        if (null == record) {
            return null;
        }
        // Media rows without a relative path get one derived from _data and the display name, in
        // the same way as the other insert paths.
        if (TextUtils.isEmpty(record.getRelativePath())) {
            String relativePath = getRelativePathForData(record.getData(), record.getDisplayName());
            record.setRelativePath(relativePath);
            DebugUtil.i(TAG, "getCallRecordByMediaUri setRelativePath: $relativePath");
        }
        // Duration and size are read from the uri itself and overwrite whatever the media row
        // reported.
        long duration = MediaDBUtils.getDurationFromUri(uri);
        record.setFileSize(FileUtils.getFileSize(uri));
        record.setDuration(duration);
        // 随机生成uuid
        record.setUuid(UUID.randomUUID().toString());
        // 设置record type为通话录音
        record.setRecordType(3);
        // MD5 is computed over the uri's content. dirty 3, sync type 0 and upload status 1 are the
        // same triple that insertOrUpdateNewRecord(File, ...) and processDecrypAudioFile set on
        // new rows.
        record.setMD5(MD5Utils.getMD5(uri));
        record.setDirty(3);
        record.setSyncType(0);
        record.setSyncUploadStatus(1);
        return record;
    }

    /**
     * Builds a selection with four unbound mime_type placeholders, so the caller must supply
     * exactly four selection arguments. Rows with size 0 are always excluded. The path text is
     * spliced into the SQL inside single quotes rather than bound. With relative path P, the
     * Q-or-later form reads (mime_type in (?, ?, ?, ?)) AND (relative_path LIKE 'P%') AND
     * (size!=0).
     */
    public static String getCallRecordWhereClauseForRecord(Context context) {
        String phonePath = BaseUtil.getPhoneStorageDir(context);
        // A null phone storage directory falls back to the fixed primary storage path, so the LIKE
        // prefix below always has a root.
        phonePath = (phonePath != null) ? phonePath : "/storage/emulated/0";

        String sdCardPath = BaseUtil.getSDCardStorageDir(context);
        // 获取通话录音文件在不同机器上的相对路径
        String relativePathCall = RecordModeUtil.getRelativePathByRecordType(3, false);
        String phonePathAndRecordRelative = phonePath + File.separator + relativePathCall;
        String sdCardPathAndRecordRelative = sdCardPath + File.separator + relativePathCall;
        String where;
        // On Q or later the relative_path column is matched. Older devices match the absolute
        // _data prefix under either the phone storage root or the SD card root.
        if (BaseUtil.isAndroidQOrLater()) {
            StringBuilder builder = new StringBuilder("(mime_type in (?, ?, ?, ?)) AND (relative_path LIKE ");
            builder.append("\'");
            builder.append(relativePathCall).append("%\') AND (");
            builder.append("size!=").append(0).append(")");
            where = builder.toString();
            DebugUtil.i("RecorderDBUtil", "getCallRecordWhereClause where is " + where);
        } else {
            StringBuilder builder = new StringBuilder("(mime_type in (?, ?, ?, ?)) AND (_data LIKE ");
            builder.append("\'");
            builder.append(phonePathAndRecordRelative).append("%\' OR ");
            builder.append("_data LIKE \'");
            builder.append(sdCardPathAndRecordRelative + "%\') AND (");
            builder.append("size!=").append(0).append(")");
            where = builder.toString();
            DebugUtil.i("CursorHelper", "getCallRecordWhereClause where is " + where);
        }
        return where;
    }

    /**
     * Double-checked locking: only the first call's context is used. Later calls ignore their
     * argument and return the same instance.
     */
    public static RecorderDBUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RecorderDBUtil.class) {
                if (sInstance == null) {
                    sInstance = new RecorderDBUtil(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Matches _data case-insensitively and returns the first row's _id as a string. Empty input,
     * no match and query errors all return "". With several matches the newest date_added wins,
     * because of RECORDER_QUERY_ORDER.
     */
    public static String getKeyIdByPath(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return "";
        }
        Cursor cursor = null;
        String[] projection = {"_id"};
        String[] selectionArgs = new String[1];
        selectionArgs[0] = inputString;
        String keyId = "";
        try {
            // Uses the application context from BaseApplication, so this static lookup needs no
            // singleton instance.
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    DatabaseConstant.RecordUri.RECORD_CONTENT_URI, projection,
                    "_data COLLATE NOCASE =?", selectionArgs, RECORDER_QUERY_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                int idIndex = cursor.getColumnIndex("_id");
                cursor.moveToFirst();
                if (idIndex >= 0) {
                    long id = cursor.getLong(idIndex);
                    keyId = String.valueOf(id);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "getKeyIdByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyId;
    }

    /**
     * Returns null only for a null context. Otherwise it returns a list, which is empty when
     * nothing matches or the query throws. A null projection returns all columns. When where, args
     * and sortOrder are all null the Bundle is null and every row is returned.
     */
    public static List<Record> getRecordData(Context context, String[] projection,
                                              String where, String[] selectArgs, String sortOrder) {
        if (context == null) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return null;
        }
        Cursor cursor = null;
        List<Record> mRecords = new ArrayList<>();
        try {
            Bundle queryArg = createSqlQueryBundle(where, selectArgs, sortOrder, null, null);
            cursor = context.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    projection, queryArg, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Every read of the recording table in this class builds its Record with this
                    // same constructor argument. The media-table read in
                    // insertOrUpdateNewRecord(File, ...) passes 1 instead.
                    Record record = new Record(cursor, 2);
                    mRecords.add(record);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordBySame : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mRecords;
    }

    /**
     * Creates a fresh random uuid on each call. The millisecond timestamp is divided down to
     * seconds for both date columns, so 12345 ms is stored as 12.
     */
    private ContentValues getRecordDbContentValues(String disPlayName, long currentTime, String mimeType, String relativePath, String filePath, int recordType) {
        ContentValues cv = new ContentValues();
        cv.put("display_name", disPlayName);
        cv.put("uuid", UUID.randomUUID().toString());
        long dateAddedSecond = currentTime / 1000;
        cv.put("date_added", dateAddedSecond);
        cv.put("date_modified", dateAddedSecond);
        cv.put("mime_type", mimeType);
        cv.put("relative_path", relativePath);
        cv.put("_data", filePath);
        cv.put("record_type", recordType);
        return cv;
    }

    /**
     * Strips the phone storage root plus separator, then the display name. With data
     * /storage/emulated/0/Music/Rec/a.mp3, that root and the name a.mp3, it returns Music/Rec/.
     * Returns "" when either input is empty.
     */
    public static String getRelativePathForData(String data, String displayName) {
        if (!TextUtils.isEmpty(data)
                && !TextUtils.isEmpty(displayName)) {
            String relativePath = data.replace(BaseUtil.getPhoneStorageDir(BaseApplication.getAppContext()) + File.separator, "");
            relativePath = relativePath.replace(displayName, "");
            return relativePath;
        }
        return "";
    }

    /**
     * Types 0 to 3 come from RecordModeUtil. Type 5 uses a fixed folder. Any other type falls back
     * to type 0's folder, which is the initial value.
     */
    private static String getRelativePathFromRecorderType(int recorderType) {
        String relativePath = RecordModeUtil.getRelativePathByRecordType(0, true);
        switch (recorderType) {
            case 0:
            case 1:
            case 2:
            case 3:
                relativePath = RecordModeUtil.getRelativePathByRecordType(recorderType, true);
                break;
            case 5:
                relativePath = "Music/Recordings/";
                break;
            default:
                break;
        }
        return relativePath;
    }

    /**
     * Same as getRecordData, but it always binds exactly two arguments, so where must contain
     * exactly two placeholders.
     */
    public static  List<Record> getSimpleRecordData(Context context, String[] projection,
                                                    String where, String inputString1, String inputString2, String sortOrder) {
        if (context == null) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return null;
        }
        Cursor cursor = null;
        List<Record> mRecords = new ArrayList<>();
        try {
            String[] selectArgs = new String[]{inputString1, inputString2};
            Bundle queryArg = createSqlQueryBundle(where, selectArgs, sortOrder, null, null);
            cursor = context.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    projection, queryArg, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Record record = new Record(cursor, 2);
                    mRecords.add(record);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordBySame : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mRecords;
    }

    /**
     * On Q or later the whole clause comes from getWhereFromRecorderTypeAboveQ. On older devices
     * it starts with the mime IN clause from CursorHelper and excludes zero-size rows.
     */
    public static String getWhereClauseFromRecorderType(Context context, int recordType, String[] mimeTypes) {
        String phonePath = BaseUtil.getPhoneStorageDir(context);
        phonePath = (phonePath != null) ? phonePath : "/storage/emulated/0";
        String sdCardPath = BaseUtil.getSDCardStorageDir(context);
        String phoneBucketIdRecord = RecordModeUtil.getBucketId(phonePath + File.separator + "Recordings");
        String sdBucketIdRecord = RecordModeUtil.getBucketId(sdCardPath + File.separator + "Recordings");
        String relativePath = getRelativePathFromRecorderType(recordType);
        String phonePathAndRecordType = phonePath + File.separator + relativePath;
        String sdCardPathAndRecordType = sdCardPath + File.separator + relativePath;
        String where = null;
        if (BaseUtil.isAndroidQOrLater()) {
            where = getWhereFromRecorderTypeAboveQ(recordType, mimeTypes);
        } else {
            // For type 3 only the two absolute path prefixes are accepted. Other types also accept
            // rows whose bucket_id equals that of a Recordings folder on phone or SD storage.
            // Those ids are appended unquoted.
            StringBuilder builder = new StringBuilder(CursorHelper.getMimeTypeInString("mime_type", mimeTypes));
            if (3 == recordType) {
                builder.append(" AND (");
                builder.append("_data LIKE ");
                builder.append("\'").append(phonePathAndRecordType).append("%\' OR ");
                builder.append("_data LIKE \'").append(sdCardPathAndRecordType).append("%\') AND (");
                builder.append("size!=").append(0).append(")");
                where = builder.toString();
            } else {
                builder.append(" AND ((").append("bucket_id").append(" in (").append(phoneBucketIdRecord).append(",").append(sdBucketIdRecord);
                builder.append(")) OR ( ").append("_data").append(" LIKE \'").append(phonePathAndRecordType).append("%\' OR ");
                builder.append("_data").append(" LIKE \'").append(sdCardPathAndRecordType).append("%\')) AND (");
                builder.append("size!=").append(0).append(")");
                where = builder.toString();
            }
        }
        DebugUtil.i("CursorHelper", "getAllRecordWhereClause where is " + where);
        return where;
    }

    /**
     * Types 0 to 3 match relative_path as a prefix, using a trailing %. Type 5 matches it exactly,
     * with no wildcard. Any other type returns "", which getWhereClauseFromRecorderType passes on
     * unchanged.
     */
    private static String getWhereFromRecorderTypeAboveQ(int recordType, String[] mimeTypes) {
        String relativePath = getRelativePathFromRecorderType(recordType);
        String mimeTypeWhere = CursorHelper.getMimeTypeInString("mime_type", mimeTypes);
        // When CursorHelper yields an empty mime clause, the " AND " joiner is left out, so the
        // clause starts directly with the relative_path test.
        StringBuilder relativePathBuilder = new StringBuilder((mimeTypeWhere.isEmpty() ? "" : mimeTypeWhere + " AND ")
                + "(" + "relative_path" + " LIKE ");
        String where = "";
        switch (recordType) {
            case 0:
            case 1:
            case 2:
            case 3:
                relativePathBuilder.append("'").append(relativePath)
                        .append("%') AND (").append("size!=").append(0).append(")");
                where = relativePathBuilder.toString();
                break;
            case 5:
                relativePathBuilder.append("'").append(relativePath)
                        .append("') AND (").append("size!=").append(0).append(")");
                where = relativePathBuilder.toString();
                break;
            default:
                break;
        }
        return where;
    }

    /**
     * Inserts a row and, when the values carry a mark_data blob, mirrors those marks into the mark
     * table under the new row id as a new record. Returns null for a null context or a failed
     * insert, and the mark step is then skipped.
     */
    public static Uri insertRecordData(Context context, ContentValues values) {
        if (context == null) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return null;
        }
        Uri result = null;
        try {
            result = context.getContentResolver().insert(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, values);
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordBySame : " + e.getMessage(), e);
        }
        // This block sits outside the try above, so an exception while parsing or storing the
        // marks reaches the caller even though the row insert already succeeded.
        if (null != result) {
            String keyId = "" + ContentUris.parseId(result);
            byte[] markData = values.getAsByteArray("mark_data");
            if (null != markData) {
                updateOrInsertMarkInNewTable(keyId, true, markData, true);
            }
        }
        return result;
    }

    /**
     * With existing marks for the key, it diffs old against new, adds new marks and updates
     * changed ones. Deletions happen only when isNonSplitScene is true. If isNew is true, only
     * text-type marks are deleted; if false, every mark missing from the new list is deleted. With
     * no existing marks, the whole new list is added.
     */
    private static void queryAndUpdateMarkDb(String keyId, List<MarkDataBean> newMarkBeans, boolean isNonSplitScene, boolean isNew) {
        List<MarkDataBean> oleMarks = DraviRiaDbUtils.INSTANCE.queryPictureMarks(keyId);
        if (null != oleMarks && oleMarks.size() > 0) {
            MarkProcessUtil processUtil = MarkProcessUtil.INSTANCE;
            // diffMarkList splits the difference into adds, updates and deletes. All three lists
            // are read without null checks, so it is expected to return non-null lists.
            MarkProcessUtil.MarkDiffResult result = processUtil.diffMarkList(oleMarks, newMarkBeans);
            List<MarkDataBean> addMarks = result.getAddMarks();
            if (addMarks.size() > 0) {
                for (MarkDataBean markBean : addMarks) {
                    DraviRiaDbUtils.addDraviRia(keyId, markBean);
                    DebugUtil.i(TAG, "updateOrInsertMarkInNewTable addMarks: " + markBean);
                }
            }
            List<MarkDataBean> updateMarks = result.getUpdateMarks();
            if (updateMarks.size() > 0) {
                for (MarkDataBean markBean : updateMarks) {
                    DraviRiaDbUtils.INSTANCE.updateDraviRia(keyId, markBean);
                    DebugUtil.i(TAG, "updateOrInsertMarkInNewTable updateMarks: " + markBean);
                }
            }
            // When isNonSplitScene is false, stored marks that are absent from the new list are
            // kept.
            if (isNonSplitScene) {
                List<MarkDataBean> deleteMarks = result.getDeleteMarks();
                if (deleteMarks.size() > 0) {
                    for (MarkDataBean markBean : deleteMarks) {
                        boolean isTextType = markBean.isTextType();
                        if (isNew) {
                            if (isTextType) {
                                DraviRiaDbUtils.INSTANCE.deleteDraviRia(keyId, markBean.getTimeInMills());
                                DebugUtil.i(TAG, "updateOrInsertMarkInNewTable deleteMarks: " + markBean);
                            } else {
                                DebugUtil.i(TAG, "updateOrInsertMarkInNewTable no text type, no need delete text mark: ");
                            }
                        } else {
                            DraviRiaDbUtils.INSTANCE.deleteDraviRia(keyId, markBean.getTimeInMills());
                            DebugUtil.i(TAG, "updateOrInsertMarkInNewTable deleteMarks: " + markBean);
                        }
                    }
                }
            }
        } else {
            DraviRiaDbUtils.addPictureMarks(keyId, newMarkBeans);
        }
    }

    /**
     * Returns null for a null or empty list. A list shorter than maxOperations comes back as the
     * only chunk, and it is the same list object that was passed in. Longer lists are copied into
     * new chunks of at most maxOperations, in order.
     */
    private static ArrayList<ArrayList<ContentProviderOperation>>
    splitForBatch(ArrayList<ContentProviderOperation> operations , int maxOperations){
        ArrayList<ArrayList<ContentProviderOperation>> listMapError = null ;
        if(null != operations && !operations.isEmpty()){

            // 当需要执行的批量操作集合长度小于最大值则不进行拆分
            boolean isLessThanMax = operations.size() < maxOperations ;
            ArrayList<ArrayList<ContentProviderOperation>> tempList = new ArrayList<ArrayList<ContentProviderOperation>>();

            // A list of exactly maxOperations items is not below the limit, so it goes through the
            // loop and comes back as one newly built chunk.
            if(isLessThanMax){
                tempList.add(operations);
            } else {
                int tmpListSize = operations.size();
                ArrayList<ContentProviderOperation> newCollection = new ArrayList<>();
                tempList.add(newCollection);
                for (int i = 0; i < tmpListSize; i++) {
                    ContentProviderOperation message = operations.get(i);
                    // A new chunk starts only once the current one is full, so with 401 items and
                    // a maximum of 200 the chunks hold 200, 200 and 1.
                    if (newCollection.size() < maxOperations) {
                        newCollection.add(message);
                    } else {
                        // 若集合已经超量，则需要重新实例化一个新的集合，再将要插入的数据存入
                        newCollection = new ArrayList<>();
                        tempList.add(newCollection);
                        newCollection.add(message);
                    }
                }
            }
            listMapError =  tempList;
        }
        return  listMapError;
    }

    public static ArrayList<ArrayList<ContentProviderOperation>> splitForBatch(ArrayList<ContentProviderOperation> operations ){
        return  splitForBatch(operations , MAX_OPERATIONS);
    }

    /**
     * markData must be non-null, because the UTF-8 decode below throws on null. The insert and
     * cloud-update callers check for null before calling. A blob that parses to no marks changes
     * nothing, not even deletions.
     */
    public static void updateOrInsertMarkInNewTable(String keyId, boolean isNew, byte[] markData,
                                                    boolean isNonSplitScene) {
        String markMarkString = new String(markData, Charset.forName("UTF-8"));
        DebugUtil.i(TAG, "updateOrInsertMarkInNewTable input keyId: " + keyId +
                ", markMarkString: " + markMarkString);
        MarkSerializUtil markSerializUtil = MarkSerializUtil.INSTANCE;
        List<MarkDataBean> newMarkBeans = markSerializUtil.parseMarkDataBeanListFromString(markMarkString);
        if (null != newMarkBeans && newMarkBeans.size() > 0) {
            // A new row gets every parsed mark added. An existing row goes through the diff with
            // isNew set to true, so in the non-split case only text marks are deleted there.
            if (isNew) {
                DraviRiaDbUtils.addPictureMarks(keyId, newMarkBeans);
            } else {
                queryAndUpdateMarkDb(keyId, newMarkBeans, isNonSplitScene, true);
            }
        }
    }

    /**
     * Updates every row with that uuid. Returns false for an empty uuid, null values, zero updated
     * rows or an exception.
     */
    private boolean updateRecordByUUid(String inputUUid, ContentValues cv) {
        if (TextUtils.isEmpty(inputUUid)) {
            return false;
        }
        String[] selectionArgs = new String[1];
        selectionArgs[0] = inputUUid;
        int count = 0;
        try {
            if (cv != null) {
                count = mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                        "uuid = ?", selectionArgs);
                DebugUtil.i("RecorderDBUtil", "updateRecordByUUid: inputUUid: " + inputUUid + ", cv: "
                                + cv + ", update count : " + count, true);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        }
        return count > 0;
    }

    /**
     * Returns the provider's updated-row count. Returns -1 for a null context or an exception, so
     * callers comparing the result with > 0 treat both cases as a miss.
     */
    public static int updateRecordData(Context context, ContentValues cv, String where, String[] inputString) {
        if (context == null) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return -1;
        }
        try {
            return context.getContentResolver().update(
                    DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv, where, inputString);
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordBySame : " + e.getMessage(), e);
        }
        return -1;
    }

    /**
     * The mark-table step runs whatever the update count is, even when no row matched. cv must be
     * non-null. keyId is the row _id as a string.
     */
    public static int updateRecordDataWithCloudMark(Context context, String keyId, ContentValues cv, String where, String[] inputString) {
        int count = updateRecordData(context,cv,where,inputString);
        byte[] markData = cv.getAsByteArray("mark_data");
        DebugUtil.i(TAG, "updateRecordDataWithCloudMark markData " + Arrays.toString(markData));
        // With a mark blob the stored marks are diffed as an existing record. With no blob, only
        // text marks are dropped and other mark types stay.
        if (null != markData) {
            updateOrInsertMarkInNewTable(keyId, false, markData, true);
        } else {
            // 标记数据为空时，仅删除文字标记
            DraviRiaDbUtils.INSTANCE.deleteOnlyTextMarks(keyId);
        }
        return count;
    }

    /**
     * Does nothing when the path is empty or the file is missing or empty. Otherwise it serialises
     * the list and stores it in mark_data of the row found by path. Only the blob changes; the
     * mark table is not touched here.
     */
    public static void writeMarkData(String filePath, Uri mFileUri, List<MarkDataBean> markList) {
        Context mContext = BaseApplication.getAppContext();
        if (TextUtils.isEmpty(filePath)) {
            DebugUtil.i(TAG, "input name is empty, return");
            return;
        }
        boolean isFileNotExist = FileUtils.checkFileNotExistOrFileSizeZero(filePath, mFileUri);
        if (isFileNotExist) {
            return;
        }
        String markString = MarkSerializUtil.INSTANCE.convertStoredDBStringForMarkDataBeanList(markList);
        Record recordFromCallerFile = RecorderDBUtil.getInstance(mContext).qureyRecordByPath(filePath);
        if (recordFromCallerFile != null) {
            DebugUtil.i(TAG, "writeMarkData: id " + recordFromCallerFile.getId() + ", markString: " + markString);
            // updateRecordMarkById also sets dirty 3 and upload status 1, so writing marks queues
            // the recording for upload.
            RecorderDBUtil.getInstance(mContext).updateRecordMarkById(recordFromCallerFile.getId(), markString);
        } else {
            DebugUtil.e(TAG, "writeMarkData no record found in recordDb, update error");
        }
    }

    /**
     * Adds and updates mark rows to match the stored blob but never deletes any. A null blob does
     * nothing. keyId is the row id as a decimal string.
     */
    public void checkAndExactMarkDataToMarkTable(long id, byte[] markData) {
        if (null != markData) {
            String markMarkString = new String(markData, Charset.forName("UTF-8"));
            MarkSerializUtil markSerializUtil = MarkSerializUtil.INSTANCE;
            List<MarkDataBean> newMarkBeans = markSerializUtil.parseMarkDataBeanListFromString(markMarkString);

            DraviRiaDbUtils pictureUtil = DraviRiaDbUtils.INSTANCE;
            String keyId = "" + id;
            List<MarkDataBean> oleMarks = pictureUtil.queryPictureMarks(keyId);
            MarkProcessUtil processUtil = MarkProcessUtil.INSTANCE;
            MarkProcessUtil.MarkDiffResult result = processUtil.diffMarkList(oleMarks, newMarkBeans);
            List<MarkDataBean> addMarks = result.getAddMarks();
            if (addMarks.size() > 0) {
                for (MarkDataBean markBean : addMarks) {
                    DraviRiaDbUtils.addDraviRia(keyId, markBean);
                    DebugUtil.i(TAG, "checkAndExactMarkDataToMarkTable addMarks: " + markBean);
                }
            }
            List<MarkDataBean> updateMarks = result.getUpdateMarks();
            if (updateMarks.size() > 0) {
                for (MarkDataBean markBean : updateMarks) {
                    DraviRiaDbUtils.INSTANCE.updateDraviRia(keyId, markBean);
                    DebugUtil.i(TAG, "checkAndExactMarkDataToMarkTable updateMarks: " + markBean);
                }
            }
        }
    }

    /**
     * 确认本地数据库中amp文件是否已经存在
     *
     * @param inputUUid 录音文件路径
     * @return 本地数据库中amp文件是否已经存在
     */
    public boolean checkLocalHasAmp(String inputUUid) {
        if (TextUtils.isEmpty(inputUUid)) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return false;
        }
        Cursor cursor = null;
        String[] projection = {"amp_file_path"};
        String[] selectionArgs = new String[1];
        selectionArgs[0] = inputUUid;
        boolean isLocalHasAmpFile = false;
        // The parameter is matched against _data, case-insensitively, not against uuid. The result
        // is true only when the newest matching row has a non-empty amp_file_path; whether the
        // file exists on disk is not checked.
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    projection, "_data COLLATE NOCASE =?", selectionArgs,
                    RECORDER_QUERY_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String ampFilePath = "";
                int colmIndex = cursor.getColumnIndex("amp_file_path");
                if (colmIndex >= 0) {
                    ampFilePath = cursor.getString(colmIndex);
                }
                isLocalHasAmpFile = TextUtils.isEmpty(ampFilePath) ? false : true;
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "checkLocalHasAmp : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isLocalHasAmpFile;
    }

    /**
     * Detaches a row from the cloud. It clears file_id, global_id and the payload, sets
     * sys_version 0, dirty 1, upload status 1 and editStatus 0, and zeroes sync_date and the
     * failure counters. With isResetUUid a new uuid is written in the same update; the row is
     * still found by the old uuid, and the new uuid is not returned.
     */
    public boolean clearCloudColumnByUUid(boolean isResetUUid, String inputUUid) {
        ContentValues cv = new ContentValues();
        if (isResetUUid) {
            cv.put("uuid", UUID.randomUUID().toString());
        }
        cv.put("file_id", (String) null);
        cv.put("global_id", (String) null);
        cv.put("file_checkPayload", (String) null);
        cv.put("sys_version", 0);
        cv.put("dirty", 1);
        cv.put("sync_upload_status", 1);
        cv.put("editStatus", 0);
        cv.put("sync_date", 0);
        cv.put("failed_count", 0);
        cv.put("last_failed_time", 0);
        return updateRecordByUUid(inputUUid, cv);
    }

    /**
     * Upload status 1 adds no counter changes, so the update sets sync_upload_status 1 and clears
     * file_id and the payload. Returns false when no row has that uuid.
     */
    public boolean clearExpieredFileIdByUUid(String inputUUid) {
        ContentValues cv = generateContentValuesForInputSyncStatus(inputUUid,
                1, true);
        if (cv != null) {
            cv.put("file_id", (String) null);
            cv.put("file_checkPayload", (String) null);
            return updateRecordByUUid(inputUUid, cv);
        }
        return false;
    }

    /**
     * The argument is compared with failed_count, not with a number of days. A negative value
     * becomes 5. Each matching row gets its counters and sync_date reset, with one update per row,
     * and the method returns the sum of updated rows.
     */
    public long clearFailedCount(int days) {
        DebugUtil.i(TAG, "clearFailedCount: ");
        String[] inputString = new String[1];
        inputString[0] = String.valueOf(days < 0 ? 5 : days);
        long totalcount = 0;
        ContentValues cv = new ContentValues();
        List<Record> records = getRecordData(mContext, null, "failed_count >= ?", inputString, null);
        if (records != null && !records.isEmpty()) {
            for (Record record : records) {
                // The same ContentValues is reused for every row. Clearing it stops one row's
                // status column from being written to the next row.
                cv.clear();
                cv.put("sync_date", 0);
                cv.put("failed_count", 0);
                cv.put("last_failed_time", 0);
                // Upload status 4 goes back to 1. Failing that, download status 57 goes back to
                // 53. A row in neither state only has its counters reset.
                if (record.getSyncStatus() == 4) {
                    cv.put("sync_upload_status", 1);
                } else if (record.getSyncDownlodStatus() == 57) {
                    cv.put("sync_download_status", 53);
                }
                String where = "_id" + " = ? ";
                String[] selectionArgs = new String[1];
                selectionArgs[0] = String.valueOf(record.getId());
                int count = updateRecordData(mContext, cv, where, selectionArgs);
                if (count > 0) {
                    totalcount = totalcount + count;
                }
            }
        }
        DebugUtil.i(TAG, "clearFailedCount: clear totalcount: " + totalcount);
        return totalcount;
    }

    /**
     * Deletes the amp files and the mark rows of matching records but leaves the records
     * themselves in the table. Returns the amp paths actually deleted. The same query runs twice,
     * once for the paths and once for the ids.
     */
    public List<String> deleteFileList(Context context, String where, String[] inputString) {
        List<String> ampFilePathList = getAmpFilePathList(context, where, inputString);
        List<String> deleteAmpFiles = deleteAmpFiles(ampFilePathList);

        List<String> audioFilePathList = getAudioFilePathList(context, where, inputString);
        deletePictureDbAndFiles(audioFilePathList);

        return deleteAmpFiles;
    }

    /**
     * An empty path returns true, so "nothing to delete" counts as success here.
     * directDeleteFileAndRecord may throw RecoverableSecurityException up to the caller.
     */
    public boolean deleteRecordByPath(String inputPath) throws Exception {
        if (TextUtils.isEmpty(inputPath)) {
            return true;
        }
        DebugUtil.i(TAG, "deleteRecordByPath input name is " + FileUtils.getDisplayNameByPath(inputPath));
        return directDeleteFileAndRecord(inputPath);
    }

    /**
     * Removes the rows for the path without touching the media file. The result follows
     * deleteRecordData's count, so it needs a removed row whose deleteAmpFile returned true.
     */
    public boolean deleteRecordByPathExcludeAudioFile(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            DebugUtil.i(TAG, "path is empty ,not update delete flag");
            return false;
        }
        int deleteCount = deleteRecordData(mContext, "_data COLLATE NOCASE = ?", new String[]{inputString});
        return deleteCount > 0;
    }

    /**
     * Unlike the two-argument overload, which returns false for empty input, this one returns
     * true. isFromCloudSync is only logged.
     */
    public boolean deleteRecordByRelativePathAndDisplayName(String inputRelativePath, String inputDisplayName, boolean isFromCloudSync) {
        if (TextUtils.isEmpty(inputRelativePath) || TextUtils.isEmpty(inputDisplayName)) {
            return true;
        }
        boolean ret = deleteRecordByRelativePathAndDisplayName(inputRelativePath, inputDisplayName);
        DebugUtil.i(TAG, "deleteRecordByRelativePathAndDisplayName input relativepath is " + inputRelativePath + " , input displayName is "
                + inputDisplayName + ", fromCloud is " + isFromCloudSync);
        return ret;
    }

    /**
     * Goes through deleteRecordData, so the row's amp file and marks are removed with it.
     */
    public boolean deleteRecordsById(long id) {
        String where = "_id" + " = ? ";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(id);
        int deleteCount = deleteRecordData(mContext, where, selectionArgs);
        DebugUtil.i(TAG, "deleteRecordsById: id deleteCount: " + deleteCount);
        return deleteCount > 0;
    }

    /**
     * When the media store knows the path, the media entry is deleted first, and the record row is
     * deleted only if that removed something; && skips the row delete otherwise. Without a media
     * entry only the row is deleted.
     */
    public boolean directDeleteFileAndRecord(String inputString) throws Exception {
        String[] delete = new String[1];
        delete[0] = inputString;
        try {
            Uri mediaUri = MediaDBUtils.getMediaUriForAbsolutePath(inputString);
            if (mediaUri != null) {
                int ret = MediaDBUtils.delete(mediaUri);
                return ret > 0 && deleteRecordData(mContext,
                        "_data COLLATE NOCASE =?", delete) > 0;
            } else {
                return deleteRecordData(mContext,
                        "_data COLLATE NOCASE =?", delete) > 0;
            }
        } catch (Exception e) {
            DebugUtil.w("RecorderDBUtil", "deleteCurrentCursor, The e is " + e);
            // RecoverableSecurityException is rethrown to the caller. Every other exception
            // becomes false.
            if (e instanceof RecoverableSecurityException) {
                throw e;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns every row not soft-deleted, that is with deleted != 1, newest first. The list is
     * empty on error.
     */
    public List<Record> getAllData() {
        List<Record> mRecords = new ArrayList<Record>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, "deleted != 1", null,
                    RECORDER_QUERY_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Record record = new Record(cursor, 2);
                    mRecords.add(record);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mRecords;
    }

    /**
     * Takes amp_file_path from the newest row matching the path and returns the text AmpFileUtil
     * parses from that file. Returns null for empty input, no row, an empty path or an exception.
     */
    public String getAmpStringByPath(String inputString) {
        String amplitudeStr = null;
        if (TextUtils.isEmpty(inputString)) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, "_data COLLATE NOCASE =?",
                    new String[]{inputString}, RECORDER_QUERY_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String fileName = "";
                int dataIndex = cursor.getColumnIndex("amp_file_path");
                if (dataIndex >= 0) {
                    fileName = cursor.getString(dataIndex);
                }
                if (!TextUtils.isEmpty(fileName)) {
                    amplitudeStr = AmpFileUtil.parseAmpFile(mContext, fileName);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return amplitudeStr;
    }

    /**
     * Queries the media table MediaDBUtils.BASE_URI by _id, not by path. -1 and query errors
     * return 0. date_modified is used when it is positive and earlier than date_added; otherwise
     * date_added is used. The result is converted from seconds to milliseconds: added 200 and
     * modified 150 give 150000, and modified 0 gives 200000.
     */
    public long getCreateTimeByPath(long keyId, boolean isRename) {
        if (keyId == -1) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return 0;
        }
        Cursor cursor = null;
        long dateAdded = 0;
        long dateModied = 0;
        try {
            Uri uri = MediaDBUtils.BASE_URI;
            cursor = mContext.getContentResolver().query(uri, null,
                    "_id=?", new String[]{String.valueOf(keyId)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int dateAddedIndex = cursor.getColumnIndex("date_added");
                if (dateAddedIndex >= 0) {
                    dateAdded = cursor.getLong(dateAddedIndex);
                }
                int dateModifiedIndex = cursor.getColumnIndex("date_modified");
                if (dateModifiedIndex >= 0) {
                    dateModied = cursor.getLong(dateModifiedIndex);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        long createTime = 0;
        // 修改时间有效且早于创建时间时使用修改时间，否则使用创建时间
        if (dateModied > 0 && dateAdded > dateModied) {
            createTime = dateModied;
        } else {
            createTime = dateAdded;
        }
        createTime = createTime * 1000;
        return createTime;
    }

    public List<Record> getDataForBatchDownloadFile() {
        // Selects rows with sync_type 1, editStatus other than 1, non-empty global_id and file_id,
        // and download status 53, 57, 5 or 59. The six arguments below fill the six placeholders
        // in that order.
        String selection = "sync_type = ? and editStatus != ? and global_id not null and global_id != '' and file_id !='' and file_id not null and sync_download_status in (?,?,?,?) ";

        String[] selectionArgs = {String.valueOf(1),
                String.valueOf(1),
                String.valueOf(53),
                String.valueOf(57),
                String.valueOf(5),
                String.valueOf(59),};
        List<Record> mRecords = new ArrayList<Record>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, selection, selectionArgs,
                    "size ASC,date_added DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Record record = new Record(cursor, 2);
                    mRecords.add(record);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mRecords;
    }

    /**
     * @return 本地待上传文件的数据
     */
    public List<Record> getDirtyDataForBatchUploadFile() {
        List<Record> mRecords = new ArrayList<Record>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, "dirty != 0 and editStatus != 1 and (file_id is null or file_id = '')and "
                            + "(sync_upload_status = 1 or sync_upload_status = 4) and "
                            + "(mime_type in ('audio/amr', 'audio/x-wav', 'audio/mpeg', 'audio/amr-wb', 'audio/aac-adts', 'audio/aac'))",
                    null, "size ASC,date_added DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Record record = new Record(cursor, 2);
                    mRecords.add(record);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mRecords;
    }

    public List<Record> getDirtyDataForBatchUploadMegaData() {
        // The mime clause text comes from CursorHelper, and its placeholders are filled by
        // getsAcceptableAudioTypes below. Both must stay in step.
        StringBuilder mimeTypeBuilder = new StringBuilder("mime_type");
        mimeTypeBuilder.append(CursorHelper.getsAcceptableAudioTypesSQL());
        String mimeTypeString = mimeTypeBuilder.toString();
        StringBuilder builder = new StringBuilder();
        //new file
        builder.append("(dirty != 0 and editStatus != 1 and global_id not null and global_id !='' )");
        //delete
        builder.append(" or " + "(deleted = 1 and editStatus != 1)");
        //private
        builder.append(" or " + "(dirty != 0 and editStatus != 1 and private_status = 1)");
        String where = builder.toString();
        where = where + " and " + "size > 0" + " and " + mimeTypeString;
        String[] selectionArgs = CursorHelper.getsAcceptableAudioTypes();
        List<Record> mRecords = new ArrayList<Record>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, where, selectionArgs,
                    RECORDER_QUERY_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Record record = new Record(cursor, 2);
                    mRecords.add(record);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            // Runs in finally, so the count is logged even when the query throws; it is then 0.
            DebugUtil.d(TAG, "query dirtyDataForBatchUploadMegaData:" + mRecords.size());
            if (cursor != null) {
                cursor.close();
            }
        }

        return mRecords;
    }

    public List<Record> getDirtyDataForBatchUploadMegaDataForOldCloud() {
        StringBuilder mimeTypeBuilder = new StringBuilder("mime_type");
        mimeTypeBuilder.append(CursorHelper.getsAcceptableAudioTypesSQL());
        String mimeTypeString = mimeTypeBuilder.toString();
        StringBuilder builder = new StringBuilder();
        //new file
        builder.append("(dirty != 0 and editStatus != 1 and file_id not null and file_id !='' )");
        //delete
        builder.append(" or " + "(deleted = 1 and editStatus != 1)");
        //private
        builder.append(" or " + "(dirty != 0 and editStatus != 1 and private_status = 1)");
        String where = builder.toString();
        where = where + " and " + "size > 0" + " and " + mimeTypeString;
        String[] selectionArgs = CursorHelper.getsAcceptableAudioTypes();
        List<Record> mRecords = new ArrayList<Record>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, where, selectionArgs,
                    RECORDER_QUERY_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Record record = new Record(cursor, 2);
                    mRecords.add(record);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            DebugUtil.d(TAG, "query dirtyDataForBatchUploadMegaData:" + mRecords.size());
            if (cursor != null) {
                cursor.close();
            }
        }

        return mRecords;
    }

    public List<Record> getDirtyDataForUnCommitMetadata() {
        StringBuilder builder = new StringBuilder();
        // file uploaded but metadata not committed
        builder.append("(dirty != 0 and editStatus != 1 and file_id not null and file_id !='' and ( global_id is null or  global_id  = '')) and deleted!=1 and size > 0 and "
                + "mime_type" + CursorHelper.getsAcceptableAudioTypesSQL());
        String where = builder.toString();
        String[] selectionArgs = CursorHelper.getsAcceptableAudioTypes();

        List<Record> mRecords = new ArrayList<Record>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, where, selectionArgs,
                    RECORDER_QUERY_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Record record = new Record(cursor, 2);
                    mRecords.add(record);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            DebugUtil.d(TAG, "query dirtyDataForUnCommitMetadata:" + mRecords.size());
            if (cursor != null) {
                cursor.close();
            }
        }
        return mRecords;
    }

    public int getLocalCloudDataCount() {
        String[] columns = new String[]{"_id"};
        // Both ids must be non-null; empty strings still count. The empty argument array is
        // non-null, so the Bundle is built. Any Throwable gives 0.
        String where = String.format("(%s not null and %s not null)", "global_id", "file_id");
        String[] selectionArgs = new String[]{};
        Bundle queryArgs = createSqlQueryBundle(where, selectionArgs, null, null, null);
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, columns, queryArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "query local synced count error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DebugUtil.i(TAG, "query local synced count:" + count);
        }
        return count;
    }

    public String getMarkStringByPath(String inputString) {
        String markStr = null;
        if (TextUtils.isEmpty(inputString)) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return null;
        }
        String[] selectionArgs = new String[1];
        selectionArgs[0] = inputString;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, "_data COLLATE NOCASE =?",
                    selectionArgs, RECORDER_QUERY_ORDER);
            // Decodes the newest matching row's mark_data blob as UTF-8. Returns null for empty
            // input, no row, a null blob or an exception.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                byte[] data = null;
                int markIndex = cursor.getColumnIndex("mark_data");
                if (markIndex >= 0) {
                    data = cursor.getBlob(markIndex);
                }
                if (null != data) {
                    DebugUtil.i(TAG, "markData size : " + data.length);
                    markStr = new String(data, Charset.forName("UTF-8"));
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return markStr;
    }

    public int getNeedBackUpCount() {
        String[] columns = new String[]{"_id"};
        // Counts rows with size above zero that are dirty or soft-deleted and whose editStatus is
        // not 1. The arguments 0, 1, 1 fill the three placeholders.
        String where = String.format("(((%s != ? or %s = ?) and %s != ?) and (%s > 0))",
                "dirty", "deleted", "editStatus", "size");
        String[] selectionArgs = new String[]{
                String.valueOf(0),
                String.valueOf(1),
                String.valueOf(1)
        };
        Bundle queryArgs = createSqlQueryBundle(where, selectionArgs, null, null, null);
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, columns, queryArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "query need sync back up count error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DebugUtil.d(TAG, "query need sync back up count:" + count);
        }
        return count;
    }

    public int getNeedSyncCount() {
        String[] columns = new String[]{"_id"};
        // Counts rows that need backup, as in getNeedBackUpCount, plus rows that wait for
        // download: sync_type 1, editStatus not 1, both ids non-null, and download status 53, 55,
        // 57 or 59. All counted rows have size above zero. The nine arguments fill the
        // placeholders in order.
        String where = String.format("(((%s != ? or %s = ?) and %s != ?) or (%s = ? and %s != ? and %s not null and %s not null and %s in (? , ? , ?, ? ))) and (%s > 0)",
                "dirty", "deleted", "editStatus", "sync_type", "editStatus", "global_id", "file_id", "sync_download_status", "size");
        String[] selectionArgs = new String[]{
                String.valueOf(0),
                String.valueOf(1),
                String.valueOf(1),
                String.valueOf(1),
                String.valueOf(1),
                String.valueOf(53),
                String.valueOf(55),
                String.valueOf(57),
                String.valueOf(59)
        };
        Bundle queryArgs = createSqlQueryBundle(where, selectionArgs, null, null, null);
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, columns, queryArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "query need sync count error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DebugUtil.d(TAG, "query need sync count:" + count);
        }
        return count;
    }

    /**
     * Returns null for an empty id. Otherwise it returns every row with that file_id, which may be
     * an empty list.
     */
    public List<Record> getRecordByFileIdForDownlaodResult(String inputFileId) {
        if (TextUtils.isEmpty(inputFileId)) {
            DebugUtil.e(TAG, "input fileId is null");
            return null;
        }
        String where = "file_id=?";
        return getRecordData(mContext, null, where, new String[]{inputFileId}, null);
    }

    /**
     * Takes the first row in provider order, since no sort order is given. Returns null for an
     * empty id or no match.
     */
    public Record getRecordByGlobalId(String globalId) {
        if (TextUtils.isEmpty(globalId)) {
            DebugUtil.e(TAG, "input fileId is null");
            return null;
        }
        Record result = null;
        String[] inputString = new String[1];
        inputString[0] = globalId;
        List<Record> records = getRecordData(mContext, null, "global_id= ?", inputString, null);
        if (records != null && !records.isEmpty()) {
            result = records.get(0);
        }
        return result;
    }

    public Record getRecordById(String inputId) {
        if (TextUtils.isEmpty(inputId)) {
            DebugUtil.e(TAG, "input fileId is null");
            return null;
        }
        Record result = null;
        String[] inputString = new String[1];
        inputString[0] = inputId;
        List<Record> records = getRecordData(mContext, null, "_id= ?", inputString, null);
        if (records != null && !records.isEmpty()) {
            result = records.get(0);
        }
        return result;
    }

    /**
     * Builds one placeholder per id; three ids give "_id in (?, ?, ?)". ids must hold at least one
     * element for the clause to be complete. Returns the non-empty _data paths of the matched
     * rows.
     */
    public List<String> getRecordByIds(String[] ids) {
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder("_id");
        sb.append(" in (");
        for (int i = 0; i < ids.length; i++) {
            if (i == ids.length - 1) {
                sb.append("?)");
            } else {
                sb.append("?, ");
            }
        }
        String where = sb.toString();
        List<Record> recordData = getRecordData(mContext, null, where, ids, null);
        if (recordData != null && !recordData.isEmpty()) {
            for (Record record : recordData) {
                if (record != null && !TextUtils.isEmpty(record.getData())) {
                    result.add(record.getData());
                }
            }
        }
        return result;
    }

    /**
     * relative_path is matched case-insensitively and display_name exactly. Among the matches, the
     * first row with a positive size wins; if none has one, the first row is returned.
     */
    public Record getRecordByRelativePathAndDisplayName(String inputRelativePath, String inputDisplayName) {
        if (TextUtils.isEmpty(inputRelativePath) || TextUtils.isEmpty(inputDisplayName)) {
            DebugUtil.e(TAG, "input fileId is null");
            return null;
        }
        String where = "relative_path COLLATE NOCASE = ? AND display_name = ?";
        List<Record> result = getSimpleRecordData(mContext, null, where, inputRelativePath, inputDisplayName, null);
        if (result != null && !result.isEmpty()) {
            DebugUtil.i(TAG, "getRecordByRelativePathAndDisplayName result.size " + result.size());
            for (Record record : result) {
                if (record.getFileSize() > 0) {
                    return record;
                }
            }
            return result.get(0);
        }
        return null;
    }

    /**
     * The media entry supplies the relative path and display name, which are then used to find the
     * local row. Returns null when either lookup fails.
     */
    public Record getRecordFromDBbyMediaUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        Record mediaRecord = MediaDBUtils.getRecordFromMediaByUriId(uri);
        if (mediaRecord != null) {
            Record record = getRecordByRelativePathAndDisplayName(mediaRecord.getRelativePath(),
                    mediaRecord.getDisplayName());
            return record;
        }
        return null;
    }

    public boolean hasDirtyData() {
        Cursor cursor = null;
        try {
            // Only the count is used; true when any row is dirty or soft-deleted and its
            // editStatus is not 1.
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, "(dirty != 0 or deleted = 1) and editStatus != 1",
                    null, RECORDER_QUERY_ORDER);
            if (cursor == null) {
                return false;
            }
            return cursor.getCount() > 0;
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 开始录音时，插入数据库
     *
     * @param disPlayName   录音文件名
     * @param currentTime   录音开始时间
     * @param mimeType      录音文件类型
     * @param relativePath  录音相对路径
     * @param filePath      录音完整路径
     * @param recordType    录音类型
     *
     */
    public Record insertInitRecordIntoDbForStartRecord(String disPlayName, long currentTime, String mimeType, String relativePath, String filePath, int recordType) {
        Uri result = null;
        StringBuilder builder = new StringBuilder();
        builder.append("insertInitRecordIntoDbForStartRecord disPlayName: ").append(disPlayName)
                .append(", currentTime: ").append(currentTime)
                .append(", mimeType: ").append(mimeType)
                .append(",mRelativePath: ").append(relativePath)
                .append(", ");
        DebugUtil.i(TAG, builder.toString());
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = DatabaseConstant.RecordUri.RECORD_CONTENT_URI;
        // The returned Record reuses the uuid and the second-based dates from these values, so it
        // matches what was written to the row.
        ContentValues cv = getRecordDbContentValues(disPlayName, currentTime, mimeType, relativePath, filePath, recordType);
        Record record = new Record();
        //存储录音文件名
        record.setDisplayName(disPlayName);
        // 使用写入数据库的uuid
        String uuid = cv.getAsString("uuid");
        record.setUuid(uuid);
        long currentMills = currentTime / 1000;
        record.setDateCreated(currentMills);
        record.setDateModied(currentMills);
        record.setMimeType(mimeType);
        record.setRelativePath(relativePath);
        record.setData(filePath);
        record.setRecordType(recordType);
        try {
            result = resolver.insert(uri, cv);
        } catch (Exception e) {
            DebugUtil.e(TAG, "addToMediaDB query get Exception ", e);
        }
        if (null != result) {
            ContentUris.parseId(result);
        }
        // On success the Record gets the new row id and is returned. On a failed insert the method
        // returns null.
        if (null != result) {
            long rowId = ContentUris.parseId(result);
            record.setId(rowId);
            return record;
        }
        return null;
    }

    /**
     * 写入新的通话录音，检查覆盖已有文件时的数据库更新
     *
     * @param fileUri      通话录音的媒体文件uri
     * @param mampFilePath 音频文件绝对路径
     * @return 数据库插入或更新是否成功
     */
    public boolean insertOrUpdateCallRecord(Uri fileUri, String mampFilePath) {
        if (fileUri == null) {
            DebugUtil.i(TAG, "file is empty");
            return false;
        }

        DebugUtil.d(TAG, "insertOrUpdateNewRecord to syncDB start !");
        // The media row, with its new uuid, md5 and sync flags, is written only on the insert
        // branch below.
        Record record = getCallRecordByMediaUri(fileUri);
        if (record == null) {
            DebugUtil.i(TAG, "record from media is null, can not update or insert");
            return false;
        }
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = DatabaseConstant.RecordUri.RECORD_CONTENT_URI;

        String path = record.getData();
        String[] selectionArgs = null;
        String where = null;
        // The row is looked up by the media file's _data, case-insensitively.
        if (!TextUtils.isEmpty(path)) {
            selectionArgs = new String[1];
            selectionArgs[0] = path;
            where = "_data COLLATE NOCASE = ?";
        }
        boolean retValue = false;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, where, selectionArgs, null);
            // db中已有此数据，对Db数据进行更新
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // On the update branch the row already stored is read back and written out again,
                // changed only by checkAndSaveAmpFile. Its uuid and sync fields therefore stay as
                // they were.
                Record recordInMedia = new Record(cursor, 2);
                if (!TextUtils.isEmpty(mampFilePath)) {
                    recordInMedia.checkAndSaveAmpFile(mContext, mampFilePath);
                }
                int count = resolver.update(uri, recordInMedia.convertToContentValues(), where, selectionArgs);
                retValue = count > 0;
            } else {
                // 新增数据处理更新amp数据库
                if (!TextUtils.isEmpty(mampFilePath)) {
                    record.checkAndSaveAmpFile(mContext, mampFilePath);
                }
                // An insert counts as success whenever the provider returns a uri. No mark rows
                // are created on this path.
                Uri result = resolver.insert(uri, record.convertToContentValues());
                //数据库插入数据返回true
                if (null != result) {
                    retValue = true;
                }

            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "addToMediaDB query get Exception ", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retValue;
    }

    /**
     * 重命名完成后，进行文件对应的数据库更新
     *
     * @param file         重命名后的文件路径
     * @param mampFilePath 音频文件绝对路径
     * @param markData     标记数据
     * @return 数据库更新是否成功
     */
    public boolean insertOrUpdateNewRecord(File file, String mampFilePath, List<MarkDataBean> markData,
                                           int recordType, boolean isSyncRecord) {
        if (file == null) {
            DebugUtil.i(TAG, "file is empty");
            return false;
        }

        DebugUtil.d(TAG, "insertOrUpdateNewRecord to syncDB start !");
        DebugUtil.d(TAG, "file Name = " + file.getName());
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = MediaDBUtils.BASE_URI;
        // The absolute path is used to find the media entry, and file.length() later replaces the
        // media size, so the stored size follows the file on disk.
        String absolutePath = file.getAbsolutePath();
        long fileSize = file.length();
        String selection = null;
        if (!TextUtils.isEmpty(absolutePath)) {
            selection = "_data COLLATE NOCASE = ? ";
        }
        Record crmFileRecord = null;
        Cursor cursor = null;
        try {
            Bundle queryArgs = createSqlQueryBundle(selection, new String[]{absolutePath}, null, null, null);
            // 检查Media数据库中是否已经存在对应数据
            cursor = resolver.query(uri, null, queryArgs, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The media row is read with constructor argument 1. The method returns false
                // below when the media store has no entry for the path.
                crmFileRecord = new Record(cursor, 1);
                DebugUtil.i(TAG, "size in media : " + crmFileRecord.getFileSize() + ", size in new file: " + fileSize);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "insertOrUpdateNewRecord query get Exception ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (null == crmFileRecord) {
            DebugUtil.i(TAG, "insertOrUpdateNewRecord no media record found in MediaDb , return ");
            return false;
        }

        // 将录音文件大小修改成文件实际大小
        crmFileRecord.setFileSize(fileSize);
        // 保存amp数据到amp文件数据库中
        if (!TextUtils.isEmpty(mampFilePath)) {
            crmFileRecord.checkAndSaveAmpFile(mContext, mampFilePath);
        }

        String jSarry = MarkSerializUtil.INSTANCE.convertStoredDBStringForMarkDataBeanList(markData);
        // The mark blob is set only when serialisation yields text. The list itself is also kept
        // on the Record, because the private insertOrUpdateNewRecord mirrors it into the mark
        // table.
        if (!TextUtils.isEmpty(jSarry)) {
            crmFileRecord.setMarkData(jSarry.getBytes(Charset.forName("UTF-8")));
        }
        // 将标记数据信息存储在Record数据中
        crmFileRecord.setMarkDataBeanList(markData);
        // 随机生成uuid
        crmFileRecord.setUuid(UUID.randomUUID().toString());
        // 若传入的recordType不为-1，设置recorder类型
        if (recordType != -1) {
            crmFileRecord.setRecordType(recordType);
        }
        // The relative path is always recomputed from _data and the display name, overriding
        // whatever the media row held.
        crmFileRecord.setRelativePath(getRelativePathForData(crmFileRecord.getData(), crmFileRecord.getDisplayName()));
        crmFileRecord.setMD5(MD5Utils.getMD5(file));
        // This overload sets the sync triple unconditionally. The Uri overload sets it only when
        // isSyncRecord is true.
        crmFileRecord.setDirty(3);
        crmFileRecord.setSyncType(0);
        crmFileRecord.setSyncUploadStatus(1);
        return insertOrUpdateNewRecord(crmFileRecord);
    }

    /**
     * 将对应录音置为删除状态
     *
     * @param inputString 录音文件路径
     * @return 更新是否成功
     */
    public boolean markRecordAsDeleted(String inputString) {
        // A soft delete: the row stays in place with deleted = 1, so getAllData skips it while
        // hasDirtyData and the upload queries pick it up.
        if (TextUtils.isEmpty(inputString)) {
            DebugUtil.i(TAG, "inputString is empty, not update delete flag");
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("deleted", 1);
        try {
            int count = mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                    "_data COLLATE NOCASE =?", new String[]{inputString});
            return count > 0;
        } catch (Exception e) {
            DebugUtil.w(TAG, "markRecordAsDeleted error " + e);
            return false;
        }
    }

    /**
     * 更新录音的私密状态
     *
     * @param id 文件id
     * @param isPrivate 是否为私密状态
     * @return 是否更新成功
     */
    public boolean markRecordAsPrivateStatus(long id, boolean isPrivate) {
        // Negative ids are rejected. private_status is stored as 1 or 0.
        if (id < 0) {
            DebugUtil.i(TAG, "markRecordAsDeleted id < 0");
            return false;
        }

        try {
            ContentValues cv = new ContentValues();
            cv.put("private_status", isPrivate ? 1 : 0);
            int count = mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                    "_id = ?", new String[]{String.valueOf(id)});
            return count > 0;
        } catch (Exception e) {
            DebugUtil.w(TAG, "markRecordAsPrivateStatus error " + e);
            return false;
        }

    }

    /**
     * 新增加密保险箱功能，process 解密文件操作，最终还原文件在MediaDb 中的相对路径与文件名，
     * 若Record数据已存在，则更新对应记录数据，若不存在，则进行新数据插入
     *
     * @param disPlayName 原始文件名称，用于更新数据
     * @param relativePath 原始相对路径，用于更新数据
     * @param md5 原始md5
     *
     * @return 是否更新成功
     */
    public boolean processDecrypAudioFile(String disPlayName, String relativePath, String md5) {
        // 通过文件的displayname与relativepath与数据库中进行比对，若存在且md5不同，需要触发覆盖同步
        Record currentRecord = MediaDBUtils.queryRecordByRelativePathAndDisplayName(relativePath, disPlayName);
        // Returns false when the media store has no file at that place or its mime type is not an
        // acceptable audio type. In both cases nothing is written.
        if (currentRecord == null) {
            DebugUtil.i(TAG, "processDecrypAudioFile, no media File found, so do nothing return");
            return false;
        }
        boolean ret = false;
        boolean isAcceptAudio = Arrays.asList(CursorHelper.getsAcceptableAudioTypes()).contains(currentRecord.getMimeType());
        if (!isAcceptAudio) {
            DebugUtil.i(TAG, "processDecrypAudioFile, no media File found, so do nothing return");
            return false;
        }
        //Record data构造
        currentRecord.setUuid(UUID.randomUUID().toString());
        //强制搜索更新本地文件md5
        currentRecord.checkMd5();
        //根据相对路径还原RecordType
        int recordType = RecordModeUtil.getRecordTypeForMediaRecord(currentRecord);
        String currentRelativePath = currentRecord.getRelativePath();
        if (TextUtils.isEmpty(currentRelativePath)) {
            //相对路径不存在时进行计算并还原
            currentRecord.setRelativePath(getRelativePathForData(currentRecord.getData(), currentRecord.getDisplayName()));
            DebugUtil.i(TAG, "processInSertData: setRelativePath: " + relativePath);
        }
        currentRecord.setRecordType(recordType);
        currentRecord.setSyncType(0);
        currentRecord.setSyncUploadStatus(1);
        currentRecord.setDirty(3);
        currentRecord.setSyncPrivateStatus(0);
        // These values are built once. The branches below only remove or null out columns before
        // the same values are used for an update or an insert.
        ContentValues cv = currentRecord.convertToContentValues();
        //查询数据库中对应数据，若存在，则更新，若不存在，则进行插入操作
        Record originRecord = getRecordByRelativePathAndDisplayName(relativePath, disPlayName);
        if (originRecord != null) {
            int count = 0;
            boolean globalIdNotNullFlag = !TextUtils.isEmpty(originRecord.getGlobalId());
            // Equal md5s, ignoring case, keep the stored amp and mark columns by removing them
            // from the values. Different md5s clear the amp path and mark blob and delete the mark
            // rows. If the row had a global_id, its cloud ids, payload and sys_version are also
            // cleared, so it uploads as a new file.
            if (currentRecord.getMD5().equalsIgnoreCase(originRecord.getMD5())) {
                //若md5相同，表明内容一致，无需处理amp数据与标记数据
                cv.remove("mark_data");
                cv.remove("amplitude_data");

            } else {
                //md5不同，清除amp数据与标记数据
                cv.put("amp_file_path", (String)null);
                cv.put("mark_data", (String)null);
                String keyId = "" + originRecord.getId();
                DraviRiaDbUtils.INSTANCE.deletePictureMarks(keyId);
                //若globalId为空，则文件为未同步文件，无需清除云端字段

                if (globalIdNotNullFlag) {
                    //清除云端相关字段，sys版本置空
                    cv.put("file_id", (String)null);
                    cv.put("global_id", (String)null);
                    cv.put("file_checkPayload", (String)null);
                    cv.put("sys_version", 0);
                    DebugUtil.i(TAG, "processDecrypAudioFile: displayName: " + disPlayName +
                            ", relativePath: " + relativePath + ", same file name, md5 not equal, trig upload files ");
                }

            }

            //有则更新数据库
            count = updateRecordData(BaseApplication.getAppContext(), cv, "_id = ?", new String[]{String.valueOf(originRecord.getId())});
            // Success means at least one row updated by _id. An insert instead goes through
            // insertRecordData, which also mirrors any mark blob into the mark table.
            if (count > 0) {
                ret = true;
            }

            DebugUtil.i(TAG, "processDecrypAudioFile displayname: " + disPlayName +
                    ", relativePath: " + relativePath + ", update result: " + count);
        } else {
            //无，则新增
            Uri result = insertRecordData(BaseApplication.getAppContext(), cv);
            if (result != null) {
                ret = true;
            }

            DebugUtil.i(TAG, "processDecrypAudioFile displayname: " + disPlayName +
                    ", relativePath: " + relativePath + ", insert result: " + result);
        }
        return ret;
    }

    //对于备份到加密保险箱的文件，进行删除时，对本地已经清除的文件进行对应Record的删除操作，后续会触发云端的删除操作
    public boolean processEncrypDeleteAudioFile(String disPlayName, String relativePath, String md5) {
        DebugUtil.e(TAG, "processEncrypDeleteAudioFile: displayName" + disPlayName + ", relativePath :"
                + relativePath + ", md5: " + md5);
        if (TextUtils.isEmpty(disPlayName) || TextUtils.isEmpty(relativePath) || TextUtils.isEmpty(md5)) {
            return false;
        }
        // A row must match the display name, the relative path (ignoring case) and the md5.
        String[] selectionArgs = {disPlayName, relativePath, md5};
        List<Record> recordList = getRecordData(
                mContext,
                null,
                "display_name =? AND relative_path COLLATE NOCASE =? AND md5 = ?",
                selectionArgs,
                null);
        boolean ret = false;
        if (recordList == null || recordList.size() <= 0) {
            DebugUtil.i(TAG, "no record found in local db, do nothing and return");
            return ret;
        }

        DebugUtil.i(TAG, "processEncrypDeleteAudioFile: find Records size " + recordList.size());

        for (Record record : recordList) {
            boolean fileExist = record.fileExist();
            boolean inInEncryptBox = record.getSyncPrivateStatus() == 1;
            //若文件还存在，或者文件不存在，但不属于加密保险箱的数据，不做处理
            if (fileExist || !inInEncryptBox) {
                DebugUtil.e(TAG, "processEncrypDeleteAudioFile: "
                        + "fileExist: " + fileExist + ", inInEncryptBox: " + inInEncryptBox + ", return");
                continue;
            }
            // The |= makes the result true when any one delete succeeded, while every candidate is
            // still processed.
            ret |= deleteRecordsById(record.getId());
        }
        return ret;
    }

    public List<Record> queryMaybeRenameRecordFiles(Record record) {
        StringBuilder sb = new StringBuilder();
        // Finds rows with the same date_added, size and md5 but a different name, which are
        // candidates for copies of the same content under a new name.
        sb.append(String.format("%s = ? and %s = ? and %s = ? and %s != ?", "date_added", "size", "md5", "display_name"));
        String md5 = record.getMD5();
        // An empty md5 is computed from the file first. If that fails, "" is bound, which matches
        // only rows whose stored md5 is the empty string.
        if (TextUtils.isEmpty(md5)) {
            md5 = record.checkMd5() ? record.getMD5() : "";
        }

        String[] selectionArgs = new String[]{String.valueOf(record.getDateCreated()), String.valueOf(record.getFileSize()), md5, record.getDisplayName()};
        DebugUtil.d(TAG, "queryMaybeRenameRecordFiles:" + String.join(",", selectionArgs));
        return getRecordData(mContext, null, sb.toString(), selectionArgs, null);
    }

    public List<Record> queryNeedDecodeAmplitudeRecordFile() {
        String[] selectionArgs = {"audio/mpeg"};
        // Selects audio/mpeg rows that have no amp file path yet.
        String where = "amp_file_path is null" + " and " + "mime_type" + " = ?";
        return getRecordData(mContext, null, where, selectionArgs, null);
    }

    public long qureyAllVisibleRecordsCount() {
        Cursor cursor = null;
        try {
            // Counts rows that are not soft-deleted. Returns 0 when the query fails or returns no
            // cursor.
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, "deleted != 1", null, RECORDER_QUERY_ORDER);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public Record qureyRecordByPath(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return null;
        }
        Cursor cursor = null;
        Record result = null;
        try {
            // Returns the newest row whose _data matches, ignoring case. Returns null for empty
            // input, no match or an exception.
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, "_data COLLATE NOCASE =?",
                    new String[]{inputString}, RECORDER_QUERY_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = new Record(cursor, 2);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }

    public Record qureyRecordByPathAndMd5(String inputString, String md5) {
        if (TextUtils.isEmpty(inputString)) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return null;
        }
        Cursor cursor = null;
        Record result = null;
        try {
            // The path is compared without case and the md5 exactly. Both must match for a row to
            // be returned.
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, "_data COLLATE NOCASE =? and " +
                            "md5" + "=?",
                    new String[]{inputString, md5}, RECORDER_QUERY_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = new Record(cursor, 2);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }

    public Record qureyRecordByUUid(String inputUUid) {
        if (TextUtils.isEmpty(inputUUid)) {
            DebugUtil.i(TAG, "inputString is empty, can not find the record");
            return null;
        }
        Cursor cursor = null;
        Record result = null;
        try {
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, "uuid=?",
                    new String[]{inputUUid}, RECORDER_QUERY_ORDER);
            // moveToFirst alone guards the read, so an empty cursor leaves the result null.
            if (cursor != null && cursor.moveToFirst()) {
                result = new Record(cursor, 2);
                DebugUtil.i(TAG, "qureyRecordByUUid : record:" + result + ", cursor count: " + cursor.getCount());
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public long resetSyncLockedState() {
        DebugUtil.i(TAG, "resetSyncLockedState: ");
        String[] inputString = new String[4];
        inputString[0] = "1";
        inputString[1] = String.valueOf(55);
        inputString[2] = "0";
        inputString[3] = String.valueOf(2);
        long totalcount = 0L;
        ContentValues cv = new ContentValues();
        // Reads as (sync_type 1 AND download 55) OR (sync_type 0 AND upload 2), because SQL
        // applies AND before OR. The four arguments fill the placeholders in that order.
        List<Record> records = getRecordData(mContext, null,
                "sync_type = ? AND sync_download_status = ? OR sync_type = ? AND sync_upload_status = ?", inputString, null);
        if (records != null && !records.isEmpty()) {
            for (Record record : records) {
                cv.clear();
                cv.put("last_failed_time", 0);
                // Download rows move from 55 to 57 and upload rows from 2 to 1. last_failed_time
                // is zeroed, and failed_count is left unchanged, unlike the failure path in
                // generateContentValuesForDownloadStatus.
                if (record.getSyncType() == 1) {
                    cv.put("sync_download_status", 57);
                } else if (record.getSyncType() == 0) {
                    cv.put("sync_upload_status", 1);
                }
                String where = "_id = ? ";
                String[] selectionArgs = new String[1];
                selectionArgs[0] = String.valueOf(record.getId());
                int count = updateRecordData(mContext, cv, where, selectionArgs);
                if (count > 0) {
                    totalcount = totalcount + count;
                }
            }
        }
        DebugUtil.i(TAG, "resetSyncLockedState:  " + totalcount);
        return totalcount;
    }

    public boolean resetUuidByUUid(String inputUUid) {
        ContentValues cv = new ContentValues();
        // The row is found by its current uuid and gets a new random one, which is not returned to
        // the caller.
        cv.put("uuid", UUID.randomUUID().toString());
        return updateRecordByUUid(inputUUid, cv);
    }

    /**
     * 提供rename修改数据库方法，存储与云空间修改后文件相关数据
     *
     * @param originName   原录音文件名称
     * @param currentName  目标录音文件名称
     * @param relativePath 录音文件相对路径
     * @description 原录音文件与目标录音文件都在相对路径下
     */
    public boolean updateDisplayName(String originName, String currentName, String relativePath, boolean isFromCloudSync) {
        Integer defaultValue = 0;
        // The row is found by relative path and the old display name. Returns false when it is
        // missing or the update changes nothing.
        Record originRecord = getRecordByRelativePathAndDisplayName(
                relativePath,
                originName);
        DebugUtil.i(TAG, "relativePath: " + relativePath + ", originName: " + originName + ", Record: " + originRecord);
        if (originRecord != null) {
            String where = "_id = ?";
            String[] selectionArgs = {String.valueOf(originRecord.getId())};
            ContentValues cv = new ContentValues();
            String dir = originRecord.getData();
            // Only the last path segment is replaced: /a/b/old.mp3 with new.mp3 becomes
            // /a/b/new.mp3. With no separator after the first character, _data stays as it was.
            int index = dir.lastIndexOf(File.separator);
            dir = index > 0 ? dir.substring(0, index) + File.separator + currentName : dir;
            cv.put("_data", dir);
            cv.put("display_name", currentName);
            // A rename from cloud sync queues the row for upload again: dirty 1, sync_type 0,
            // upload status 1, and both failure counters zeroed.
            if (isFromCloudSync) {
                cv.put("dirty", 1);
                cv.put("sync_type", defaultValue);
                cv.put("sync_upload_status", 1);
                cv.put("failed_count", defaultValue);
                cv.put("last_failed_time", defaultValue);
            }
            int count = updateRecordData(mContext,
                    cv,
                    where,
                    selectionArgs);
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean updateDisplayNameByRecordId(String keyID, String name, int recordType, boolean isFromCloudSync) {
        // The relative path computed here only appears in the log. The row is found by id alone.
        String relativePath = RecordModeUtil.getRelativePathByRecordType(recordType, true);
        Record originRecord = getRecordById(keyID);
        DebugUtil.i(TAG, "relativePath: " + relativePath + ", newName: " + name + ", Record: " + originRecord);
        if (originRecord != null) {
            String where = "_id = ?";
            String[] selectionArgs = {String.valueOf(originRecord.getId())};
            ContentValues cv = new ContentValues();
            String dir = originRecord.getData();
            int index = dir.lastIndexOf(File.separator);
            dir = index > 0 ? dir.substring(0, index) + File.separator + name : dir;
            cv.put("_data", dir);
            cv.put("display_name", name);
            // Unlike updateDisplayName, the cloud-sync branch here leaves failed_count and
            // last_failed_time unchanged.
            if (isFromCloudSync) {
                cv.put("dirty", 1);
                cv.put("sync_type", 0);
                cv.put("sync_upload_status", 1);
            }
            int count = updateRecordData(mContext,
                    cv,
                    where,
                    selectionArgs);
            if (count <= 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean updateDownloadStateByUUid(String inputUUid, int downloadStatus) {
        // Returns false when no row has the uuid, because the builder then returns null.
        ContentValues cv = generateContentValuesForInputSyncStatus(inputUUid, downloadStatus, false);
        if (cv != null) {
            return updateRecordByUUid(inputUUid, cv);
        }
        return false;
    }

    public boolean updateFileIdByUUid(String inputUUid, String syncId, String payLoad) {
        // Upload status 3 also zeroes failed_count and last_failed_time. The file id and payload
        // go into the same update.
        ContentValues cv = generateContentValuesForInputSyncStatus(inputUUid,
                3, true);
        if (cv != null) {
            cv.put("file_id", syncId);
            cv.put("file_checkPayload", payLoad);
            return updateRecordByUUid(inputUUid, cv);
        }
        return false;
    }

    public boolean updateMD5AndSizeForFile(File file) {
        if (file == null) {
            DebugUtil.e(TAG, "input file is null");
            return false;
        }
        String md5 = MD5Utils.getMD5(file);
        long size = file.length();
        ContentValues cv = new ContentValues();
        String path = file.getPath();
        cv.put("md5", md5);
        cv.put("size", size);
        try {
            // The match uses file.getPath() as given, not the absolute path, compared without
            // case.
            int count = mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                    "_data COLLATE NOCASE =?", new String[]{path});
            return count > 0;
        } catch (Exception e) {
            DebugUtil.w(TAG, "updateMD5AndSizeForFile error" + e);
            return false;
        }
    }

    public boolean updateRealFileSizeOrMd5(Record originalRecord, File realFile, boolean isNeedUpdateMd5) {
        if (originalRecord == null) {
            DebugUtil.e(TAG, "input originalRecord is null");
            return false;
        }

        if (realFile == null || !realFile.exists()) {
            DebugUtil.e(TAG, "input file is null or is not exist");
            return false;
        }

        long keyId = originalRecord.getId();
        long fileSize = realFile.length();
        // The id is written straight into the where clause, giving _id=5 for row 5, so no
        // selection arguments are passed.
        String where = "_id=" + keyId;
        ContentValues cv = new ContentValues();
        cv.put("size", fileSize);
        // The md5 is computed only on request, since hashing reads the whole file.
        if (isNeedUpdateMd5) {
            String md5 = MD5Utils.getMD5(realFile);
            cv.put("md5", md5);
        }
        int count = updateRecordData(mContext, cv, where, null);
        return count > 0;
    }

    public boolean updateRecordAmplitudeById(long keyId, String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            DebugUtil.i(TAG, "inputString is empty, not update amp data");
            return false;
        }

        int count = 0;
        try {
            ContentValues cv = new ContentValues();
            // The amplitude text is first written to a file by AmpFileUtil, and only its absolute
            // path is stored. A null file skips the update and returns false.
            File ampFile = AmpFileUtil.saveAmpFile(mContext, inputString);
            if (null != ampFile) {
                cv.put("amp_file_path", ampFile.getAbsolutePath());
                count = mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                        "_id=?", new String[]{String.valueOf(keyId)});
            }
        } catch (Exception e) {
            DebugUtil.w(TAG, "updateRecordAmplitudeById error " + e);
        }
        DebugUtil.i(TAG, "updateRecordAmplitudeByPath id: " + keyId
                + ", ampString size: " + inputString.length() + ", updateCount: " + count);
        return count > 0;
    }

    public boolean updateRecordAmplitudeByPath(String inputName, String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            DebugUtil.i(TAG, "inputString is empty, not update amp data");
            return false;
        }

        int count = 0;
        try {
            ContentValues cv = new ContentValues();
            File ampFile = AmpFileUtil.saveAmpFile(mContext, inputString);
            if (null != ampFile) {
                cv.put("amp_file_path", ampFile.getAbsolutePath());
                // Same as updateRecordAmplitudeById, but the row is found by _data, ignoring case.
                count = mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                        "_data COLLATE NOCASE =?", new String[]{inputName});
            }
        } catch (Exception e) {
            DebugUtil.w(TAG, "updateRecordAmplitudeByPath error " + e);
        }
        DebugUtil.i(TAG, "updateRecordAmplitudeByPath name: "
                + FileUtils.getDisplayNameByPath(inputName)
                + ", ampString size: " + inputString.length() + ", updateCount: " + count);
        return count > 0;
    }

    public boolean updateRecordIsMarkListShowingByPath(String fullPath, int isShowing) {
        // Only 0 and 1 are stored. An empty or null path is rejected too.
        if (0 != isShowing && 1 != isShowing) {
            DebugUtil.i(TAG, "isShowing is not available, not update Db");
            return false;
        }
        if (null == fullPath || fullPath.isEmpty()) {
            DebugUtil.i(TAG, "fullpath is not available, not update Db");
            return false;
        }

        int count = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("is_marklist_showing", isShowing);
            // Here _data is matched exactly, with case, unlike the COLLATE NOCASE lookups
            // elsewhere in this class.
            count = mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                    "_data=?", new String[]{fullPath});
        } catch (Exception e) {
            DebugUtil.w(TAG, "updateRecordIsMarkListShowingByPath error " + e);
        }
        DebugUtil.i(TAG, "updateRecordIsMarkListShowingById fullpath: " + fullPath
                + ", isShowing = " + isShowing
                + ", updateCount: " + count);
        return count > 0;
    }

    public boolean updateRecordMarkById(long keyId, String markString) {
        try {
            int count = 0;
            ContentValues cv = new ContentValues();
            // markString must be non-null. A null value throws here, the catch turns it into
            // false, and nothing is written.
            byte[] jSarry = markString.getBytes(Charset.forName("UTF-8"));
            // 标记数据为变更文件
            cv.put("dirty", 3);
            cv.put("sync_upload_status", 1);
            cv.put("mark_data", jSarry);
            count = mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                    "_id=?", new String[]{String.valueOf(keyId)});
            return count > 0;
        } catch (Exception e) {
            DebugUtil.w(TAG, "updateRecordMarkById, e=" + e);
            return false;
        }
    }

    public boolean updateRecordMarkByPath(String inputName, String markString) {
        // Empty text is rejected before any update. Otherwise it behaves like
        // updateRecordMarkById, matching _data without case.
        if (TextUtils.isEmpty(markString)) {
            DebugUtil.i(TAG, "inputString is empty, not update amp data");
            return false;
        }

        DebugUtil.i(TAG, "updateRecordMarkByPath name: "
                + FileUtils.getDisplayNameByPath(inputName) + ", markString " + markString);
        try {
            int count = 0;
            ContentValues cv = new ContentValues();
            byte[] jSarry = markString.getBytes(Charset.forName("UTF-8"));
            // 标记数据为变更文件
            cv.put("dirty", 3);
            cv.put("sync_upload_status", 1);
            cv.put("mark_data", jSarry);
            count = mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                    "_data COLLATE NOCASE =?", new String[]{inputName});
            return count > 0;
        } catch (Exception e) {
            DebugUtil.w(TAG, "updateRecordMarkById, e=" + e);
            return false;
        }
    }

    public int updateRenameRecordDB(Record inputRecord) {
        String where = "_id = ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(inputRecord.getId());
        try {
            // Writes every column that convertToContentValues produces onto the row with the same
            // _id. Returns 0 on an exception.
            return mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, inputRecord.convertToContentValues(),
                    where, selectionArgs);
        } catch (Exception e) {
            DebugUtil.w(TAG, "updateRenameRecordDB error" + e);
            return 0;
        }
    }

    public boolean updateSyncStateByUUid(String inputUUid, int syncStatus) {
        // Returns false and logs when no row carries the uuid.
        ContentValues cv = generateContentValuesForInputSyncStatus(inputUUid, syncStatus, true);
        if (cv != null) {
            return updateRecordByUUid(inputUUid, cv);
        } else {
            DebugUtil.i(TAG, "updateSyncStateByUUid no record found inputUUid: " + inputUUid);
            return false;
        }
    }

    public boolean resetUuidByUUid(String inputUUid, String newUuid) {
        ContentValues cv = new ContentValues();
        // An empty newUuid falls back to a random one. The row is still found by the old uuid.
        String uuid = TextUtils.isEmpty(newUuid) ? UUID.randomUUID().toString() : newUuid;
        cv.put("uuid", uuid);
        return updateRecordByUUid(inputUUid, cv);
    }

    private static void updateOrInsertMarkInNewTable(String keyId, boolean isNewRecord,
                                                     List<MarkDataBean> newMarkBeans, boolean isNonSplitScene) {
        DebugUtil.i(TAG, "updateOrInsertMarkInNewTable input newMarkBeans: " + newMarkBeans);
        // An empty or null list changes nothing. A new record gets every mark added. An existing
        // record is diffed with isNew false, so in the non-split case any mark type missing from
        // the list is deleted.
        if (null != newMarkBeans && newMarkBeans.size() > 0) {
            if (isNewRecord) {
                DraviRiaDbUtils.addPictureMarks(keyId, newMarkBeans);
            } else {
                queryAndUpdateMarkDb(keyId, newMarkBeans, isNonSplitScene, false);
            }
        }
    }

    /**
     * Always writes sync_upload_status. Status 2 stamps sync_date; 4 stamps last_failed_time and
     * raises failed_count by one, capped at 5; 3 zeroes both counters. For example, a record at 2
     * failures moving to status 4 stores 3.
     */
    private ContentValues generateContentValuesForInputSyncStatus(Record record, int syncStatus) {
        ContentValues cv = new ContentValues();
        cv.put("sync_upload_status", syncStatus);
        long time = System.currentTimeMillis();
        int defaultValue = 0;
        long failedCount = record.getFailedCount();
        failedCount = failedCount + 1;
        switch (syncStatus) {
            case 1:
                break;
            case 2:
                cv.put("sync_date", time);
                break;
            case 4:
                cv.put("failed_count", failedCount > 5L ? 5L : failedCount);
                cv.put("last_failed_time", time);
                break;
            case 3:
                cv.put("last_failed_time", defaultValue);
                cv.put("failed_count", defaultValue);
                break;
            default:
                break;
        }
        return cv;
    }

    /**
     * Unlike the single-argument overload, this finds the row by relative path and display name
     * through the singleton. Returns "" when either input is empty or no row matches.
     */
    public static String getKeyIdByPath(String rePath, String disPlayName) {
        if (TextUtils.isEmpty(rePath) || TextUtils.isEmpty(disPlayName)) {
            DebugUtil.i(TAG, "relativePath or displayName is empty, can not find the record");
            return "";
        }
        String keyId = "";
        Context appContext = BaseApplication.getAppContext();
        RecorderDBUtil dbutil = RecorderDBUtil.getInstance(appContext);
        Record record = dbutil.getRecordByRelativePathAndDisplayName(rePath, disPlayName);
        if (null != record) {
            keyId = String.valueOf(record.getId());
        }
        return keyId;
    }

    public boolean markRecordAsDeleted(String relativePath, String disPlayName) {
        if (TextUtils.isEmpty(relativePath) || TextUtils.isEmpty(disPlayName)) {
            DebugUtil.i(TAG, "relativePath is empty or displayname is empty, not update delete flag");
            return false;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("deleted", 1);
            // Soft-deletes every row with that relative path, ignoring case, and that exact
            // display name.
            int count = mContext.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                    "relative_path COLLATE NOCASE = ? AND display_name = ?", new String[]{relativePath, disPlayName});
            DebugUtil.i(TAG, "markRecordAsDeleted relativePath : " + relativePath
                    + ", displayName: " + disPlayName + ", updateCount: " + count, true);
            return count > 0;
        } catch (Exception e) {
            DebugUtil.w(TAG, "markRecordAsDeleted error " + e);
            return false;
        }
    }

    public boolean deleteRecordByRelativePathAndDisplayName(String relativePath, String disPlayName) {
        if (TextUtils.isEmpty(relativePath) || TextUtils.isEmpty(disPlayName)) {
            DebugUtil.i(TAG, "relativePath is empty or displayname is empty, not update delete flag");
            return false;
        }
        // A hard delete through deleteRecordData, so amp files and marks go too, and the result
        // depends on the amp file delete as well.
        int deleteCount = deleteRecordData(mContext,
                "relative_path COLLATE NOCASE = ? AND display_name = ?", new String[]{relativePath, disPlayName});
        return deleteCount > 0;
    }

    public List<Record> getDataForBatchDownloadFile(List<String> globelIds) {
        // An empty or null list returns a new empty list without querying.
        if (globelIds == null || globelIds.isEmpty()) {
            DebugUtil.i(TAG, "getDataForBatchDownloadFile, list is empty");
            return new ArrayList<Record>();
        }
        DebugUtil.i(TAG, "getDataForBatchDownloadFile byGlocalId, "+globelIds.size());

        List<String> args = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append("sync_type")
                .append(" = ?")
                .append(" and ")
                .append("editStatus")
                .append(" != ?")
                .append(" and ")
                .append("global_id in (");

        // Appends one "?," per id. The trailing comma is cut off below, so two ids give "global_id
        // in (?,?) ".
        for (String globalId : globelIds) {
            args.add(globalId);
            builder.append('?').append(',');
        }
        String sql = builder.toString();
        sql = sql.substring(0, sql.length() -1) + ") ";

        sql = sql + " and " + "file_id" + " !='' and "+ "file_id" + " not null and "
                + "sync_download_status" + " in (?,?,?,?) ";

        // The sync_type and editStatus arguments are put ahead of the ids and the four download
        // statuses after them. For ids A and B the arguments are 1, 1, A, B, 53, 57, 5, 59,
        // matching the placeholder order.
        args.add(0, String.valueOf(1));
        args.add(1, String.valueOf(1));
        args.add(String.valueOf(53));
        args.add(String.valueOf(57));
        args.add(String.valueOf(5));
        args.add(String.valueOf(59));

        List<Record> mRecords = new ArrayList<Record>();
        Cursor cursor = null;
        try {
            String[] array = new String[args.size()];
            array = args.toArray(array);
            cursor = mContext.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    RECDOORD_PROJECTION, sql, array,
                    "size ASC,date_added DESC");
            if (cursor != null && cursor.getCount() > 0) {
                DebugUtil.i(TAG, "getDataForBatchDownloadFile count is " + cursor.getCount());
                while (cursor.moveToNext()) {
                    Record record = new Record(cursor, 2);
                    mRecords.add(record);
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "qureyRecordByPath : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mRecords;
    }

    public boolean updateRealFileSizeOrMd5(Record originalRecord, long fileSize, String md5) {
        if (originalRecord == null) {
            DebugUtil.e(TAG, "input originalRecord is null");
            return false;
        }
        long keyId = originalRecord.getId();
        ContentValues cv = new ContentValues();
        cv.put("size", fileSize);
        cv.put("md5", md5);
        // Writes both columns unconditionally, so a null md5 clears the stored one.
        int count = updateRecordData(mContext, cv, "_id = ?", new String[]{String.valueOf(keyId)});
        return count > 0;
    }

    public boolean insertOrUpdateNewRecord(Uri fileUri, String mampFilePath, List<MarkDataBean> markData,
                                           int recordType, boolean isSyncRecord) {
        if (fileUri == null) {
            DebugUtil.i(TAG, "file is empty");
            return false;
        }
        DebugUtil.d(TAG, "insertOrUpdateNewRecord to syncDB start !");
        // Size and duration are read from the uri before the null check, and they overwrite the
        // media row's values.
        Record mediaRecord = MediaDBUtils.getRecordFromMediaByUriId(fileUri);
        long duration = MediaDBUtils.getDurationFromUri(fileUri);
        long fileSize = FileUtils.getFileSize(fileUri);
        if (mediaRecord == null) {
            DebugUtil.i(TAG, "insertOrUpdateNewRecord no media record found in MediaDb , return ");
            return false;
        }
        mediaRecord.setFileSize(fileSize);
        mediaRecord.setDuration(duration);
        // 保存amp数据到amp文件数据库中
        if (!TextUtils.isEmpty(mampFilePath)) {
            mediaRecord.checkAndSaveAmpFile(mContext, mampFilePath);
        }
        String jSarry = MarkSerializUtil.INSTANCE.convertStoredDBStringForMarkDataBeanList(markData);
        if (!TextUtils.isEmpty(jSarry)) {
            mediaRecord.setMarkData(jSarry.getBytes(Charset.forName("UTF-8")));
        }
        mediaRecord.setMarkDataBeanList(markData);
        mediaRecord.setUuid(UUID.randomUUID().toString());
        if (recordType != -1) {
            mediaRecord.setRecordType(recordType);
        }
        mediaRecord.setMD5(MD5Utils.getMD5(fileUri));
        // The sync triple is set only for sync records. Otherwise the row keeps whatever
        // convertToContentValues produces for those fields.
        if (isSyncRecord) {
            mediaRecord.setDirty(3);
            mediaRecord.setSyncType(0);
            mediaRecord.setSyncUploadStatus(1);
        }
        return insertOrUpdateNewRecord(mediaRecord);
    }

    /**
     * Three outcomes. A stored row with a global_id and a different md5 leaves that row alone,
     * inserts a second row and adds all marks to it. Any other stored row is updated by path and
     * its marks diffed. No stored row means an insert with all marks added.
     */
    private boolean insertOrUpdateNewRecord(Record record) {
        boolean ret = false;
        if (record == null) {
            DebugUtil.i(TAG, "input record is null, can not update or insert");
            return false;
        }
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = DatabaseConstant.RecordUri.RECORD_CONTENT_URI;
        String path = record.getData();
        String where = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(path)) {
            // checkSingleQuotes is applied to the value bound to the placeholder, so the stored
            // _data must match that adjusted text.
            String checkedPath = RecordModeUtil.checkSingleQuotes(path);
            where = "_data COLLATE NOCASE = ? ";
            selectionArgs = new String[]{checkedPath};
        }
        List<MarkDataBean> markDataBeanList = record.getMarkDataBeanList();
        Cursor cursor = null;
        try {
            ContentValues cv = record.convertToContentValues();
            cursor = resolver.query(uri, null, where, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                int globalIdIndex = cursor.getColumnIndex("global_id");
                // A missing column reads as "", which counts as not synced, so the row is updated
                // rather than duplicated.
                String globalId = globalIdIndex >= 0 ? cursor.getString(globalIdIndex) : "";
                int md5Index = cursor.getColumnIndex("md5");
                String md5 = md5Index >= 0 ? cursor.getString(md5Index) : "";
                // 已同步且内容不同的文件作为新记录插入
                if (!TextUtils.isEmpty(globalId) && !record.getMD5().equals(md5)) {
                    Uri insertUri = resolver.insert(uri, cv);
                    DebugUtil.i(TAG, ">>> insert recorder db " + record.getDisplayName() + "insertUri: " + insertUri);
                    ret = insertUri != null;
                    if (ret) {
                        updateOrInsertMarkInNewTable("" + ContentUris.parseId(insertUri), true, markDataBeanList, false);
                    }
                    return ret;
                }
                int count = resolver.update(uri, cv, where, selectionArgs);
                DebugUtil.i(TAG, ">>> update recorder db " + record.getDisplayName() + "count: " + count);
                ret = count > 0;
                int idIndex = cursor.getColumnIndex("_id");
                // The mark diff runs under the stored row's _id, in the non-split scene, so stored
                // marks absent from the new list are deleted. If the _id column is missing, the
                // key becomes -1.
                updateOrInsertMarkInNewTable(String.valueOf(idIndex >= 0 ? cursor.getLong(idIndex) : -1L),
                        false, markDataBeanList, true);
                return ret;
            }
            // The same insert-and-add-marks step as the synced branch, used when no row has this
            // path yet.
            Uri insertUri = resolver.insert(uri, cv);
            ret = insertUri != null;
            if (ret) {
                updateOrInsertMarkInNewTable("" + ContentUris.parseId(insertUri), true, markDataBeanList, false);
            }
            return ret;
        } catch (Exception e) {
            DebugUtil.e(TAG, "addToMediaDB query get Exception ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }
}
