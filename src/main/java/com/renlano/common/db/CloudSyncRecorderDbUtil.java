/*
 * Keeps the recording table behind the record content URI in step with cloud sync. On logout it
 * removes or resets rows that carry cloud identity, on rename it rewrites paths and names, it
 * flags rows for upload, and it deletes rows either directly or by marking them. A row counts as
 * synced when global_id or file_id is non-null and non-empty; the logout selections use that test,
 * while the delete paths look only at global_id to choose direct deletion over marking. Writes go
 * through the content resolver or the RecorderDBUtil singleton, and many of them call
 * trigBackupNow after a row actually changed so CloudSync starts a backup.
 */
package com.renlano.common.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.databean.Record;
import com.renlano.common.utils.RecordFileChangeNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.cloud2.CloudSync;

/**
 * All members are static and the class holds no state of its own, so callers share only the
 * database behind the content URI.
 */
public class CloudSyncRecorderDbUtil {
    public static final String TAG = "CloudSyncRecorderDbUtil";

    /**
     * Paths are gathered before the rows are deleted, because the path query uses the same
     * synced-row selection and would find nothing afterwards. Files that fail to delete are
     * removed from the media database instead, and the change broadcast goes out whenever any path
     * was found, even if every file deletion succeeded. The row deletion runs whether or not
     * delLocalFile is set, and any exception there is only logged.
     */
    public static void deleteLocalSyncedDataForLogingout(Context context, boolean delLocalFile) {
        if (delLocalFile) {
            List<String> toDeletePaths = getToDeletePaths(context);
            if (null != toDeletePaths && !toDeletePaths.isEmpty()) {
                ArrayList<String> fileFailDeletePath = FileUtils.deleteFileList(toDeletePaths);
                if (null != fileFailDeletePath && !fileFailDeletePath.isEmpty()) {
                    MediaDBUtils.deleteRecordsInMediaDB(context, fileFailDeletePath);
                }
                new RecordFileChangeNotify().sendAllChangeBroadCast(context);
            }
        }
        try {
            RecorderDBUtil.getInstance(context);
            // The selection matches exactly the rows getToDeletePaths collected, so the files and
            // their rows go together.
            int deleteCount = RecorderDBUtil.deleteRecordData(context, "(global_id not null and global_id !='' ) or (file_id not null and file_id !='')", null);
            DebugUtil.i(TAG, "deleteSyncedDataForLogingout deleteCount : " + deleteCount, Boolean.TRUE);
        } catch (Exception ex) {
            DebugUtil.e(TAG, "deleteSyncedDataForLogingout : " + ex.getMessage(), ex);
        }
    }

