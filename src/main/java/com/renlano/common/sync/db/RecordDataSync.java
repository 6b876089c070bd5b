/*
 * Mirrors audio rows from the platform media store into the app's own recording table.
 * syncAllRecordDataFromMedia runs syncDataMedia once per record type. Each run reads the media
 * store in key-ordered pages of up to 500 rows, fetches the recording rows in the same key range,
 * and walks both sorted lists together to sort rows into insert, update and delete lists, which
 * are then applied with bulk writes. Recording rows whose files are gone are routed by
 * checkEncryptBoxDataAndProcessRemainderFiles according to encrypt-box presence, cloud ids and
 * download status. A volatile stop flag is polled between pages and inside the diff loops, and a
 * rename seen during a run triggers one broadcast at the end.
 */
package com.renlano.common.sync.db;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.MD5Utils;
import com.renlano.base.utils.PrefUtil;
import com.renlano.common.buryingpoint.CloudStaticsUtil;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.databean.Record;
import com.renlano.common.db.ConvertDeleteUtil;
import com.renlano.common.db.CursorHelper;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.db.RecorderDBUtil;
import com.renlano.common.permission.PermissionUtils;
import com.renlano.common.sync.encryptbox.EncryptBoxProviderQueryUtil;
import com.renlano.common.utils.RecordFileChangeNotify;
import com.renlano.common.utils.RecordModeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.cloud2.CloudSync;
import recorder2.RecorderActionBridge;

/**
 * One shared instance holds mHasRenamed and mStopDiff across calls, and the synchronized entry
 * point keeps two full syncs from interleaving on that state.
 */
public class RecordDataSync {
    /**
     * Media store expression for the key on Q and later, used both as the sort key and in the page
     * filter, so paging and sorting agree on one ordering.
     */
    private static final String CONCATE_PROJECTION_STRING = "relative_path || _display_name";
    private static final long MONTH_IN_MS = 30 * 86400 * 1000L;
    private static final String[] SUPPORT_MIME_TYPE = new String[]{
            "audio/mpeg",
            "audio/amr",
            "audio/amr-wb"
    };
    /**
     * Pause in milliseconds between media store pages in syncDataMedia.
     */
    private static final int MEDIA_DB_ACCESS_DELAY_TIME = 500;
    private static final long MSEC_PER_SECONDS = 1000L;
    private static final String TAG = "RecordDataSync";
    /**
     * Volatile so that an instance written inside the lock is visible to threads that read the
     * field without the lock in getInstance.
     */
    private static volatile RecordDataSync sInstance = null;
    /**
     * Set when diffMediaProcessEqualsCase sees a renamed file. It is cleared at the start and end
     * of syncAllRecordDataFromMedia, and while set it makes that method send the change broadcast.
     */
    private boolean mHasRenamed = false;
    /**
     * Collects the record types of changed files through setFileChanged and sends them in one
     * broadcast after the sync.
     */
    private RecordFileChangeNotify mRecordFileChangeNotify = new RecordFileChangeNotify();
    /**
     * Written by setStopDiff from any thread and polled by the page loop and the diff loops;
     * volatile so the change is seen without locking.
     */
    private volatile boolean mStopDiff = false;

    public static RecordDataSync getInstance() {
        if (sInstance == null) {
            synchronized (RecordDataSync.class) {
                if (sInstance == null) {
                    sInstance = new RecordDataSync();
                }
            }
        }
        return sInstance;
    }

    /**
     * Merge key for the diff: relative path plus display name on Q and later, the full _data path
     * before that. Both lists must be sorted by this same key, ignoring case, or the walk in
     * diffMediaRecord misclassifies rows.
     */
    private String getKeyForRecord(Record fileMedia) {
        return BaseUtil.isAndroidQOrLater() ? fileMedia.getConcatRelativePath() : fileMedia.mData;
    }

    /**
     * Page size: media pages are fetched 500 rows at a time, and getRecordData caps queries
     * without a sort order at the same count.
     */
    private static final int SQL_MAX_QUERY_NUMBER = 500;