    /**
     * Unlike the delete variant, this keeps every row and strips its cloud identity, resetting the
     * sync counters to zero. The extra "sync_upload_status > ?" clause with argument 0 also resets
     * rows with a pending upload and no ids; for example, a local-only row with sync_upload_status
     * 1 comes back with 0. The value logged as deleteCount is the number of updated rows.
     */
    public static void clearLocalSyncStatusForLogingout(Context context) {
        String[] needSyncSelectionArgs = {String.valueOf(0)};
        ContentValues cv = new ContentValues();
        cv.putNull("file_id");
        cv.putNull("global_id");
        cv.put("sys_version", 0);
        cv.putNull("file_checkPayload");
        cv.put("dirty", 0);
        cv.put("deleted", 0);
        cv.put("sync_upload_status", 0);
        cv.put("sync_date", 0);
        cv.put("failed_count", 0);
        cv.put("last_failed_time", 0);
        try {
            int deleteCount = context.getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, cv,
                    "(global_id not null and global_id !='') or" +
                        " (file_id not null and file_id !='' )or" +
                        " sync_upload_status > ? ", needSyncSelectionArgs);
            DebugUtil.i(TAG, "clearSyncStatusForLogingout deleteCount : " + deleteCount, Boolean.TRUE);
        } catch (Exception ex) {
            DebugUtil.e(TAG, "deleteSyncedDataForLogingout : " + ex.getMessage(), ex);
        }
    }

    /**
     * Returns an empty list, never null, when no rows match or the query throws. If an exception
     * occurs partway through the cursor, the paths read so far are kept. A null _data value is
     * added to the list as null. The cursor is closed in finally on every path.
     */
    private static List<String> getToDeletePaths(Context context) {
        Cursor toDeleteCursor = null;
        ArrayList<String> toDeletePaths = new ArrayList<>();
        try {
            toDeleteCursor = context.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, null,
                    "(global_id not null and global_id !='' ) or (file_id not null and file_id !='')", null, null);
            if (null != toDeleteCursor && toDeleteCursor.getCount() > 0) {
                while (toDeleteCursor.moveToNext()) {
                    toDeletePaths.add(toDeleteCursor.getString(toDeleteCursor.getColumnIndexOrThrow("_data")));
                }
                DebugUtil.i(TAG, "getToDeletePaths: size: " + toDeleteCursor.getCount(), Boolean.TRUE);
            }
        } catch (Exception ex) {
            DebugUtil.e(TAG, "getToDeletePaths : " + ex.getMessage(), ex);
        } finally {
            if (null != toDeleteCursor) {
                toDeleteCursor.close();
            }
        }
        return toDeletePaths;
    }

    /**
     * Synchronized on the class, so two renames through this overload cannot interleave. Rows are
     * matched on _data case-insensitively, while the dirty check uses case-sensitive equals.
     * Renaming "/r/A.m4a" to "/r/a.m4a" therefore marks the row dirty with upload status 1, but
     * passing identical strings only rewrites the same path and name. In both cases the method
     * returns true and triggers a backup if a row matched. Note the argument order: origin first
     * here, afterRename first in the four-argument overload below.
     */
    public static synchronized boolean updateDisplayName(String origin, String afterRename, boolean clearEditStatus, boolean clearUuid) {
        ContentResolver cr = null;
        Uri uri = DatabaseConstant.RecordUri.RECORD_CONTENT_URI;
        if (TextUtils.isEmpty(afterRename) || TextUtils.isEmpty(origin)) {
            DebugUtil.e(TAG, "one of paths is empty , can not update");
            return false;
        }
        ContentValues values = new ContentValues();
        String newDisplayName = FileUtils.getDisplayNameByPath(afterRename);
        values.put("_data", afterRename);
        values.put("display_name", newDisplayName);
        if (!afterRename.equals(origin)) {
            values.put("dirty", 1);
            values.put("sync_upload_status", 1);
        }
        if (clearEditStatus) {
            values.put("editStatus", 0);
        }

        try {
            // A fresh uuid is set only when clearUuid is true and querySwitchState(false) returns
            // 0. If that query throws, the error is logged and the rename still goes ahead without
            // a new uuid.
            if (clearUuid && CloudSync.querySwitchState(false) == 0) {
                values.put("uuid", UUID.randomUUID().toString());
            }
        }catch (Exception e){
            DebugUtil.e(TAG,"updateDisplayName update UUID failed",e);
        }
        int updateCount = 0;
        try {
            cr = BaseApplication.getAppContext().getContentResolver();
            updateCount = cr.update(uri, values, "_data COLLATE NOCASE = ?",
                    new String[]{origin});
            DebugUtil.i(TAG, " update DB _data displayName " + newDisplayName + ", updateCount " + updateCount, Boolean.TRUE);
        } catch (Exception e) {
            DebugUtil.e(TAG, "setDataSource insert get Exception", e);
        }
        // A backup is requested only when at least one row changed, so a failed update or an
        // unmatched path triggers nothing.
        if (updateCount > 0) {
            DebugUtil.i(TAG, "rename trig backup", Boolean.TRUE);
            trigBackupNow();
        }
        return updateCount > 0;
    }

    /**
     * Delegates the update to the RecorderDBUtil instance and adds only the backup trigger on
     * success; the same pattern is used by the next three methods.
     */
    public static boolean updateDisplayNameById(String newName, String newPath, int id, boolean clearEditStatus) {
        boolean result = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).updateDisplayNameByRecordId(newName, newPath, id, clearEditStatus);
        if (result) {
            DebugUtil.i(TAG, "rename trig backup", Boolean.TRUE);
            trigBackupNow();
        }
        return result;
    }

    /**
     * Here afterRename comes before origin, the reverse of the synchronized overload, and
     * toCompareMd5 is passed through to RecorderDBUtil unchanged.
     */
    public static boolean updateDisplayName(String afterRename, String origin, String toCompareMd5, boolean clearEditStatus) {
        boolean result = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).updateDisplayName(afterRename, origin, toCompareMd5, clearEditStatus);
        if (result) {
            DebugUtil.i(TAG, "rename trig backup", Boolean.TRUE);
            trigBackupNow();
        }
        return result;
    }

    /**
     * The backup runs only when the update succeeded and needTrigBackup is true, so callers can
     * batch several mark edits and trigger once.
     */
    public static boolean updateRecordMarkById(long recordId, String newRecordMark, boolean needTrigBackup) {
        boolean result = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).updateRecordMarkById(recordId, newRecordMark);
        if (result && needTrigBackup) {
            DebugUtil.i(TAG, "rename trig backup", Boolean.TRUE);
            trigBackupNow();
        }
        return result;
    }

    public static boolean updateRecordMarkByPath(String path, String newRecordMark) {
        boolean result = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).updateRecordMarkByPath(path, newRecordMark);
        if (result) {
            DebugUtil.i(TAG, "rename trig backup", Boolean.TRUE);
            trigBackupNow();
        }
        return result;
    }

    /**
     * Stamps sync type 1 and download status 5 on the caller's Record itself before converting it,
     * so the passed object is changed too. Mark data goes into a separate table keyed by the new
     * row id parsed from the returned URI. A null URI yields false. If the mark write throws,
     * result drops to 0 even though the row itself was inserted. No backup is triggered here.
     */
    public static boolean insertCloudMetadataForLocallyExistsFile(Record recordCloud) {
        int result;
        ContentResolver cr = null;
        Uri uri = DatabaseConstant.RecordUri.RECORD_CONTENT_URI;
        if (recordCloud == null) {
            DebugUtil.i(TAG, "recordCloud is null, can not insert", Boolean.TRUE);
            return false;
        }
        recordCloud.setSyncType(1);
        recordCloud.setSyncDownlodStatus(5);
        cr = BaseApplication.getAppContext().getContentResolver();
        ContentValues values = recordCloud.convertToContentValues();
        byte[] mark = recordCloud.getMarkData();
        try {
            Uri recordUri = cr.insert(uri, values);
            result = recordUri != null ? 1 : 0;
            if (recordUri != null && mark != null) {
                long id = ContentUris.parseId(recordUri);
                RecorderDBUtil.updateOrInsertMarkInNewTable(id + "", true, mark, false);
            }
        } catch (Exception e) {
            result = 0;
            DebugUtil.e(TAG, "insertCloudMetadataForLocallyExistsFile error.", e);
        }
        return result != 0;
    }


    /**
     * An empty path returns true, since there is nothing to delete. Cloud-originated deletes
     * remove the file and row directly. Otherwise a row without a global id is deleted directly,
     * while a synced row is only marked deleted and a backup is triggered so the deletion can
     * reach the cloud. In that marking branch result stays false, so the return value reports only
     * a direct deletion.
     */
    public static boolean deleteRecordByPath(String originPath, boolean fromCloud) throws Exception {
        boolean result = false;
        if (TextUtils.isEmpty(originPath)) {
            return true;
        }
        DebugUtil.i(TAG, "deleteRecordByPath input name is " + FileUtils.getDisplayNameByPath(originPath) + ", fromCloud is " + fromCloud, Boolean.TRUE);
        if (fromCloud) {
            result = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).directDeleteFileAndRecord(originPath);
            return result;
        }
        Record recordRequired = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).qureyRecordByPath(originPath);
        if (recordRequired == null) {
            DebugUtil.i(TAG, "find no record , can not delete", Boolean.TRUE);
            return false;
        }
        if (TextUtils.isEmpty(recordRequired.getGlobalId())) {
            result = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).directDeleteFileAndRecord(originPath);
        } else {
            boolean markResult = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).markRecordAsDeleted(originPath);
            if (markResult) {
                trigBackupNow();
            }
        }
        return result;
    }

    /**
     * Follows the same decision path as deleteRecordByPath but removes only the database row and
     * leaves the audio file in place. It logs the full path rather than just the display name.
     */
    public static boolean deleteRecordDBRecordByPath(String originPath, boolean fromCloud) {
        boolean result = false;
        if (TextUtils.isEmpty(originPath)) {
            return true;
        }
        DebugUtil.i(TAG, "deleteRecordDBRecordByPath input path is " + originPath + " ,  fromCloud is " + fromCloud, Boolean.TRUE);
        if (fromCloud) {
            result = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).deleteRecordByPathExcludeAudioFile(originPath);
            return result;
        }
        Record recordRequired = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).qureyRecordByPath(originPath);
        if (recordRequired == null) {
            DebugUtil.i(TAG, "find no record , can not delete", Boolean.TRUE);
            return false;
        }
        if (TextUtils.isEmpty(recordRequired.getGlobalId())) {
            result = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).deleteRecordByPathExcludeAudioFile(originPath);
        } else {
            boolean markResult = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).markRecordAsDeleted(originPath);
            if (markResult) {
                trigBackupNow();
            }
        }
        return result;
    }

    /**
     * The globalId argument is compared with the _id column, not global_id. The uuid, if
     * requested, and the reset sync_date, failed_count and last_failed_time mean the next sync
     * treats the row as a fresh pending upload. With clearGlobalId, the cloud identity columns are
     * nulled as well. The update is not wrapped in try, so a resolver exception reaches the
     * caller. A backup is triggered only when a row changed.
     */
    public static boolean markAsWaitingToUploadForDeleteById(long globalId, boolean needNewUUID,
                                                             boolean clearGlobalId) {
        ContentResolver cr = BaseApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        if (needNewUUID) {
            values.put("uuid", UUID.randomUUID().toString());
        }
        values.put("dirty", 1);
        values.put("sync_upload_status", 1);
        values.put("editStatus", 0);
        values.put("sync_date", 0);
        values.put("failed_count", 0);
        values.put("last_failed_time", 0);
        if (clearGlobalId) {
            values.putNull("global_id");
            values.putNull("file_id");
            values.putNull("file_checkPayload");
            values.putNull("sys_version");
        }
        int updateCount = cr.update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, values,
                "_id=?", new String[]{String.valueOf(globalId)});
        DebugUtil.i(TAG, "markAsWaitingToUploadForDeleteById : " + globalId + ", updateCount: " + updateCount
                + ", clearGlobalIdAndFileId: " + clearGlobalId, Boolean.TRUE);
        if (updateCount > 0) {
            trigBackupNow();
            return true;
        }
        return false;
    }

    /**
     * Writes the same values as markAsWaitingToUploadForDeleteById but never triggers a backup.
     * Its boolean parameters come in the opposite order: clearGlobalId first, then needNewUUId.
     */
    public static boolean markAsWaitingToUploadForUpdateById(long globalId, boolean clearGlobalId, boolean needNewUUId) {
        ContentResolver cr = BaseApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        if (needNewUUId) {
            values.put("uuid", UUID.randomUUID().toString());
        }
        values.put("dirty", 1);
        values.put("sync_upload_status", 1);
        values.put("editStatus", 0);
        values.put("sync_date", 0);
        values.put("failed_count", 0);
        values.put("last_failed_time", 0);
        if (clearGlobalId) {
            values.putNull("global_id");
            values.putNull("file_id");
            values.putNull("file_checkPayload");
            values.putNull("sys_version");
        }
        int updateCount = cr.update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, values,
                "_id=?", new String[]{String.valueOf(globalId)});
        DebugUtil.i(TAG, "markAsWaitingToUploadById : " + globalId + ", updateCount: " + updateCount
                + ", clearGlobalId: " + clearGlobalId, Boolean.TRUE);
        return updateCount > 0;
    }

    /**
     * Only the two id columns change. The row is not flagged dirty and no backup is triggered, and
     * a null argument stores SQL NULL in that column.
     */
    public static boolean updateGlobalIdAndFileIdForDelete(long currentId, String newGlobalId, String newFileId) {
        ContentResolver cr = BaseApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("global_id", newGlobalId);
        values.put("file_id", newFileId);

        int updateCount = cr.update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, values,
                "_id=?", new String[]{String.valueOf(currentId)});
        DebugUtil.i(TAG, "updateGlobalIdAndFileIdForDelete : " + currentId + ", updateCount: " + updateCount + ", newGlobalId: " + newGlobalId + ", newFileId: " + newFileId, Boolean.TRUE);
        return updateCount > 0;
    }

    /**
     * The originPath argument is matched against the global_id column, not _data. Every column
     * produced by the cloud Record overwrites the local row, along with download status 56, the
     * current time as sync_date and cleared failure counters. recordCloud must be non-null,
     * because convertToContentValues is called outside the try. mark_data is written only when
     * updateMarkData is true.
     */
    public static boolean updateDisplayNameForRecoveryRename(boolean updateMarkData, String originPath, Record recordCloud) {
        ContentResolver cr = null;
        int result = 0;
        Uri uri = DatabaseConstant.RecordUri.RECORD_CONTENT_URI;
        if (TextUtils.isEmpty(originPath)) {
            DebugUtil.e(TAG, " originalPath: " + originPath + ", one of them is empty , can not update");
            return false;
        }
        ContentValues values = recordCloud.convertToContentValues();
        values.put("sync_download_status", 56);
        values.put("sync_date", System.currentTimeMillis());
        values.put("failed_count", 0);
        values.put("last_failed_time", 0);
        if (updateMarkData) {
            values.put("mark_data", recordCloud.getMarkData());
        }
        try {
            cr = BaseApplication.getAppContext().getContentResolver();
            result = cr.update(uri, values, "global_id = ?", new String[]{originPath});
            DebugUtil.i(TAG, " update DB originalPath _globalId " + originPath + ", contentValues " + values + ", updateCount " + result, Boolean.TRUE);
        } catch (Exception e) {
            DebugUtil.e(TAG, "setDataSource insert get Exception", e);
        }
        return result > 0;
    }

    /**
     * Matches by _id and sets dirty to 1 but leaves sync_upload_status untouched, unlike the
     * path-based rename. A backup follows only when a row was updated.
     */
    public static boolean updateDisplayNameForDownloadRename(long id, String afterRename, boolean clearEditStatus) {
        ContentResolver cr = null;
        Uri uri = DatabaseConstant.RecordUri.RECORD_CONTENT_URI;
        if (TextUtils.isEmpty(afterRename)) {
            DebugUtil.e(TAG, "path is empty , can not update", Boolean.TRUE);
            return false;
        }
        ContentValues values = new ContentValues();
        String newDisplayName = FileUtils.getDisplayNameByPath(afterRename);
        values.put("_data", afterRename);
        values.put("display_name", newDisplayName);
        values.put("dirty", 1);
        if (clearEditStatus) {
            values.put("editStatus", 0);
        }
        int updateCount = 0;
        try {
            cr = BaseApplication.getAppContext().getContentResolver();
            updateCount = cr.update(uri, values, "_id = ?", new String[]{String.valueOf(id)});
            DebugUtil.i(TAG, " update DB displayName " + newDisplayName + ", updateCount " + updateCount, Boolean.TRUE);
        } catch (Exception e) {
            DebugUtil.e(TAG, "setDataSource insert get Exception", e);
        }
        if (updateCount > 0) {
            DebugUtil.i(TAG, "rename trig backup", Boolean.TRUE);
            trigBackupNow();
        }
        return updateCount > 0;
    }

    /**
     * Rows must match display name and relative path case-insensitively and md5 exactly, and all
     * three inputs must be non-empty. The result ORs the outcome of every record, so it is true if
     * any row was marked or deleted. For example, with one synced match marked successfully and
     * one local match whose file still exists, it returns true. Marking passes needTrigBackup
     * false, so this method never triggers a backup itself.
     */
    public static boolean processEncryptAudioFile(String originDisplayName, String relativePath, String md5) {
        DebugUtil.w(TAG, "processEncrypAudioFile: displayName" + originDisplayName + ", relativePath :" + relativePath + ", md5: " + md5);
        if (TextUtils.isEmpty(originDisplayName) || TextUtils.isEmpty(relativePath) || TextUtils.isEmpty(md5)) {
            return false;
        }
        String selection = "display_name COLLATE NOCASE =? AND relative_path COLLATE NOCASE =? AND md5 = ?";
        String[] selectionArgs = new String[]{originDisplayName, relativePath, md5};
        List<Record> recordsFound = RecorderDBUtil.getRecordData(BaseApplication.getAppContext(), null, selection, selectionArgs, null);
        if (recordsFound != null && recordsFound.size() > 0) {
            DebugUtil.i(TAG, "processEncrypAudioFile: find Records size " + recordsFound.size(), Boolean.TRUE);
        } else {
            DebugUtil.i(TAG, "no record found in local db, do nothing and return", Boolean.TRUE);
            return false;
        }
        boolean result = false;
        for (Record record : recordsFound) {
            // synced records are marked for cloud deletion, local-only ones are removed directly
            if (!TextUtils.isEmpty(record.getGlobalId())) {
                result |= markRecordAsEncryptAndDeleted(record.getId(), false);
            } else {
                if (!record.fileExist()) {
                    result |= RecorderDBUtil.getInstance(BaseApplication.getAppContext()).deleteRecordsById(record.getId());
                } else {
                    DebugUtil.e(TAG, "processEncrypAudioFile: file still exist should not be this");
                }
            }
            // Convert data is removed for every matched record, including a local one whose file
            // still exists and whose row is kept.
            String path = record.getData();
            ConvertDeleteUtil.deleteConvertData(BaseApplication.getAppContext(), path);
        }
        return result;
    }

    /**
     * Only negative ids are rejected, so 0 reaches the update. The row gets dirty 1, sync_type 0,
     * upload status 1 and private_status 1. The update is not wrapped in try, so a resolver
     * exception propagates to processEncryptAudioFile and its caller.
     */
    private static boolean markRecordAsEncryptAndDeleted(long globolsModeWithoutFile, boolean needTrigBackup) {
        if (globolsModeWithoutFile < 0) {
            DebugUtil.i(TAG, "markRecordAsDeleted id < 0", Boolean.TRUE);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("dirty", 1);
        values.put("sync_type", 0);
        values.put("sync_upload_status", 1);
        values.put("private_status", 1);

        int updateCount = BaseApplication.getAppContext().getContentResolver().update(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(globolsModeWithoutFile)});
        if (updateCount > 0 && needTrigBackup) {
            trigBackupNow();
        }
        return updateCount > 0;
    }


    /**
     * Every backup request in this class goes through here, always with the application context
     * rather than a caller's context.
     */
    private static void trigBackupNow() {
        CloudSync.triggerBackUp(BaseApplication.getAppContext());
    }
}