    /**
     * Blocks the calling thread; an interrupt is only logged and ends the pause early.
     */
    private void queryMediaSleep() {
        try {
            Thread.sleep(MEDIA_DB_ACCESS_DELAY_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches recording rows whose key sorts after limitStart, that is, rows past the last media
     * page, so they can be checked as leftovers. The sort order passed on is never empty, so
     * getRecordData adds no row cap here.
     */
    private List<Record> getRemaindRecordsInDb(Context context, SqlLimit limitStart, int recordType, boolean ignoreLastTime) {
        List<Record> result;
        ArrayList<String> argList = new ArrayList<>();
        String selection = RecorderDBUtil.getWhereClauseFromRecorderType(context,
                recordType, getSupportSyncMimeType());
        // The stored-time filter is added only when ignoreLastTime is false;
        // syncAllRecordDataFromMedia always passes true.
        if (!ignoreLastTime) {
            SharedPreferences pref = PrefUtil.getSharedPreferences(context);
            if (pref != null) {
                selection += " and date_added >= " + pref.getLong("key_last_sync_time", 0);
            }
        }

        String whereClause;
        if (limitStart != null) {
            if (BaseUtil.isAndroidQOrLater()) {
                whereClause = selection + " AND (LOWER(" + "relative_path || display_name" + ") > LOWER(?))";
                argList.add(limitStart.getRelativePath() + limitStart.getDisplayName());
            } else {
                whereClause = selection + " AND (LOWER(" + "_data" + ") > LOWER(?))";
                argList.add(limitStart.getData());
            }
        } else {
            // With no start key the type and time filter built above is dropped too: the query
            // runs with no where clause and no args, so it reads every row of the recording table.
            DebugUtil.i(TAG, "getRemaindRecordsInDb: recordType is " + recordType + "limitStart is null");
            whereClause = null;
        }
        // Converted to the array form the resolver expects; it is empty when no start key was
        // given.
        String[] selectionArgs = new String[argList.size()];
        argList.toArray(selectionArgs);
        String sortOrder = (BaseUtil.isAndroidQOrLater() ? "relative_path, display_name" : "_data")
                + " COLLATE NOCASE";

        result = getRecordData(context, DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                null, whereClause, selectionArgs, sortOrder);
        DebugUtil.d(TAG, "get remaind record size(): " + (result != null ? result.size() : 0));
        return result;
    }

    /**
     * Reads one page of media store rows, sorted case-insensitively by the merge key, and wraps
     * each row in a Record, skipping rows whose path Record reports as invalid. Returns null when
     * the resolver gives no cursor or the query throws, and otherwise a list that may be empty.
     */
    public static List<Record> getMediaData(Context context, Uri uri, String selection,
                                            String[] selectionArgs, int limitStart, int limitEnd) {
        long startTime = System.currentTimeMillis();
        List<Record> result;
        Cursor cursor = null;
        result = new ArrayList<>();
        String sortOrder = (BaseUtil.isAndroidQOrLater() ?
                "(" + CONCATE_PROJECTION_STRING + ")" : "_data")
                + " COLLATE NOCASE";

        Bundle bundle = null;
        Integer limit = null;
        Integer offset = null;
        // A limitEnd of -1 means no paging. Otherwise the page is limitEnd - limitStart rows
        // starting at offset limitStart, so syncDataMedia's call with 0 and 500 gives limit 500
        // and offset 0.
        if (limitEnd != -1) {
            limit = limitEnd - limitStart;
            offset = limitStart;
        }
        DebugUtil.i(TAG, "getMediaData: selection: " + selection + ", order: " + sortOrder + ", limit : " + limit
                + ", offset: " + offset);

        // The sort order is never null here, so a bundle is always built and the limit and offset
        // reach the query.
        bundle = createSqlQueryBundle(selection, selectionArgs,
                sortOrder, limit, offset);
        try {
            cursor = context.getContentResolver().query(uri, null,
                    bundle, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                Record fileMedia = new Record(cursor, 1);
                if (fileMedia.isInvalidOriginalPath()) {
                    DebugUtil.e(TAG, "getMediaData, invalid path = " + fileMedia.getDisplayName());
                    continue;
                }
                result.add(fileMedia);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "getMediaData, e=", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DebugUtil.d(TAG, "getMediaData, size=" + result.size()
                + ", cost time=" + (System.currentTimeMillis() - startTime));
        return result;
    }

    /**
     * Packs SQL-style arguments into a query-args Bundle for the Bundle overload of
     * ContentResolver.query, adding each key only when its value is non-null. Returns null when
     * selection, args and order are all null, and in that case limit and offset are not passed on.
     */
    public static Bundle createSqlQueryBundle(String selection,
                                              String[] selectionArgs,
                                              String orderBy,
                                              Integer limit,
                                              Integer offset) {
        if (selection == null && selectionArgs == null && orderBy == null) {
            return null;
        }

        Bundle queryArgs = new Bundle();
        if (selection != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }
        if (selectionArgs != null) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    selectionArgs);
        }
        if (orderBy != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
        }
        if (limit != null) {
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
        }
        if (offset != null) {
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        }
        return queryArgs;
    }

    /**
     * Loads recording rows into Records, with a null uri falling back to the recording content
     * uri. Returns null on a null cursor or any exception, so callers must tell null (failure)
     * apart from an empty list (no rows).
     */
    private List<Record> getRecordData(Context context, Uri uri, String[] projection, String selection,
                                       String[] selectionArgs, String sortOrder) {
        long startTime = System.currentTimeMillis();
        List<Record> result = new ArrayList<>();
        // An empty order gets a row cap appended to the order string, for example "(relative_path
        // || display_name) COLLATE NOCASE LIMIT 0, 500". A caller that supplies its own order gets no
        // cap.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = (BaseUtil.isAndroidQOrLater() ? "(relative_path || display_name)" : "_data")
                    + " COLLATE NOCASE LIMIT 0, " + SQL_MAX_QUERY_NUMBER;
        }
        DebugUtil.i(TAG, "getRecordData: selection: " + selection + ", order: " + sortOrder);

        Cursor cursor = null;
        try {
            if (uri == null) {
                uri = DatabaseConstant.RecordUri.RECORD_CONTENT_URI;
            }
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    sortOrder);
            if (cursor == null) {
                DebugUtil.w(TAG, "getRecordData, record cursor is null.");
                return null;
            }
            while (cursor.moveToNext()) {
                Record record = new Record(cursor, 2);
                result.add(record);
            }
            DebugUtil.d(TAG, "getRecordData, recordData.size=" + result.size());
        } catch (Exception e) {
            DebugUtil.e(TAG, "getRecordData, e=" + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DebugUtil.d(TAG, "getRecordData, size=" + result.size()
                + " ,cost time=" + (System.currentTimeMillis() - startTime));
        return result;
    }

    /**
     * Removes recording rows whose file is gone or whose content has changed. A row is kept only
     * when its file exists and the file's MD5 equals the stored mMD5; every other row is queued
     * for deletion by its _data path.
     */
    private void processDeleteData(Context context, List<Record> deleteData) {
        if (deleteData == null || deleteData.isEmpty()) {
            DebugUtil.d(TAG, "processDeleteData, data is empty.");
            return;
        }
        DebugUtil.d(TAG, "processDeleteData, data.size=" + deleteData.size());
        ContentResolver contentResolver = context.getContentResolver();
        RecordBulkDelete bulkDelete = new RecordBulkDelete(contentResolver, DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                "_data");
        int count = 0;
        try {
            for (Record record : deleteData) {
                File file = new File(record.mData);
                if (file.exists()) {
                    // checkMd5 runs before the stored hash is compared with the hash of the file.
                    record.checkMd5();
                    String md5 = MD5Utils.getMD5(file);
                    if (md5.equals(record.mMD5)) {
                        count++;
                    } else {
                        bulkDelete.delete(record.mData);
                    }
                } else {
                    bulkDelete.delete(record.mData);
                }
            }
            DebugUtil.d(TAG, "processDeleteData, file exist. count=" + count);
        } catch (Throwable t) {
            DebugUtil.e(TAG, "processDeleteData, t1=" + t);
        } finally {
            // Flushing in finally sends the deletes already queued even when the loop stops on an
            // error partway through.
            try {
                bulkDelete.flush();
            } catch (Throwable flushError) {
                DebugUtil.e(TAG, "processDeleteData, t2=" + flushError);
            }
        }
    }

    /**
     * Inserts new media rows into the recording table in one bulk batch. Each row gets a fresh
     * random UUID, its record type from RecordModeUtil, and the sync markers syncType 0, upload
     * status 1 and dirty 3.
     */
    private void processInSertData(Context context, List<Record> insertData) {
        if (insertData == null || insertData.isEmpty()) {
            DebugUtil.d(TAG, "processInSertData record data is empty");
            return;
        }
        long start = System.currentTimeMillis();
        ContentResolver contentResolver = context.getContentResolver();
        RecordBulkInsert bulkInsert = new RecordBulkInsert(contentResolver, DatabaseConstant.RecordUri.RECORD_CONTENT_URI);
        String relativePath;
        try {
            DebugUtil.d(TAG, "processInSertData, size =" + insertData.size());
            for (Record record : insertData) {
                record.setUuid(UUID.randomUUID().toString());
                record.checkMd5();
                int type = RecordModeUtil.getRecordTypeForMediaRecord(record);
                // A missing relative path is rebuilt from the full path and display name before
                // the row is written.
                if (TextUtils.isEmpty(record.getRelativePath())) {
                    relativePath = RecorderDBUtil.getRelativePathForData(
                            record.getData(), record.getDisplayName());
                    record.setRelativePath(relativePath);
                    DebugUtil.i(TAG, "processInSertData: setRelativePath: " + relativePath);
                }
                record.setRecordType(type);
                record.setSyncType(0);
                record.setSyncUploadStatus(1);
                record.setDirty(3);
                bulkInsert.insert(record.convertToContentValues());
            }
        } catch (Throwable t) {
            DebugUtil.e(TAG, "processInSertData, t1=" + t);
        } finally {
            // Flushing in finally writes the rows already queued even if a later record throws.
            try {
                bulkInsert.flush();
            } catch (Throwable flushError) {
                DebugUtil.e(TAG, "processInSertData, t2=" + flushError);
            }
        }
        DebugUtil.v(TAG, "processInSertData, all cost time=" + (System.currentTimeMillis() - start));
    }

    /**
     * Rewrites existing recording rows from the given Records. Each Record is matched by
     * case-insensitive _data plus MD5, taking the first hit, and a Record with no matching row is
     * skipped. Errors are caught per record, so one failure does not stop the rest.
     */
    private void processUpdateData(Context context, List<Record> updateData) {
        if (updateData == null || updateData.isEmpty()) {
            return;
        }
        DebugUtil.d(TAG, "processUpdateData, data.size=" + updateData.size());
        long start = System.currentTimeMillis();
        for (Record record : updateData) {
            try {
                String where = "_data COLLATE NOCASE =? AND md5=?";
                String[] args = new String[]{record.mData, record.mMD5};
                List<Record> recordResult = RecorderDBUtil.getRecordData(context, null, where, args, null);
                Record dbRecord = null;
                if (recordResult != null && recordResult.size() >= 1) {
                    dbRecord = recordResult.get(0);
                }
                int type = RecordModeUtil.getRecordTypeForMediaRecord(record);
                record.setRecordType(type);
                String relativePath = null;
                if (TextUtils.isEmpty(record.getRelativePath())) {
                    relativePath = RecorderDBUtil.getRelativePathForData(
                            record.getData(), record.getDisplayName());
                    record.setRelativePath(relativePath);
                    DebugUtil.i(TAG, "processUpdateData: setRelativePath: " + relativePath);
                }
                // A matched row is always rewritten. The sync markers are set only when
                // checkNoNeedUpdate reports a change or missing cloud ids, so unchanged rows that
                // are already synced are not queued for upload again.
                if (dbRecord != null) {
                    if (!checkNoNeedUpdate(dbRecord, record)) {
                        record.setSyncType(0);
                        record.setSyncUploadStatus(1);
                        record.setDirty(3);
                        DebugUtil.i(TAG, "needUpdateInCloud, dbRecord:" + dbRecord);
                        DebugUtil.i(TAG, "needUpdateInCloud, inputRecord:" + record);
                    }
                    int updateCount = RecorderDBUtil.updateRecordData(context,
                            record.convertToContentValues(),
                            "_id=?",
                            new String[]{String.valueOf(dbRecord.getId())});
                    DebugUtil.i(TAG, "processUpdateData: input: " + record + ", updateCount: " + updateCount);
                }
            } catch (Exception e) {
                DebugUtil.e(TAG, "processUpdateData, e=", e);
            }
        }
        DebugUtil.v(TAG, "processUpdateData, cost time=" + (System.currentTimeMillis() - start));
    }

    /**
     * Called with the stored row first and the incoming Record second. Returns true only when the
     * path (ignoring case), size, duration and modified date all match, the stored row has both a
     * global id and a file id, and its private status is not 1. Any false result marks the row for
     * upload.
     */
    private boolean checkNoNeedUpdate(Record inputRecord, Record updateRecord) {
        boolean dataSame = inputRecord.getData().equalsIgnoreCase(updateRecord.getData());
        boolean sizeSame = inputRecord.getFileSize() == updateRecord.getFileSize();
        boolean durationSame = inputRecord.getDuration() == updateRecord.getDuration();
        boolean dateIsSame = (inputRecord.getDateModied() == updateRecord.getDateModied());
        boolean hasIds = !TextUtils.isEmpty(inputRecord.getGlobalId()) && (!TextUtils.isEmpty(inputRecord.getFileId()));
        boolean needUpload = inputRecord.getSyncPrivateStatus() == 1;
        DebugUtil.i(TAG, "checkNoNeedUpdate: globalId: " + inputRecord.getGlobalId()
                + ", fileId: " + inputRecord.getFileId());
        return dataSame && sizeSame && durationSame && dateIsSame && hasIds && !needUpload;
    }

    private void processRecordRemainder(Context context, List<Record> deleteOnServerData, List<Record> onlyDeleteData, Record record) {
        if (!record.fileNotExist()) {
            return;
        }
        if (!record.hasGlobalId() || record.getSyncDownlodStatus() > 0) {
            DebugUtil.d(TAG, "processRecordRemainder, file not exist, delete item : " + record);
            onlyDeleteData.add(record);
            return;
        }
        record.setDeleted(true);
        deleteOnServerData.add(record);
        DebugUtil.d(TAG, "processRecordRemainder, delete file2=" + record.getDisplayName());
    }

    private void processRecordRemainderNotDeleteOnServer(Context context, List<Record> updateData, List<Record> onlyDeleteData, Record record) {
        if (!record.fileNotExist()) {
            return;
        }
        if (!record.hasGlobalId()) {
            DebugUtil.d(TAG, "processRecordRemainderNotDeleteOnServer, file not exist, delete item : " + record);
            onlyDeleteData.add(record);
        } else {
            if (record.hasFileId() && record.getSyncDownlodStatus() <= 0) {
                record.setSyncType(1);
                record.setSyncDownlodStatus(53);
                updateData.add(record);
            }
            DebugUtil.d(TAG, "processRecordRemainderNotDeleteOnServer, update SyncDownloadStatus =" + record.getDisplayName());
        }
    }

    /**
     * Handles recording rows that sort after the last media page, which the page-by-page diff
     * never reaches. Each one gets the leftover check, then deletes are applied before updates.
     */
    private void processRemaidDbRecords(Context context, SqlLimit first, SqlLimit limitEnd, int recordType, boolean ignoreLastTime, boolean checkRename) {
        List<Record> remainDbRecords;
        List<Record> onlyDeleteData = new ArrayList<>();
        List<Record> updateData = new ArrayList<>();

        // limitEnd holds the key of the last media row seen. When no media page was read it is
        // null, and getRemaindRecordsInDb then runs without a where clause.
        remainDbRecords = getRemaindRecordsInDb(context, limitEnd, recordType, ignoreLastTime);
        if (remainDbRecords != null && remainDbRecords.size() > 0) {
            for (Record record : remainDbRecords) {
                checkEncryptBoxDataAndProcessRemainderFiles(context, record, updateData, onlyDeleteData, false);
            }
        }
        CloudStaticsUtil.addCloudLog(TAG, "processRemaidDbRecords, updateData.size=" + updateData.size()
                + ",deleteData.size=" + onlyDeleteData.size());
        processDeleteData(context, onlyDeleteData);
        processUpdateData(context, updateData);
    }

    /**
     * Decides what to do with a recording row whose file may be gone. Rows whose file still exists
     * are left alone. A missing file found in the encrypt box is marked private and for upload,
     * then updated if it has a global id or deleted if not, and its convert data is removed.
     * Otherwise a row without a global id is deleted, and a row with one is left as is when
     * flagged deleted, queued for download, or marked deleted when deleteOnServer is set. All
     * calls shown pass false.
     */
    private void checkEncryptBoxDataAndProcessRemainderFiles(Context context, Record remainDbRecord, List<Record> updateData,
                                                             List<Record> onlyDeleteData, boolean deleteOnServer) {
        DebugUtil.i(TAG, "checkEncryptBoxDataAndProcessRemainderFiles Record: " + remainDbRecord);
        if (remainDbRecord.fileExist()) {
            DebugUtil.e(TAG, "file exist, no need to checkEncryptBoxData");
            return;
        }
        if (EncryptBoxProviderQueryUtil.checkRecordsExistInEncryBox(context,
                remainDbRecord.getDisplayName(), remainDbRecord.getRelativePath(), remainDbRecord.getMD5())) {
            remainDbRecord.setSyncPrivateStatus(1);
            remainDbRecord.setSyncType(0);
            remainDbRecord.setSyncUploadStatus(1);
            remainDbRecord.setDirty(3);
            if (remainDbRecord.hasGlobalId()) {
                updateData.add(remainDbRecord);
            } else {
                onlyDeleteData.add(remainDbRecord);
            }
            ConvertDeleteUtil.deleteConvertData(BaseApplication.getAppContext(), remainDbRecord.getData());
            DebugUtil.i(TAG, "checkEncryptBoxData " + remainDbRecord.getRelativePath() + remainDbRecord.getDisplayName()
                    + " exist in Encrybox, add to updateList");
        } else {
            if (remainDbRecord.hasGlobalId()) {
                if (remainDbRecord.isDeleted()) {
                    DebugUtil.i(TAG, "checkEncryptBoxData, file is deleted " + remainDbRecord.isDeleted()
                            + ", downloadstatus: " + remainDbRecord.getSyncDownlodStatus()
                            + ", return");
                } else {
                    // Status 56 is reset to 53 with syncType 1 before the file-id and status
                    // checks below, so this row is queued even though its status is above zero.
                    if (remainDbRecord.getSyncDownlodStatus() == 56) {
                        remainDbRecord.setSyncType(1);
                        remainDbRecord.setSyncDownlodStatus(53);
                        updateData.add(remainDbRecord);
                        DebugUtil.i(TAG, "checkEncryptBoxData," +
                                "file already downloaded, set wait to download " + remainDbRecord.getDisplayName());
                        return;
                    }
                    // Without a file id, or with a download status already above zero, the row is
                    // left unchanged and added to no list.
                    if (!remainDbRecord.hasFileId()) {
                        return;
                    }
                    if (remainDbRecord.getSyncDownlodStatus() > 0) {
                        return;
                    }
                    if (deleteOnServer) {
                        remainDbRecord.setDeleted(true);
                        updateData.add(remainDbRecord);
                        DebugUtil.i(TAG, "checkEncryptBoxData, delete onServer file2=" + remainDbRecord.getDisplayName());
                    } else {
                        remainDbRecord.setSyncType(1);
                        remainDbRecord.setSyncDownlodStatus(53);
                        updateData.add(remainDbRecord);
                        DebugUtil.i(TAG, "checkEncryptBoxData, set wait to download " + remainDbRecord.getDisplayName());
                    }

                }
            } else {
                // Rows without a global id are removed locally only.
                onlyDeleteData.add(remainDbRecord);
                DebugUtil.d(TAG, "checkEncryptBoxData, direct delete file " + remainDbRecord.getDisplayName());
            }
        }
    }

    /**
     * Looks for stored rows that queryMaybeRenameRecordFiles returns as possible earlier names of
     * fileMedia. A candidate whose path has the same leading segment, up to the first separator,
     * takes over fileMedia's name and path, is marked for upload and saved at once. Returns true
     * if at least one candidate was updated.
     */
    private boolean checkRenameMediaFileFromOtherApp(Context context, Record fileMedia) {
        boolean maybeRename = false;
        if (fileMedia != null) {
            List<Record> maybeRecords = RecorderDBUtil.getInstance(context).queryMaybeRenameRecordFiles(fileMedia);
            if (maybeRecords != null) {
                for (Record fileRecord : maybeRecords) {
                    String recordRelativePath = fileMedia.getData();
                    // indexOf gives -1 when a path has no separator, and substring then throws;
                    // this method does not catch it.
                    int recordRelativePathPos = recordRelativePath.indexOf(File.separator);

                    String fileMediaPath = fileRecord.getData();
                    int fileMediaPathPos = fileMediaPath.indexOf(File.separator);
                    if (fileMedia.getData().substring(0, recordRelativePathPos)
                            .equals(fileRecord.getData().substring(0, fileMediaPathPos))) {
                        DebugUtil.d(TAG, fileRecord.getDisplayName() + " rename to " + fileMedia.getDisplayName());
                        if (!maybeRename) {
                            maybeRename = true;
                        }
                        fileRecord.setDisplayName(fileMedia.getDisplayName());
                        fileRecord.setData(fileMedia.getData());
                        fileRecord.setSyncType(0);
                        fileRecord.setSyncUploadStatus(1);
                        fileRecord.setDirty(3);
                        RecorderDBUtil.getInstance(context).updateRenameRecordDB(fileRecord);
                    }
                }
            }
        }
        return maybeRename;
    }

    /**
     * Handles a media row and a recording row with equal keys. A missing media file sends the
     * recording row to the leftover check. Otherwise a matching MD5, with or without equal added
     * time and size, updates the row from the media data. A differing MD5 counts as a new file
     * only when fileMedia.rename() is true; in every other case no list changes.
     */
    private void diffMediaProcessEqualsCase(Context context, Record fileMedia,
                                            Record fileRecord, List<Record> insertDB, List<Record> updateDB, List<Record> delDB) {
        if (fileMedia.fileNotExist()) {
            DebugUtil.v(TAG, "diffMediaProcessEqualsCase, media db has data, but file not exist.");
            checkEncryptBoxDataAndProcessRemainderFiles(context, fileRecord, updateDB, delDB, false);
        } else {
            if (fileMedia.sameAddedTime(fileRecord) && fileMedia.sameFileSize(fileRecord) &&
                    fileMedia.sameMD5(fileRecord)) {
                DebugUtil.d(TAG, "diffMediaProcessEqualsCase is same file");
                fileRecord = fileRecord.constructDBRecordFromMediaRecord(fileMedia);
                updateDB.add(fileRecord);
            } else {
                DebugUtil.d(TAG, "fileMedia.mDisplayName = " + fileMedia.getDisplayName() +
                        " ,fileRecord.mDisplayName = " + fileRecord.getDisplayName() +
                        " ,fileMedia.mDateCreated = " + fileMedia.mDateCreated +
                        " ,fileRecord.mDateCreated = " + fileRecord.mDateCreated +
                        " ,fileMedia.mFileSize = " + fileMedia.mFileSize +
                        " ,fileRecord.mFileSize = " + fileRecord.mFileSize +
                        " ,fileMedia.mMD5 = " + fileMedia.mMD5 +
                        " ,fileRecord.mMD5 = " + fileRecord.mMD5);
                if (fileMedia.sameMD5(fileRecord)) {
                    Record tempRecord = fileRecord.constructDBRecordFromMediaRecord(fileMedia);
                    updateDB.add(tempRecord);
                    DebugUtil.i(TAG, "same MD5 fileRecord: " + fileRecord + "\n, updateRecord: " + tempRecord);
                } else if (fileMedia.rename()) {
                    // for check whether file has rename
                    DebugUtil.d(TAG, "diffMediaProcessEqualsCase is new file, " + fileMedia);
                    checkEncryptBoxDataAndProcessRemainderFiles(context, fileRecord, updateDB, delDB, false);
                    // The old row goes through the leftover check and the media row is inserted as
                    // new; its type is recorded so the final broadcast covers it.
                    insertDB.add(fileMedia);
                    if (!mHasRenamed) {
                        mHasRenamed = true;
                    }
                    int type = RecordModeUtil.getRecordTypeForMediaRecord(fileMedia);
                    if (mRecordFileChangeNotify != null) {
                        mRecordFileChangeNotify.setFileChanged(type);
                    }
                }
            }
        }
    }

    /**
     * Merges one page of media rows against the recording rows in the same key range. With no
     * recording rows every media row is inserted. Otherwise each media row is inserted or matched
     * as the keys dictate, unmatched recording rows get the leftover check, and the results are
     * applied as deletes, then updates, then inserts.
     */
    private void diffMediaRecord(Context context, int type, List<Record> mediaData, List<Record> recordData) {
        long start = System.currentTimeMillis();
        DebugUtil.d(TAG, "diffMediaRecord start");
        List<Record> insertData = new ArrayList<>();
        List<Record> deleteData = new ArrayList<>();
        List<Record> updateData = new ArrayList<>();
        if (recordData == null || recordData.isEmpty()) {
            if (mediaData.size() > 0) {
                insertData.addAll(mediaData);
                processInSertData(context, insertData);
            }
        } else if (mediaData.isEmpty()) {
            if (recordData.size() > 0) {
                DebugUtil.d(TAG, "only media is empty, and recorder.db is not empty");
                for (Record record : recordData) {
                    checkEncryptBoxDataAndProcessRemainderFiles(context,record, updateData, deleteData, false);
                }
                processUpdateData(context, updateData);
                processDeleteData(context, deleteData);
            }
        } else {
            int sizeMedia = mediaData.size();
            int sizeRecord = recordData.size();
            DebugUtil.d(TAG, "diffMediaRecord, sizeMedia=" + sizeMedia + ", sizeRecord=" + sizeRecord);
            Record fileMedia = null;
            Record fileRecord = null;
            int result = 0;
            int j = 0;
            int i;
            // both lists are sorted by the same key, so they are walked in step
            for (i = 0; (i < sizeMedia && !mStopDiff); i++) {
                fileMedia = mediaData.get(i);
                String keyMedia = getKeyForRecord(fileMedia);
                DebugUtil.v(TAG, "diffMediaRecord, keyMedia=" + keyMedia + ", i=" + i + " ,j = " + j);
                // Once j is past the last recording row, every remaining media row is new.
                if (j <= (sizeRecord - 1)) {
                    for (; (j < sizeRecord && !mStopDiff); j++) {
                        fileRecord = recordData.get(j);
                        String keyRecord = getKeyForRecord(fileRecord);
                        // A result above zero means the recording key sorts before the media key,
                        // so that recording row has no media match. A result below zero means the
                        // media row has no recording match.
                        result = keyMedia.compareToIgnoreCase(keyRecord);
                        DebugUtil.v(TAG, "diffMediaRecord, keyRecord=" + keyRecord + ", j=" + j + ", result="
                                + result);
                        // Worked example: media keys [a, c] and recording keys [a, b]. i=0 matches
                        // a at j=0 and j becomes 1. i=1 compares c to b, the result is above zero
                        // and j is the last index, so c is inserted, b gets the leftover check,
                        // and j becomes 2. The tail loop then has nothing left.
                        if (result == 0) {
                            DebugUtil.d(TAG, "---same file name---");
                            diffMediaProcessEqualsCase(context,fileMedia, fileRecord, insertData, updateData, deleteData);
                            j++;
                            break;
                        } else if (result > 0) {
                            // At the last recording row there is nothing further to match, so the
                            // media row is inserted here and j moves past the end.
                            if (j == sizeRecord - 1) {
                                insertData.add(fileMedia);
                                checkEncryptBoxDataAndProcessRemainderFiles(context,fileRecord, updateData, deleteData, false);
                                j++;
                                break;
                            } else {
                                checkEncryptBoxDataAndProcessRemainderFiles(context,fileRecord, updateData, deleteData, false);
                            }
                        } else {
                            // The media key sorts first, so the media row is new. j is not
                            // advanced, so the same recording row is compared again with the next
                            // media row. The leftover check returns at once while that row's file
                            // still exists.
                            insertData.add(fileMedia);
                            checkEncryptBoxDataAndProcessRemainderFiles(context,fileRecord, updateData, deleteData, false);
                            break;
                        }
                    }
                } else {
                    insertData.add(fileMedia);
                }
            }
            DebugUtil.i(TAG, "diffMediaRecord, galleryData index=" + j);
            // Recording rows past the last index reached had no media counterpart in this page.
            for (; (j < sizeRecord && !mStopDiff); j++) {
                fileRecord = recordData.get(j);
                checkEncryptBoxDataAndProcessRemainderFiles(context, fileRecord, updateData, deleteData, false);
            }
            processDeleteData(context, deleteData);
            processUpdateData(context, updateData);
            processInSertData(context, insertData);
        }
        DebugUtil.d(TAG, "diffMediaRecord, cost time=" + (System.currentTimeMillis() - start));
        CloudStaticsUtil.addCloudLog(TAG, "processMediaRecord,type="
                + type + ",insertData.size=" + insertData.size() + ",updateData.size="
                + updateData.size() + ",deleteData.size=" + deleteData.size());
    }

    /**
     * Same merge walk as diffMediaRecord, except that on a key mismatch it first asks
     * checkRenameMediaFileFromOtherApp whether the media row is a renamed stored file. The rename
     * check runs for each recording row compared, and also for media rows past the end of the
     * recording list. No summary is written to the cloud log.
     */
    private void diffMediaRecordAndCheckRename(Context context, List<Record> mediaData,
                                               List<Record> recordData) {
        DebugUtil.d(TAG, "diffMediaRecordAndCheckRename start");
        List<Record> insertData = new ArrayList<>();
        List<Record> deleteData = new ArrayList<>();
        List<Record> updateData = new ArrayList<>();
        boolean maybeRename = false;
        if (recordData == null || recordData.isEmpty()) {
            if (mediaData.size() > 0) {
                insertData.addAll(mediaData);
                processInSertData(context, insertData);
            }
        } else if (mediaData.isEmpty()) {
            if (recordData.size() > 0) {
                DebugUtil.d(TAG, "only media is empty, and recorder.db is not empty");
                for (Record record : recordData) {
                    checkEncryptBoxDataAndProcessRemainderFiles(context, record, updateData, deleteData,false);
                }
                processUpdateData(context, updateData);
                processDeleteData(context, deleteData);
            }
        } else {
            int sizeMedia = mediaData.size();
            int sizeRecord = recordData.size();
            DebugUtil.d(TAG, "diffMediaRecord, sizeMedia=" + sizeMedia + ", sizeRecord=" + sizeRecord);
            Record fileMedia = null;
            Record fileRecord = null;
            int result = 0;
            int j = 0;
            int i;
            for (i = 0; (i < sizeMedia && !mStopDiff); i++) {
                fileMedia = mediaData.get(i);
                String keyMedia = getKeyForRecord(fileMedia);
                DebugUtil.v(TAG, "diffMediaRecord, keyMedia=" + keyMedia + ", i=" + i + " ,j = " + j);
                if (j <= (sizeRecord - 1)) {
                    for (; (j < sizeRecord && !mStopDiff); j++) {
                        fileRecord = recordData.get(j);
                        String keyRecord = getKeyForRecord(fileRecord);
                        result = keyMedia.compareToIgnoreCase(keyRecord);
                        DebugUtil.v(TAG, "diffMediaRecord, keyRecord=" + keyRecord + ", j=" + j + ", result="
                                + result);
                        if (result == 0) {
                            DebugUtil.d(TAG, "---same file name---");
                            diffMediaProcessEqualsCase(context, fileMedia, fileRecord, insertData, updateData, deleteData);
                            j++;
                            break;
                        }
                        maybeRename = checkRenameMediaFileFromOtherApp(context, fileMedia);
                        if (!maybeRename) {
                            if (result > 0) {
                                if (j == sizeRecord - 1) {
                                    insertData.add(fileMedia);
                                    checkEncryptBoxDataAndProcessRemainderFiles(context, fileRecord, updateData, deleteData,false);
                                    j++;
                                    break;
                                }
                                checkEncryptBoxDataAndProcessRemainderFiles(context, fileRecord, updateData, deleteData,false);
                            } else {
                                insertData.add(fileMedia);
                                checkEncryptBoxDataAndProcessRemainderFiles(context, fileRecord, updateData, deleteData,false);
                                break;
                            }
                        } else {
                            checkEncryptBoxDataAndProcessRemainderFiles(context, fileRecord, updateData, deleteData,false);
                            break;
                        }
                    }
                } else if (!checkRenameMediaFileFromOtherApp(context, fileMedia)) {
                    insertData.add(fileMedia);
                }
            }
            DebugUtil.i(TAG, "diffMediaRecord, sync db index=" + j);
            for (; (j < sizeRecord && !mStopDiff); j++) {
                fileRecord = recordData.get(j);
                checkEncryptBoxDataAndProcessRemainderFiles(context, fileRecord, updateData, deleteData,false);
            }
            processDeleteData(context, deleteData);
            processUpdateData(context, updateData);
            processInSertData(context, insertData);
        }
    }

    /**
     * Audio MIME types accepted for sync, passed to both where-clause builders so the media and
     * recording queries cover the same kinds of files.
     */
    private String[] getSupportSyncMimeType() {
        return CursorHelper.getsAcceptableAudioTypes();
    }

    /**
     * Loads the recording rows whose keys fall in (limitStart, limitEnd], the range this media
     * page covers, and hands both lists to the chosen diff. On the first page limitStart is null
     * and the range has no lower bound. An empty page does nothing.
     */
    private void doDiffMediaRecord(Context context, List<Record> mediaData,
                                   SqlLimit limitStart, SqlLimit limitEnd, int type, boolean checkRenameFile, boolean ignoreLastTime) {
        DebugUtil.d(TAG, "doDiffMediaRecord, start.");
        if (mediaData.size() > 0) {
            String selection = RecorderDBUtil.getWhereClauseFromRecorderType(context,
                    type, getSupportSyncMimeType());
            ArrayList<String> argList = new ArrayList<>();
            if (limitStart != null) {
                // The bound kind follows the SqlLimit itself, which records which constructor
                // built it, instead of the platform check.
                if (limitStart.isQType()) {
                    selection += " AND LOWER(relative_path || display_name) > LOWER(?)";
                    argList.add(limitStart.getRelativePath() + limitStart.getDisplayName());
                } else {
                    selection += " AND LOWER(_data) > LOWER(?)";
                    argList.add(limitStart.getData());
                }
            }

            if (limitEnd != null) {
                if (limitEnd.isQType()) {
                    selection += " AND LOWER(relative_path || display_name) <= LOWER(?)";
                    argList.add(limitEnd.getRelativePath() + limitEnd.getDisplayName());
                } else {
                    selection += " AND LOWER(_data) <= LOWER(?)";
                    argList.add(limitEnd.getData());
                }
            }

            // Applies only when ignoreLastTime is false; syncAllRecordDataFromMedia always passes
            // true.
            if (!ignoreLastTime) {
                SharedPreferences pref = PrefUtil.getSharedPreferences(context);
                if (pref != null) {
                    selection += " and date_modified >= " + pref.getLong("key_last_sync_time", 0);
                }
            }

            String[] selectionArgs = new String[argList.size()];
            argList.toArray(selectionArgs);

            DebugUtil.v(TAG, "record data whereClause:" + selection);
            // A null sort order makes getRecordData use its default order with a 500-row cap, the
            // same size as the media page.
            List<Record> recordData = getRecordData(context, DatabaseConstant.RecordUri.RECORD_CONTENT_URI, null,
                    selection, selectionArgs, null);
            if (checkRenameFile) {
                diffMediaRecordAndCheckRename(context, mediaData, recordData);
            } else {
                diffMediaRecord(context, type, mediaData, recordData);
            }
        }
        DebugUtil.d(TAG, "doDiffMediaRecord, end.");
    }

    /**
     * Syncs one record type. It pages through the media rows of that type using the last key of
     * each page, diffs each page against the recording rows in the same key range, then checks the
     * recording rows past the last page. For example 1200 matching media rows give pages of 500,
     * 500 and 200; the fourth query returns nothing and ends the loop. A stop request ends the
     * loop after the current page.
     */
    private void syncDataMedia(Context context, boolean checkRenameFile, boolean ignoreLastTime, int type) {

        if (mStopDiff) {
            DebugUtil.i(TAG, "syncDataMedia mStopDiff ");
            return;
        } else {
            DebugUtil.d(TAG, "syncDataMedia start,recordType = " + type);
        }

        long start = System.currentTimeMillis();
        List<Record> mediaData;
        SqlLimit limitStart = null;
        SqlLimit limitEnd = null;
        SqlLimit first = null;
        SqlLimit last = null;
        // Type 3 reads the audio collection of the media store; every other type reads
        // MediaDBUtils.BASE_URI.
        boolean hasAudioId = type == 3;
        String selection = CursorHelper.getWhereClauseFromRecorderTypeForSyncMediaAudioFiles(context,
                type, getSupportSyncMimeType());
        ArrayList<String> argList = new ArrayList<>();
        boolean isFirst = true;
        if (!ignoreLastTime) {
            SharedPreferences pref = PrefUtil.getSharedPreferences(context);
            if (pref != null) {
                selection += " and date_added >= " + pref.getLong("key_last_sync_time", 0);
            }
        }
        do {
            argList.clear();

            // each page starts after the last key of the previous page
            String pageSelection;
            if (limitStart == null) {
                pageSelection = selection;
            } else {
                if (BaseUtil.isAndroidQOrLater()) {
                    pageSelection = selection + " AND (LOWER(" + CONCATE_PROJECTION_STRING + ") > LOWER(?))";
                    argList.add(limitStart.getRelativePath() + limitStart.getDisplayName());
                } else {
                    pageSelection = selection + " AND (LOWER(" + "_data" + ") > LOWER(?))";
                    argList.add(limitStart.getData());
                }
            }
            // Leaves out the file currently being recorded, if there is one.
            String recordingFileName = RecorderActionBridge.getFileBeingRecorded();
            if (!TextUtils.isEmpty(recordingFileName)) {
                pageSelection += " and _data != ?";
                argList.add(recordingFileName);
            }

            String[] selectionArgs = new String[argList.size()];
            argList.toArray(selectionArgs);

            if (hasAudioId) {
                mediaData = getMediaData(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pageSelection, selectionArgs, 0, SQL_MAX_QUERY_NUMBER);
            } else {
                mediaData = getMediaData(context, MediaDBUtils.BASE_URI, pageSelection, selectionArgs, 0, SQL_MAX_QUERY_NUMBER);
            }

            if (mediaData != null && !mediaData.isEmpty()) {
                DebugUtil.d(TAG, "getMediaData, selection = " + pageSelection + ", size=" + mediaData.size());

                // first is taken from the first row of the first page only.
                Record fileMediaBegin = mediaData.get(0);
                if (isFirst && fileMediaBegin != null) {
                    if (BaseUtil.isAndroidQOrLater()) {
                        first = new SqlLimit(fileMediaBegin.getRelativePath(), fileMediaBegin.getDisplayName());
                    } else {
                        first = new SqlLimit(fileMediaBegin.getData());
                    }
                    isFirst = false;
                }

                // The page's last row becomes the upper bound for the recording query and the
                // lower bound for the next page. On Q and later it keeps relative path and display
                // name apart; they are joined into one argument, for example "a/" and "b.mp3"
                // become "a/b.mp3", to match the concatenated column.
                Record fileMediaEnd = mediaData.get(mediaData.size() - 1);
                if (fileMediaEnd != null) {
                    if (BaseUtil.isAndroidQOrLater()) {
                        limitEnd = new SqlLimit(fileMediaEnd.getRelativePath(), fileMediaEnd.getDisplayName());
                    } else {
                        limitEnd = new SqlLimit(fileMediaEnd.getData());
                    }
                }
                doDiffMediaRecord(context, mediaData, limitStart, limitEnd, type, checkRenameFile, ignoreLastTime);
                if (limitEnd != null) {
                    limitStart = limitEnd;
                    last = limitStart;
                }

                DebugUtil.d(TAG, "syncDataMedia, limitEnd=" + limitEnd + ", size=" + mediaData.size());
                // Always true in this branch; waits 500 ms before the next page.
                if (mediaData.size() > 0) {
                    queryMediaSleep();
                }
            } else {
                DebugUtil.w(TAG, "syncDataMedia, mediaFiles is null");
                break;
            }
        } while (mediaData.size() > 0 && !mStopDiff);
        // last stays null when no page was read, and the leftover pass then reads the recording
        // table without a where clause.
        processRemaidDbRecords(context, first, last, type, ignoreLastTime, checkRenameFile);

        DebugUtil.d(TAG, "syncDataMedia end recordType = " + type +" ,cost time="
                + (System.currentTimeMillis() - start));
    }

    /**
     * Entry point for a full sync, synchronized so two runs never share the instance's flags at
     * once. It returns early, without touching the flags, on a null context or missing read-audio
     * permission.
     */
    public synchronized void syncAllRecordDataFromMedia(Context context, boolean checkRenameFile,
                                                        boolean trigNow, int syncType) {
        if (context == null) {
            DebugUtil.d(TAG, "syncAllRecordDataFromMedia, finish, context is null");
            return;
        }
        if (!PermissionUtils.hasReadAudioPermission()) {
            DebugUtil.d(TAG, "syncAllRecordDataFromMedia, finish, reason no storage permission");
            return;
        }
        DebugUtil.d(TAG, "syncAllRecordDataFromMedia, start, trigCloudSyncRightNow: " + trigNow
                + ", syncType: " + syncType + ", isNeedCheckRename: " + checkRenameFile);
        CloudStaticsUtil.addCloudLog(TAG, "syncAllRecordDataFromMedia,start."
                + "trigNow=" + trigNow + ",syncType=" + syncType);
        long start = SystemClock.elapsedRealtime();
        mHasRenamed = false;
        // Resetting the stop flag here means a setStopDiff(true) made before this call has no
        // effect; only a stop during the run ends it early.
        mStopDiff = false;

        // The five types run in sequence with ignoreLastTime true, so none of the stored-time
        // filters apply.
        syncDataMedia(context, checkRenameFile, true, 0);
        syncDataMedia(context, checkRenameFile, true, 1);
        syncDataMedia(context, checkRenameFile, true, 2);
        syncDataMedia(context, checkRenameFile, true, 3);
        syncDataMedia(context, checkRenameFile, true, 5);

        // The sync time is saved only when the run was not stopped, so a stopped run keeps the
        // previous value.
        SharedPreferences pref = PrefUtil.getSharedPreferences(context);
        if((pref != null) && (!mStopDiff) ) {
            pref.edit().putLong("key_last_sync_time", System.currentTimeMillis()).commit();
        }

        CloudStaticsUtil.addCloudLog(TAG, "syncAllRecordDataFromMedia, end."
                + "trigCloudSyncRightNow=" + trigNow);
        DebugUtil.d(TAG, "syncAllRecordDataFromMedia, end. cost time="
                + (SystemClock.elapsedRealtime() - start));
        // Cloud sync is triggered whenever trigNow is set, even after a stopped run.
        trigCloudSync(context, trigNow, syncType);
        // One broadcast covers all types collected during the run, and the flag is cleared
        // afterwards.
        if (mHasRenamed) {
            mRecordFileChangeNotify.notifyBySendBroadcast(context);
            mHasRenamed = false;
        }
    }

    /**
     * Not synchronized, so it can be called while syncAllRecordDataFromMedia holds the lock; the
     * loops see the change at their next check.
     */
    public void setStopDiff(boolean stop) {
        mStopDiff = stop;
        DebugUtil.w(TAG, "setStopDiff  " + mStopDiff);
    }

    private void trigCloudSync(Context context, boolean trigNow, int syncType) {
        if (trigNow) {
            CloudSync.triggerCloudSync(context, syncType);
        }
    }

    /**
     * Bound key for a page: P_TYPE holds a full _data path and Q_TYPE holds a relative path and a
     * display name. Only the fields of its own kind are set, and the others stay null.
     */
    public static class SqlLimit {
        public static final int P_TYPE = 2;
        public static final int Q_TYPE = 1;
        private final int mType;
        private String mData;
        private String mRelativePath;
        private String mDisplayName;

        public SqlLimit(String data) {
            mType = P_TYPE;
            mData = data;
        }

        public SqlLimit(String relativePath, String displayName) {
            mType = Q_TYPE;
            mRelativePath = relativePath;
            mDisplayName = displayName;
        }

        public String getData() {
            return mData;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public String getRelativePath() {
            return mRelativePath;
        }

        public boolean isQType() {
            return mType == Q_TYPE;
        }
    }
}
