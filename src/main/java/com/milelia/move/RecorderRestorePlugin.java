/*
 * Restores recording database rows and their side files from a backup folder, as a restore plugin
 * driven by a host engine. The host calls onCreate to hand over the context, handler and config.
 * onPrepare then builds every path under the restore root's "Recorder" folder, parses the main XML
 * into mRecordList and sets mMaxCount. onRestore runs the restore steps in a fixed order: each
 * reads one side XML file, batch-applies ContentProviderOperations, or copies files into the app's
 * files directory, and several steps fill lists that a later step consumes. onDestroy starts a
 * media scan, waits up to TIME_OUT for its callback, points convert and keyword rows at the
 * scanned media ids, then either stops and re-triggers cloud sync or schedules a sync, and returns
 * the result bundle. Shared state includes mIsCancel, the mCompletedCount/mMaxCount progress pair
 * and lazily built caches of local rows.
 */
package com.milelia.move;

import util.LogUtil;
import util.StringBuilders;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Pair;

import request.ActionRequest;
import app.cloud2.CloudSync;

import com.heytap.backup.sdk.common.host.BREngineConfig;
import com.heytap.backup.sdk.component.BRPluginHandler;
import com.heytap.backup.sdk.component.plugin.RestorePlugin;
import com.heytap.backup.sdk.host.listener.ProgressHelper;
import com.milelia.move.spvalue.SharedPreferenceParser;
import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.base.utils.MediaDataScanner;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.databean.ConvertRecord;
import com.renlano.common.databean.KeyWord;
import com.renlano.common.databean.Record;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.db.ConvertDeleteUtil;
import com.renlano.common.db.KeyWordDbUtils;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.db.DraviRiaDbUtils;
import com.renlano.common.db.RecorderDBUtil;
import com.renlano.common.db.UploadDbUtil;
import com.renlano.common.permission.PermissionUtils;
import com.renlano.common.sync.RecordDataSyncHelper;

import interceptor.ActionInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import logging.Logger2;

import ref.ObjectRef;

import reflect.ReflectHelper;

import app.router.registry.ClassRegistry;
import app.router.registry.ComponentInstances;

public class RecorderRestorePlugin extends RestorePlugin {

    /**
     * Folder name that onPrepare appends to the engine's restore root; every backup XML and
     * side-file folder lives under it.
     */
    public static final String RECORDER_FOLDER = "Recorder";

    /**
     * Main backup file; onPrepare parses it into mRecordList, and its size becomes mMaxCount.
     */
    public static final String RECORDER_BACKUP_XML = "recorder_backup.xml";

    public static final String CONVERT_RECORD_BACKUP_XML = "convert_record_backup.xml";

    public static final String PICTURE_MARK_XML = "picture_mark.xml";

    public static final String KEY_WORD_XML = "key_word.xml";

    /**
     * Action of the local broadcast sent by notifyCenterSearchMoveComplete once onDestroy has
     * finished relinking media ids.
     */
    public static final String LOCAL_ACTION_MOVE_RESTORE_COMPLETED  = "action.move.restore.completed";

    /**
     * Result codes that restoreRecordData and containMarkDataBean return to choose between an
     * insert and an update operation.
     */
    private static final int RECORD_NEED_INSERT = 0;

    private static final int RECORD_NEED_UPDATE = 1;

    private static final int RECORD_NEED_CANCEL = 2;

    /**
     * Set by onCancel and cleared by onCreate and onContinue. While it is set, onRestore skips
     * every step and onDestroy reports result 3 instead of 1.
     */
    private boolean mIsCancel;

    private Context mContext;

    /**
     * Base folder of this plugin's backup: restore root + separator + RECORDER_FOLDER, set in
     * onPrepare. All xml path fields and the amp, convert and picture_mark source folders are
     * derived from it.
     */
    private String mRecorderRestorePath;

    private String mRecorderRestoreXmlPath;

    private String mConvertRecordRestoreXmlPath;

    private String mUploadRecordRestoreXmlPath;

    private String mDraviRiaRestoreXmlPath;

    private String mKeyWordRestoreXmlPath;

    private String mSharedPreferenceXmlPath;

    /**
     * Records parsed in onPrepare. restoreRecordData reads it by index through mCompletedCount,
     * and restoreDraviRia uses it to map a backup temp id to its data path.
     */
    private ArrayList<Record> mRecordList;

    /**
     * Record insert and update operations collected by restoreRecordData and applied as one batch.
     * It is created in onPrepare, so onPrepare must run before onRestore.
     */
    private ArrayList<ContentProviderOperation> mRecordOps;

    /**
     * Convert-table operations; restoreConvertRecord clears the list before filling it, so a rerun
     * does not apply stale entries.
     */
    private ArrayList<ContentProviderOperation> mConvertRecordOps;

    /**
     * Monitor for the handshake between onScanCompleted, which notifies, and updateMediaRecordId,
     * which waits.
     */
    private final Object mWaitObject = new Object();

    /**
     * Longest wait in milliseconds for the media scan callback before updateMediaRecordId goes on
     * anyway.
     */
    private static final int TIME_OUT = 8000;

    /**
     * Set of media_path values from the convert table. restoreConvertRecord fills it with every
     * row to decide insert or update, and updateMediaRecordId later overwrites it with only the
     * rows whose record_id is 0 or below.
     */
    private HashSet<String> mMediaPath = null;

    /**
     * Chunk size in bytes used by getXmlInfo for each read.
     */
    private static final int DEFAULT_BUFFER_SIZE = 512;

    private static final String TAG = "RecorderRestorePlugin";

    /**
     * Waveform file paths from the restored records; restoreRecordData fills it and restoreAmpFile
     * copies each entry. onRestore clears it first.
     */
    private List<String> mAmpFilePath = new ArrayList<>();

    /**
     * Text file paths from the convert backup, filled by restoreConvertRecord and emptied by
     * restoreConvertRecordFile after copying.
     */
    private List<String> mConvertTextFilePath = new ArrayList<>();

    /**
     * only_id values from the convert backup; restoreUploadRecord deletes existing upload rows
     * that carry any of them before inserting the backup's rows.
     */
    private List<String> mConvertOnlyIds = new ArrayList<>();

    /**
     * Relative picture_file_path values from the DraviRia backup; restoreDraviRiaFile resolves
     * each one under the picture_mark folders.
     */
    private List<String> mDraviRiaPath = new ArrayList<>();

    /**
     * Pairs of (record id stored with restored keywords, media id found after the scan), handed to
     * KeyWordDbUtils.batchUpdateRecordId.
     */
    private final List<Pair<Long, Long>> mUpdateKeyWordRecordIds = new ArrayList<>();

    /**
     * Media path to keyword record id, filled by restoreKeyWord from the first keyword of each
     * group.
     */
    private final Map<String, Long> mMediaMap = new HashMap<>();

    private ArrayList<ContentProviderOperation> mUpdateMediaRecordIdOps;

    private ArrayList<ContentProviderOperation> mUpdateMediaMarkDataBeanIdOps;

    /**
     * Doubles as the next index into mRecordList and as the progress count. Only restoreRecordData
     * changes it and nothing resets it, so a second run of that method starts after the last
     * record already processed.
     */
    private int mCompletedCount = 0;

    /**
     * Total progress units, set in onPrepare only while still zero and the record list is
     * non-empty, so a repeated onPrepare keeps the first count.
     */
    private int mMaxCount = 0;

    private BRPluginHandler mBRPluginHandler;

    /**
     * Written on the scanner callback's thread and read by updateMediaRecordId; volatile makes the
     * write visible without holding the lock.
     */
    private volatile boolean mScanFinished = false;

    private BREngineConfig mBREngineConfig;

    /**
     * Local record rows loaded lazily by whichever lookup helper runs first; it is reloaded
     * whenever it is empty.
     */
    private List<Record> mLocalRecordList;

    private List<MarkDataBean> mLocalMarkList;

    /**
     * Local records keyed by lowercased uuid, so uuid matching ignores case.
     */
    private Map<String, Record> mLocalRecordUuidMap;

    /**
     * Local records keyed by getConcatRelativePath, used to find the local row that a backup
     * record should update.
     */
    private Map<String, Record> mLocalRecordRelativePathMap;

    @Override
    public void onCreate(Context context, BRPluginHandler brPluginHandler, BREngineConfig brEngineConfig) {
        super.onCreate(context, brPluginHandler, brEngineConfig);
        mContext = context;
        mIsCancel = false;
        mBRPluginHandler = brPluginHandler;
        mBREngineConfig = brEngineConfig;
        DebugUtil.d(TAG, "onCreate");
    }

    @Override
    public void onCancel(Bundle bundle) {
        DebugUtil.d(TAG, "onCancel");
        mIsCancel = true;
    }

    @Override
    public void onContinue(Bundle bundle) {
        DebugUtil.d(TAG, "onContinue");
        mIsCancel = false;
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        DebugUtil.d(TAG, "onDestroy");
        if (mRecordList != null) {
            mRecordList.clear();
        }
        if (mRecordOps != null) {
            mRecordOps.clear();
            mRecordOps = null;
        }
        if (mLocalRecordRelativePathMap != null) {
            mLocalRecordRelativePathMap.clear();
            mLocalRecordRelativePathMap = null;
        }
        if (mLocalRecordUuidMap != null) {
            mLocalRecordUuidMap.clear();
            mLocalRecordUuidMap = null;
        }
        // Runs after every restore step has written rows and copied files, so the scan and the id
        // relinking see the restored data.
        scanRecordings();
        Bundle result = new Bundle();
        ProgressHelper.putBRResult(result, !mIsCancel ? 1 : 3);
        ProgressHelper.putMaxCount(result, mMaxCount);
        ProgressHelper.putCompletedCount(result, mCompletedCount);
        return result;
    }

    @Override
    public void onPause(Bundle bundle) {
        DebugUtil.d(TAG, "onPause");
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        mRecorderRestorePath = LogUtil.appendPath(new StringBuilder().append(mBREngineConfig.getRestoreRootPath()), File.separator, RECORDER_FOLDER);
        mRecorderRestoreXmlPath = LogUtil.appendPathSegments(new StringBuilder(), mRecorderRestorePath, File.separator, RECORDER_BACKUP_XML);
        mConvertRecordRestoreXmlPath = LogUtil.appendPathSegments(new StringBuilder(), mRecorderRestorePath, File.separator, CONVERT_RECORD_BACKUP_XML);
        mUploadRecordRestoreXmlPath = LogUtil.appendPathSegments(new StringBuilder(), mRecorderRestorePath, File.separator, "upload_backup.xml");
        mDraviRiaRestoreXmlPath = LogUtil.appendPathSegments(new StringBuilder(), mRecorderRestorePath, File.separator, PICTURE_MARK_XML);
        mKeyWordRestoreXmlPath = LogUtil.appendPathSegments(new StringBuilder(), mRecorderRestorePath, File.separator, KEY_WORD_XML);
        mSharedPreferenceXmlPath = LogUtil.appendPathSegments(new StringBuilder(), mRecorderRestorePath, File.separator, "sharedPreference.xml");

        // Null when the file is missing or unreadable. The list then stays empty and mMaxCount
        // stays zero, so restoreRecordData writes nothing.
        String xmlContent = getXmlInfo(mRecorderRestoreXmlPath);
        // These lists are created here and only cleared or appended to by the restore steps;
        // onRestore before onPrepare would hit null lists.
        mRecordOps = new ArrayList<>();
        mConvertRecordOps = new ArrayList<>();
        mUpdateMediaRecordIdOps = new ArrayList<>();
        mUpdateMediaMarkDataBeanIdOps = new ArrayList<>();
        if (xmlContent != null) {
            mRecordList = new ArrayList<>(RecorderXmlParser.parse(xmlContent));
        } else {
            mRecordList = new ArrayList<>();
        }
        if (mMaxCount == 0 && mRecordList.size() > 0) {
            mMaxCount = mRecordList.size();
        }
        Bundle result = new Bundle();
        DebugUtil.d(TAG, "onPrepare mMaxCount = " + mMaxCount);
        ProgressHelper.putMaxCount(result, mMaxCount);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        return null;
    }

    @Override
    public void onRestore(Bundle bundle) {
        DebugUtil.d(TAG, "onRestore");
        // Drops waveform paths from an earlier run so restoreAmpFile copies only this run's files.
        if (mAmpFilePath.size() > 0) {
            mAmpFilePath.clear();
        }
        if (!mIsCancel) {
            // The order matters. restoreRecordData fills mAmpFilePath for restoreAmpFile and
            // writes the rows restoreDraviRia looks up by path. restoreDraviRia fills
            // mDraviRiaPath for restoreDraviRiaFile. restoreConvertRecord fills
            // mConvertTextFilePath and mConvertOnlyIds for the next two steps. restoreKeyWord
            // fills mMediaMap, which updateMediaRecordId reads later from onDestroy.
            restoreSharedPreferenceData();
            restoreRecordData();
            restoreAmpFile();
            restoreDraviRia();
            restoreDraviRiaFile();
            restoreConvertRecord();
            restoreConvertRecordFile();
            restoreUploadRecord();
            restoreKeyWord();
            // Reports the final count, including the last record, which restoreRecordData does not
            // report.
            if (mMaxCount > 0) {
                updateRestoreProgress(new Bundle(), mCompletedCount, mMaxCount);
            }
        }
    }

    /**
     * Walks mRecordList from mCompletedCount to mMaxCount. For each record that is not deleted it
     * builds an insert, or an update when a local row has the same concatenated relative path,
     * then applies all of them in one batch. Deleted records still advance the counter but produce
     * no operation.
     */
    private void restoreRecordData() {
        if (mCompletedCount < mMaxCount && mRecordList != null) {
            Record record;
            Bundle extras = new Bundle();
            ContentProviderOperation.Builder builder = null;
            do {
                // Post-increment, so with three records indexes 0, 1 and 2 are read and the
                // counter ends at 3, which ends the loop.
                record = mRecordList.get(mCompletedCount++);
                if (!record.isDeleted()) {
                    ContentValues values = new ContentValues();
                    Record sameRecord = getSameRecordFromLocalList(record);
                    // Matching by concatenated relative path decides insert versus update;
                    // getSameRecordFromLocalList returns null when nothing matches or when there
                    // are no local rows.
                    int result = sameRecord != null ? RECORD_NEED_UPDATE : RECORD_NEED_INSERT;
                    StringBuilders.logResult("the result is ", result, TAG);
                    switch (result) {
                        case RECORD_NEED_INSERT:
                            builder = ContentProviderOperation.newInsert(DatabaseConstant.RecordUri.RECORD_CONTENT_URI);
                            // A backup uuid that already belongs to any local row is replaced by a
                            // random one on insert, so two rows never share a uuid; otherwise the
                            // backup uuid is kept, even if empty.
                            if (isUUIDExist(record.getUuid())) {
                                DebugUtil.i(TAG, "isUUIDExist the uuid is exist need update uuid");
                                values.put("uuid", UUID.randomUUID().toString());
                            } else {
                                values.put("uuid", record.getUuid());
                            }
                            break;
                        case RECORD_NEED_UPDATE:
                            // The update targets local rows whose _data equals the backup path
                            // ignoring case, e.g. a backup path ending "/A.mp3" also updates a row
                            // ending "/a.mp3".
                            builder = ContentProviderOperation.newUpdate(DatabaseConstant.RecordUri.RECORD_CONTENT_URI).withSelection("_data COLLATE NOCASE = ?", new String[]{record.getData()});
                            // If the backup uuid belongs to a local row at a different path, a
                            // random uuid avoids a clash. An empty backup uuid leaves the existing
                            // uuid column untouched.
                            if (isUUIDExistAndDifferentPath(record)) {
                                values.put("uuid", UUID.randomUUID().toString());
                            } else if (!TextUtils.isEmpty(record.getUuid())) {
                                values.put("uuid", record.getUuid());
                            }
                            // When the local md5 is empty or differs from the backup md5, the
                            // local row's convert data and its DraviRia marks (by local id) are
                            // deleted before the update. With equal md5 they are kept.
                            if (TextUtils.isEmpty(sameRecord.getMD5()) || !sameRecord.getMD5().equals(record.getMD5())) {
                                ConvertDeleteUtil.deleteConvertData(mContext, sameRecord.getData());
                                DraviRiaDbUtils.deletePictureMarksWithMarkPictureFiles(String.valueOf(sameRecord.getId()));
                            } else {
                                DebugUtil.i(TAG, "same md5,display name is: " + sameRecord.getDisplayName());
                            }
                            break;
                        default:
                            break;
                    }
                    // Values shared by insert and update. They overwrite the matched local row's
                    // columns with the backup's.
                    values.put("_data", record.getData());
                    values.put("size", record.getFileSize());
                    values.put("display_name", record.getDisplayName());
                    values.put("mime_type", record.getMimeType());
                    values.put("date_added", record.getDateCreated());
                    values.put("date_modified", record.getDateModied());
                    values.put("record_type", record.getRecordType());
                    values.put("mark_data", record.getMarkData());
                    values.put("amplitude_data", record.getAmpData());
                    values.put("duration", record.getDuration());
                    values.put("bucket_display_name", record.getBuckedDisplayName());
                    // Marks the row dirty, and clears sys_version, file_checkPayload, file_id and
                    // global_id, so the restored row carries none of those values from the backup.
                    values.put("dirty", 1);
                    values.put("deleted", record.isDeleted());
                    values.put("md5", record.getMD5());
                    values.put("sys_version", 0);
                    values.put("file_checkPayload", (String) null);
                    values.put("file_id", (String) null);
                    values.put("global_id", (String) null);
                    values.put("sync_type", record.getSyncType());
                    values.put("sync_upload_status", record.getSyncStatus());
                    values.put("sync_download_status", record.getSyncDownlodStatus());
                    values.put("error_code", record.getErrorCode());
                    values.put("level", record.getLevel());
                    values.put("editStatus", record.getEditStatus());
                    values.put("sync_date", record.getSyncDate());
                    values.put("failed_count", record.getFailedCount());
                    values.put("last_failed_time", record.getLastFailedTime());
                    values.put("relative_path", record.getRelativePath());
                    // Only non-empty waveform paths are stored and queued for restoreAmpFile.
                    if (!TextUtils.isEmpty(record.getAmpFilePath())) {
                        values.put("amp_file_path", record.getAmpFilePath());
                        mAmpFilePath.add(record.getAmpFilePath());
                    }
                    values.put("private_status", record.getSyncPrivateStatus());
                    values.put("migrate_status", record.getSyncMigrateStatus());
                    values.put("is_marklist_showing", record.getIsMarkListShowing());
                    builder.withValues(values);
                    mRecordOps.add(builder.build());
                    // Skipped for the last record; onRestore sends the final count once every
                    // other step has run.
                    if (mMaxCount != mCompletedCount) {
                        updateRestoreProgress(extras, mCompletedCount, mMaxCount);
                    }
                }
            } while (mCompletedCount < mMaxCount);
            // One batch for all records. A failure is only logged, and the later restore steps
            // still run.
            try {
                ContentResolver resolver = mContext.getContentResolver();
                resolver.applyBatch(DatabaseConstant.AUTHORITY, mRecordOps);
                resolver.notifyChange(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, null);
            } catch (Exception e) {
                DebugUtil.e(TAG, "onRestore batch insert recorder infro failed.", new Throwable(e.toString()));
            }
        }
    }

    private boolean isUUIDExist(String uuid) {
        // Returns true when a non-empty uuid matches any local record's uuid, ignoring case, e.g.
        // "ABC" matches a local "abc". The uuid map is built once from the cached local rows.
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        // Loads local rows on first use; with an empty table the query repeats on each call,
        // because an empty list triggers a reload.
        if (mLocalRecordList == null || mLocalRecordList.size() == 0) {
            mLocalRecordList = queryLocalRecorder();
        }
        if (mLocalRecordList != null && mLocalRecordList.size() != 0) {
            if (mLocalRecordUuidMap == null) {
                mLocalRecordUuidMap = new HashMap<>();
                mLocalRecordList.forEach(record -> mLocalRecordUuidMap.put(record.getUuid().toLowerCase(), record));
            }
            return mLocalRecordUuidMap.containsKey(uuid.toLowerCase());
        } else {
            return false;
        }
    }

    private boolean isUUIDExistAndDifferentPath(Record record) {
        // True only when the record's uuid, ignoring case, belongs to a local row whose _data
        // differs from the record's, ignoring case. The same uuid at the same path returns false.
        if (record == null || TextUtils.isEmpty(record.getUuid())) {
            return false;
        }
        if (mLocalRecordList == null || mLocalRecordList.size() == 0) {
            mLocalRecordList = queryLocalRecorder();
        }
        if (mLocalRecordList != null && mLocalRecordList.size() != 0) {
            if (mLocalRecordUuidMap == null) {
                mLocalRecordUuidMap = new HashMap<>();
                mLocalRecordList.forEach(r -> mLocalRecordUuidMap.put(r.getUuid().toLowerCase(), r));
            }
            Record localRecord = mLocalRecordUuidMap.get(record.getUuid().toLowerCase());
            if (localRecord != null && !record.getData().equalsIgnoreCase(localRecord.getData())) {
                DebugUtil.i(TAG, "isUUIDExist the uuid is exist need update uuid");
                return true;
            }
        }

        return false;
    }

    private List<Record> queryLocalRecorder() {
        // Stores the fresh list in mLocalRecordList as well as returning it. If the query throws,
        // the error is logged and the list stays empty. Each cursor row becomes Record(cursor, 2).
        ContentResolver resolver = mContext.getContentResolver();
        mLocalRecordList = new ArrayList<>();
        mLocalRecordList.clear();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    DatabaseConstant.getRecordProjection(), null, null, null);
        } catch (Exception e) {
            DebugUtil.e(TAG, "getMaxCount query recorder citys exception:" + e.toString());
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Record record = new Record(cursor, 2);
                mLocalRecordList.add(record);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return mLocalRecordList;
    }

    private Record getSameRecordFromLocalList(Record record) {
        // Returns the local row with the same concatenated relative path, or null. When two local
        // rows share that key, the later one in query order wins, because HashMap.put overwrites.
        if (mLocalRecordList == null || mLocalRecordList.size() == 0) {
            mLocalRecordList = queryLocalRecorder();
        }
        if (mLocalRecordList != null && mLocalRecordList.size() != 0) {
            if (mLocalRecordRelativePathMap == null) {
                mLocalRecordRelativePathMap = new HashMap<>();
                mLocalRecordList.forEach(r -> mLocalRecordRelativePathMap.put(r.getConcatRelativePath(), r));
            }
            return mLocalRecordRelativePathMap.get(record.getConcatRelativePath());
        }
        return null;
    }

    private void restoreConvertRecord() {
        // Restores convert rows from convert_record_backup.xml. Each entry updates the rows with
        // the same media_path if that path was already in the table, or inserts a new row, and all
        // of them are applied in one batch. It also collects text file paths and only_id values
        // for the next two steps.
        DebugUtil.i(TAG, "restoreConvertRecord start");
        String xmlContent = getXmlInfo(mConvertRecordRestoreXmlPath);
        if (xmlContent == null) {
            DebugUtil.e(TAG, "ConvertRecordRestoreXml content is null.");
            return;
        }
        if (mConvertTextFilePath.size() > 0) {
            mConvertTextFilePath.clear();
        }
        if (mConvertOnlyIds.size() > 0) {
            mConvertOnlyIds.clear();
        }
        mConvertRecordOps.clear();
        // Snapshot taken before the batch, so two backup entries with the same new media path both
        // become inserts. If the query fails, the set is null and every entry is inserted.
        mMediaPath = queryConvertRecordMediaPath(new String[]{"media_path"}, null, null);
        ArrayList<ConvertRecord> convertRecordArrayList
                = new ArrayList<>(ConvertRecordXmlParser.parse(xmlContent));
        for (ConvertRecord convertRecord : convertRecordArrayList) {
            boolean mediaPathIsExist = mMediaPath != null && mMediaPath.contains(convertRecord.getMediaPath());
            ContentProviderOperation.Builder builder;
            if (mediaPathIsExist) {
                // 如果数据库已经有当前分片的记录，则更新
                builder = ContentProviderOperation.newUpdate(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI)
                        .withSelection("media_path = ?",
                                new String[]{convertRecord.getMediaPath()});
            } else {
                // 数据库中不存在当前分片的记录，则插入。
                builder = ContentProviderOperation.newInsert(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI);
            }
            ContentValues values = new ContentValues();
            values.put("record_id", convertRecord.getRecordId());
            values.put("media_path", convertRecord.getMediaPath());
            values.put("convert_textfile_path", convertRecord.getConvertTextfilePath());
            // Queued for restoreConvertRecordFile only when non-empty, though the column is
            // written either way.
            if (!TextUtils.isEmpty(convertRecord.getConvertTextfilePath())) {
                mConvertTextFilePath.add(convertRecord.getConvertTextfilePath());
            }
            values.put("chunk_name", convertRecord.getChunkName());
            values.put("complete_status", convertRecord.getCompleteStatus());
            values.put("only_id", convertRecord.getOnlyId());
            // Queued for restoreUploadRecord, which deletes existing upload rows carrying these
            // ids.
            if (!TextUtils.isEmpty(convertRecord.getOnlyId())) {
                mConvertOnlyIds.add(convertRecord.getOnlyId());
            }
            values.put("version", convertRecord.getVersion());
            values.put("taskId", convertRecord.getTaskId());
            values.put("upload_request_id", convertRecord.getUploadRequestId());
            values.put("upload_key", convertRecord.getUploadKey());
            values.put("part_count", convertRecord.getPartCount());
            values.put("upload_status", convertRecord.getUploadStatus());
            values.put("convert_status", convertRecord.getConvertStatus());
            values.put("upload_all_url", convertRecord.getUploadAllUrl());
            values.put("history_role_name", convertRecord.getHistoryRoleName());
            values.put("server_plan_code", convertRecord.getServerPlanCode());
            values.put("can_show_speaker_role", convertRecord.getCanShowSpeakerRole());
            values.put("speaker_role_isshowing", convertRecord.getSpeakerRoleIsShowing());
            values.put("speaker_role_original_number", convertRecord.getSpeakerRoleOriginalNumber());
            values.put("speaker_role_has_firstshow", convertRecord.getSpeakerRoleHasFirstshow());
            builder.withValues(values);
            mConvertRecordOps.add(builder.build());

            DebugUtil.i(TAG, "restoreConvertRecord:" + convertRecord.toString());
        }

        // Failures are logged; the collected file paths and ids stay queued for the later steps.
        try {
            ContentResolver resolver = mContext.getContentResolver();
            resolver.applyBatch(DatabaseConstant.AUTHORITY, mConvertRecordOps);
            resolver.notifyChange(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI, null);
        } catch (Exception e) {
            DebugUtil.e(TAG, "onRestore batch insert or update convert record failed.", e);
        }
        DebugUtil.i(TAG, "restoreConvertRecord end");
    }

    private void restoreAmpFile() {
        // Copies each queued waveform file, using only its file name, from Recorder/amp to the app
        // files directory, overwriting. E.g. "/x/y/a.amp" is copied from
        // "<restore>/Recorder/amp/a.amp" to "<files>/a.amp". Copy results are only logged.
        DebugUtil.i(TAG, "restoreAmpFile start");
        File dest = mContext.getFilesDir();
        if (dest == null) {
            return;
        }
        String ampPathDir = LogUtil.appendPath(new StringBuilder().append(mRecorderRestorePath), File.separator, "amp");
        for (String item : mAmpFilePath) {
            if (!TextUtils.isEmpty(item)) {
                String srcName = FileUtils.getFileNameFromFullPath(item);
                String destName = LogUtil.appendPath(new StringBuilder().append(dest.getAbsolutePath()),
                        File.separator, srcName);
                String srcPath = LogUtil.joinPath(ampPathDir,
                        File.separator, srcName);
                boolean copySuc = MoveUtils.copyOverwriteFileForRestore(this, srcPath, destName);
                DebugUtil.i(TAG, "restoreAmpFile: " + "srcPath: " + FileUtils.getDisplayNameByPath(srcPath)
                        + ", destPath: " + FileUtils.getDisplayNameByPath(destName) + ", copySuc: " + copySuc);
            }
        }
        DebugUtil.i(TAG, "restoreAmpFile end");
    }

    private void restoreConvertRecordFile() {
        // Copies each convert text file by file name from Recorder/convert to
        // "<files>/convert/<name>", overwriting, then empties the queue so a rerun does not copy
        // them again.
        DebugUtil.i(TAG, "restoreConvertRecordFile start");
        File dest = mContext.getFilesDir();
        String convertPathDir = LogUtil.appendPath(new StringBuilder().append(mRecorderRestorePath), File.separator, "convert");
        for (String item : mConvertTextFilePath) {
            if (!TextUtils.isEmpty(item)) {
                String fileName = FileUtils.getFileNameFromFullPath(item);
                String srcName = LogUtil.appendPath(new StringBuilder(convertPathDir), File.separator, fileName);
                String destName = dest.getAbsolutePath()
                        + File.separator + "convert" + File.separator + fileName;
                boolean copySuc = MoveUtils.copyOverwriteFileForRestore(this, srcName, destName);
                DebugUtil.i(TAG, "restoreConvertRecordFile: " + "srcName: " + FileUtils.getDisplayNameByPath(srcName)
                        + ", destName: " + FileUtils.getDisplayNameByPath(destName) + ", copySuc: " + copySuc);
            }
        }
        mConvertTextFilePath.clear();
        DebugUtil.i(TAG, "restoreConvertRecordFile end");
    }

    private void restoreUploadRecord() {
        // Restores upload rows: existing rows sharing an only_id from the convert backup are
        // deleted first, then all parsed rows are inserted. It must run after
        // restoreConvertRecord, which fills mConvertOnlyIds. A missing file returns before any
        // delete.
        String xmlContent = getXmlInfo(mUploadRecordRestoreXmlPath);
        if (xmlContent == null) {
            DebugUtil.e(TAG, "ConvertRecordRestoreXml content is null.");
            return;
        }
        if (mConvertOnlyIds != null && mConvertOnlyIds.size() > 0) {
            for (String onlyId: mConvertOnlyIds) {
                int count = UploadDbUtil.INSTANCE.deleteByOnlyId(BaseApplication.getAppContext(), onlyId);
                DebugUtil.i(TAG, "restoreUploadRecord delete same onlyId upload records, input onlyId: " + onlyId + ", delete cnt: " + count);
            }
        }
        ArrayList uploadRecordArrayList = new ArrayList<>(new UploadRecordXmlParser().parse(xmlContent));
        int insertSucCount = UploadDbUtil.INSTANCE.insertUploadRecords(BaseApplication.getAppContext(), uploadRecordArrayList);
        DebugUtil.i(TAG, "insert upload size " + uploadRecordArrayList.size() + ", insertSuc cnt: " + insertSucCount);
    }

    private void scanRecordings() {
        // Scans the public recordings folder: Music/Recordings on Android Q or later, otherwise
        // Recordings at the external storage root. The scan starts only with read-audio
        // permission, but updateMediaRecordId runs either way. Without permission no callback
        // arrives, so it waits the full TIME_OUT.
        DebugUtil.i(TAG, "scanRecordings");
        File recordingsFolder;
        if (BaseUtil.isAndroidQOrLater()) {
            File musicFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            recordingsFolder = new File(musicFolder, "Recordings");
        } else {
            File externalStorage = Environment.getExternalStorageDirectory();
            recordingsFolder = new File(externalStorage, "Recordings");
        }

        String[] paths = new String[]{recordingsFolder.getAbsolutePath()};
        if (PermissionUtils.hasReadAudioPermission()) {
            MediaDataScanner.getInstance().mediaScanWithCallback(BaseApplication.getAppContext(), paths,
                    this::onScanCompleted);
        }
        updateMediaRecordId();
    }

    private void updateRestoreProgress(Bundle bundle, int completedCount, int maxCount) {
        // Writes both counts into the given bundle and forwards it to the host handler, if there
        // is one.
        ProgressHelper.putMaxCount(bundle, maxCount);
        ProgressHelper.putCompletedCount(bundle, completedCount);
        if (mBRPluginHandler != null) {
            mBRPluginHandler.updateProgress(bundle);
        }
    }

    private void updateMediaRecordId() {
        // Waits for the scan, then sets each convert row whose record_id is 0 or below to the
        // media id looked up by its media_path. It also pairs each keyword record id from the
        // backup with that new id and updates the keywords. Finally it broadcasts completion and
        // starts cloud or local sync.
        synchronized (mWaitObject) {
            try {
                // The flag is checked under the lock. notifyAll needs the same lock, so a callback
                // arriving now cannot be missed. A callback that came earlier skips the wait. An
                // interrupt is logged and the method carries on.
                if (!mScanFinished) {
                    mWaitObject.wait(TIME_OUT);
                }
            } catch (InterruptedException e) {
                DebugUtil.e(TAG, "updateMediaRecordId InterruptedException", e);
            }
        }

        // Only rows still lacking a valid record id (0 or below) are relinked; rows restored with
        // a real id are left alone.
        mMediaPath = queryConvertRecordMediaPath(new String[]{"media_path"},
                "record_id <= ? ", new String[]{String.valueOf(0)});
        if (mMediaPath != null) {
            for (String path : mMediaPath) {
                long id = MediaDBUtils.queryIdByData(path);
                DebugUtil.i(TAG, "update media name:" + FileUtils.getDisplayNameByPath(path) + " , mediaId:" + id);
                ContentProviderOperation.Builder builder = ContentProviderOperation.
                        newUpdate(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI).
                        withSelection("media_path = ?",
                        new String[]{path});
                ContentValues values = new ContentValues();
                values.put("record_id", id);
                builder.withValues(values);
                mUpdateMediaRecordIdOps.add(builder.build());
                Long oldId = mMediaMap.get(path);
                // Pairs are queued only when restoreKeyWord saw this path with a non-zero record
                // id, e.g. path P with old id 7 and media id 42 gives (7, 42).
                if (Objects.nonNull(oldId) && oldId != 0L) {
                    mUpdateKeyWordRecordIds.add(new Pair<>(oldId, id));
                }
            }

            try {
                ContentResolver resolver = mContext.getContentResolver();
                resolver.applyBatch(DatabaseConstant.AUTHORITY, mUpdateMediaRecordIdOps);
                resolver.notifyChange(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI, null);
                // Inside the same try, so if the convert batch throws, the keyword ids are not
                // updated.
                KeyWordDbUtils.INSTANCE.batchUpdateRecordId(mUpdateKeyWordRecordIds);
            } catch (Exception e) {
                DebugUtil.e(TAG, "updateMediaRecordId failed.", e);
            }
        } else {
            DebugUtil.i(TAG, "updateMediaRecordId mMediaPath is null");
        }
        // Broadcast is sent whether or not the relinking succeeded.
        notifyCenterSearchMoveComplete();
        Context appContext = BaseApplication.getAppContext();
        boolean noDuIsOpen = false;
        // Asks the CloudSync component whether sync is on through the action router. Interceptors
        // run first, and the first one returning true ends the call with whatever it put in
        // resultRef. Otherwise the action method is found by name and invoked, statically or on
        // the registered instance.
        if (CloudSync.Companion.isCloudSyncEnabled()) {
            // Ask the cloud sync component whether sync is switched on
            ActionRequest request = new ActionRequest(new ActionRequest.ActionDescriptor("CloudSync", "action_is_cloud_on"));
            Class actionClass = ClassRegistry.findClass(request.component);
            ObjectRef resultRef = new ObjectRef();
            ArrayList interceptors = new ArrayList<>();
            StringBuilders.prepareInterceptors(interceptors);
            ArrayList requestInterceptors = request.interceptors;
            Iterator iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors);
            boolean intercepted = false;
            while (iterator.hasNext()) {
                if (((ActionInterceptor) iterator.next()).intercept(request, resultRef)) {
                    intercepted = true;
                    break;
                }
            }
            if (!intercepted) {
                Method method = ReflectHelper.findMethod(actionClass, request.action);
                Object target = null;
                if (method == null) {
                    LogUtil.logMissingMethod("actionMethod is null ", request.component, ",action = ", request.action, "message");
                } else if (!Modifier.isStatic(method.getModifiers())
                        && (target = ComponentInstances.getInstance(request.component, actionClass)) == null) {
                    Logger2.warnNoInstance();
                } else {
                    try {
                        Object[] args = request.args;
                        Object result;
                        if (args != null) {
                            result = ReflectHelper.invoke(method, target, args);
                        } else {
                            result = method.invoke(target);
                        }
                        // Only a Boolean result is kept; any other result leaves resultRef empty.
                        if (result instanceof Boolean) {
                            resultRef.element = result;
                        }
                    } catch (IllegalAccessException e) {
                        Logger2.logError("StitchManager", "execute", e);
                    } catch (InvocationTargetException e) {
                        Logger2.logError("StitchManager", "execute", e);
                    } catch (Exception e) {
                        Logger2.logError("StitchManager", "execute", e);
                    }
                }
            }
            Boolean isCloudOn = (Boolean) resultRef.element;
            // A missing or non-Boolean answer counts as off, which leads to the local sync
            // schedule below.
            noDuIsOpen = isCloudOn != null ? isCloudOn : false;
        }
        // When sync is on, the stop action is sent with the app context as its argument before
        // triggerMediaDbSync; otherwise only RecordDataSyncHelper's runnable is scheduled.
        if(noDuIsOpen){
            if (CloudSync.Companion.isCloudSyncEnabled()) {
                // Stop the running cloud sync before the versions are cleared
                ActionRequest.ActionDescriptor descriptor = new ActionRequest.ActionDescriptor("CloudSync", "STOP_SYNC_FOR_CLEAR_VERSION");
                ActionRequest request = StringBuilders.newActionRequest(descriptor, new Object[]{appContext}, descriptor);
                Class actionClass = ClassRegistry.findClass(request.component);
                ObjectRef resultRef = new ObjectRef();
                ArrayList interceptors = new ArrayList<>();
                StringBuilders.prepareInterceptors(interceptors);
                ArrayList requestInterceptors = request.interceptors;
                Iterator iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors);
                boolean intercepted = false;
                while (iterator.hasNext()) {
                    if (((ActionInterceptor) iterator.next()).intercept(request, resultRef)) {
                        intercepted = true;
                        break;
                    }
                }
                if (!intercepted) {
                    Method method = ReflectHelper.findMethod(actionClass, request.action);
                    Object target = null;
                    if (method == null) {
                        LogUtil.logMissingMethod("actionMethod is null ", request.component, ",action = ", request.action, "message");
                    } else if (!Modifier.isStatic(method.getModifiers())
                            && (target = ComponentInstances.getInstance(request.component, actionClass)) == null) {
                        Logger2.warnNoInstance();
                    } else {
                        try {
                            Object[] args = request.args;
                            Object result;
                            if (args != null) {
                                result = ReflectHelper.invoke(method, target, args);
                            } else {
                                result = method.invoke(target);
                            }
                            if (result instanceof Void) {
                                resultRef.element = result;
                            }
                        } catch (IllegalAccessException e) {
                            Logger2.logError("StitchManager", "execute", e);
                        } catch (InvocationTargetException e) {
                            Logger2.logError("StitchManager", "execute", e);
                        } catch (Exception e) {
                            Logger2.logError("StitchManager", "execute", e);
                        }
                    }
                }
            }
            CloudSync.triggerMediaDbSync(appContext);
        }else {
            RecordDataSyncHelper.scheduleSyncRunnable();
        }
    }

    private int containMarkDataBean(MarkDataBean markDataBean) {
        // Returns RECORD_NEED_UPDATE when any local row has an equal picture file path, otherwise
        // RECORD_NEED_INSERT. It uses a linear scan over the lazily loaded local rows, which are
        // loaded again while the list is empty.
        if (mLocalMarkList == null || mLocalMarkList.size() == 0) {
            mLocalMarkList = DraviRiaDbUtils.INSTANCE.queryAllPictureMarks();
        }
        int result = RECORD_NEED_INSERT;
        if (mLocalMarkList != null && mLocalMarkList.size() != 0) {
            for (MarkDataBean markData : mLocalMarkList) {
                if (markDataBean.getPictureFilePath().equals(markData.getPictureFilePath())) {
                    result = RECORD_NEED_UPDATE;
                    break;
                }
            }
        }
        return result;
    }

    private HashSet<String> queryConvertRecordMediaPath(String[] projection, String selection, String[] selectionArgs) {
        // Collects the media_path column of the convert table into a set. It returns null when the
        // cursor is null or the query throws, an empty set when there are no rows, and an empty
        // set as well when the projection lacks media_path. The cursor is always closed in
        // finally.
        HashSet<String> mediaPathSet = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();
            cursor = resolver.query(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    projection, selection, selectionArgs, null);
            if (cursor != null) {
                mediaPathSet = new HashSet<>();
                int mediaPathIndex = cursor.getColumnIndex("media_path");
                while (cursor.moveToNext()) {
                    if (mediaPathIndex != -1) {
                        mediaPathSet.add(cursor.getString(mediaPathIndex));
                    }
                }
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "queryConvertRecordMediaPath failed.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaPathSet;
    }

    private void restoreDraviRia() {
        // Restores DraviRia rows from picture_mark.xml. Each entry's key id is a backup temp id.
        // It is mapped to that backup record's data path, then to the local key id for that path,
        // and an insert or update on picture_file_path is applied in one batch. The local lookup
        // needs restoreRecordData to have written the record rows first.
        DebugUtil.i(TAG, "restoreDraviRia start");
        String xmlContent = getXmlInfo(mDraviRiaRestoreXmlPath);
        if (xmlContent == null) {
            DebugUtil.e(TAG, "DraviRiaRestoreXml content is null.");
            return;
        }
        // This list is reused across runs, so it is cleared before this run's operations are
        // added.
        mUpdateMediaMarkDataBeanIdOps.clear();
        DraviRiaXmlParser xmlParser = new DraviRiaXmlParser();
        // 本地备分文件
        HashSet<MarkDataBean> markList = DraviRiaXmlParser.parse(xmlContent);
        // 解析出来的本地数据
        List<MarkDataBean> markDataBeanList = new ArrayList<>(markList);
        // tempId to data path of the backup records, e.g. tempId "5" with data "/a.mp3". A mark
        // with key id "5" then takes the local key id of "/a.mp3", say "12".
        Map<String, String> recordIdAndData = new HashMap<>();
        if (mRecordList != null && mRecordList.size() > 0) {
            mRecordList.forEach(record -> recordIdAndData.put(record.getTempId(), record.getData()));
        }
        for (MarkDataBean markDataBean : markDataBeanList) {
            if (!TextUtils.isEmpty(markDataBean.getPictureFilePath())) {
                // Queued before the key id checks, so a mark skipped below still has its file
                // copied.
                mDraviRiaPath.add(markDataBean.getPictureFilePath());
            }
            String data = recordIdAndData.get(markDataBean.getKeyId());
            if (!TextUtils.isEmpty(data)) {
                String keyId = RecorderDBUtil.getKeyIdByPath(data);
                if (keyId != null) {
                    markDataBean.setKeyId(keyId);
                }
            }
            // Marks with no key id after mapping get no row.
            if (TextUtils.isEmpty(markDataBean.getKeyId())) {
                continue;
            }
            ContentValues values = new ContentValues();
            ContentProviderOperation.Builder builder = null;
            int result = containMarkDataBean(markDataBean);
            switch (result) {
                case RECORD_NEED_INSERT:
                    builder = ContentProviderOperation.newInsert(DraviRiaDbUtils.INSTANCE.getDraviRiaUri());
                    break;
                case RECORD_NEED_UPDATE:
                    builder = ContentProviderOperation.newUpdate(DraviRiaDbUtils.INSTANCE.getDraviRiaUri()).
                            withSelection("picture_file_path  = ?",
                                    new String[]{markDataBean.getPictureFilePath()});
                    break;
                default:
                    break;
            }
            // Only codes other than insert or update leave the builder null; containMarkDataBean
            // returns just those two.
            if (builder == null) {
                continue;
            }

            values.put("key_id", markDataBean.getKeyId());
            values.put("time_in_mills", markDataBean.getTimeInMills());
            values.put("version", markDataBean.getVersion());
            values.put("default_no", markDataBean.getDefaultNo());
            values.put("mark_text", markDataBean.getMarkText());
            values.put("picture_file_path", markDataBean.getPictureFilePath());
            builder.withValues(values);
            mUpdateMediaMarkDataBeanIdOps.add(builder.build());
        }
        // A batch failure is logged, and restoreDraviRiaFile still copies the files.
        try {
            ContentResolver resolver = mContext.getContentResolver();
            resolver.applyBatch(DatabaseConstant.AUTHORITY, mUpdateMediaMarkDataBeanIdOps);
            resolver.notifyChange(DraviRiaDbUtils.INSTANCE.getDraviRiaUri(), null);
        } catch (Exception e) {
            DebugUtil.e(TAG, "onRestore batch insert or update picture mark failed.", e);
        }
        DebugUtil.i(TAG, "restoreDraviRia end");
    }

    private void restoreDraviRiaFile() {
        // Copies each queued relative path from Recorder/picture_mark to "<files>/picture_mark",
        // keeping subfolders, e.g. "p/a.png" lands at "<files>/picture_mark/p/a.png". An entry
        // whose source or destination resolves outside its folder, such as "../x", is skipped.
        DebugUtil.i(TAG, "restoreDraviRiaFile start");
        File dest = mContext.getFilesDir();
        String pathDir = LogUtil.appendPath(new StringBuilder().append(mRecorderRestorePath), File.separator, "picture_mark");
        for (String item : mDraviRiaPath) {
            if (!TextUtils.isEmpty(item)) {
                String srcName = LogUtil.appendPath(new StringBuilder(pathDir), File.separator, item);
                String destDir = dest.getAbsolutePath() + File.separator + "picture_mark";
                String destName = destDir + File.separator + item;
                if (!isInsideFolder(srcName, pathDir) || !isInsideFolder(destName, destDir)) {
                    DebugUtil.e(TAG, "restoreDraviRiaFile: skip invalid path " + FileUtils.getDisplayNameByPath(item));
                    continue;
                }
                boolean copySuc = MoveUtils.copyOverwriteFileForRestore(this, srcName, destName);
                DebugUtil.i(TAG, "restoreDraviRiaFile: " + "srcName: " + FileUtils.getDisplayNameByPath(srcName)
                        + ", destName: " + FileUtils.getDisplayNameByPath(destName) + ", copySuc: " + copySuc);
            }
        }
        DebugUtil.i(TAG, "restoreDraviRiaFile end");
    }

    private static boolean isInsideFolder(String path, String folder) {
        // Compares canonical paths with a trailing separator on the folder, so "/a/bc" is not
        // inside "/a/b" and the folder itself returns false. If resolution throws an IOException,
        // the answer is false.
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void onScanCompleted(String path, Uri uri) {
        // Scanner callback, possibly on another thread. It sets the flag before notifying, so a
        // waiter that times out or wakes sees the scan as finished.
        DebugUtil.i(TAG, "onScanCompleted" + " name:" + FileUtils.getDisplayNameByPath(path)
                + "uri: " + uri + ", threadId: " + Thread.currentThread());
        mScanFinished = true;
        synchronized (mWaitObject) {
            mWaitObject.notifyAll();
        }
    }

    private String getXmlInfo(String path) {
        // Reads the whole file in DEFAULT_BUFFER_SIZE chunks through a descriptor from
        // getFileDescriptor and decodes it as UTF-8. It returns null when no descriptor is
        // returned or the read fails with IO, null-pointer or index errors. The stream is closed
        // in finally either way.
        InputStream inputStream = null;
        try {
            FileDescriptor fileDescriptor = getFileDescriptor(path, ParcelFileDescriptor.MODE_READ_ONLY);
            if (fileDescriptor == null) {
                return null;
            }
            inputStream = new FileInputStream(fileDescriptor);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
            int r = 0;
            while (true) {
                r = inputStream.read(buf, 0, DEFAULT_BUFFER_SIZE);
                if (r == -1) {
                    break;
                }
                bos.write(buf, 0, r);
            }
            return bos.toString("utf-8");
        } catch (IOException e) {
            DebugUtil.e(TAG, "getXmlInfo e=" + e);
        } catch (NullPointerException e) {
            DebugUtil.e(TAG, "getXmlInfo e=" + e);
        } catch (IndexOutOfBoundsException e) {
            DebugUtil.e(TAG, "getXmlInfo e=" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DebugUtil.e(TAG, "getXmlInfo close e=" + e);
                }
            }
        }
        return null;
    }

    private void notifyCenterSearchMoveComplete() {
        // Tells local listeners that the restore finished; it is sent from updateMediaRecordId
        // after the relinking.
        Intent intent = new Intent(LOCAL_ACTION_MOVE_RESTORE_COMPLETED);
        BaseUtil.sendLocalBroadcast(mContext, intent);
    }

    private void restoreKeyWord() {
        // Groups the parsed keywords by record id and stores each group under that id. It also
        // maps the group's first media path to the id, so updateMediaRecordId can later move the
        // group to the new media id. An empty or missing file returns early.
        String xmlContent = getXmlInfo(mKeyWordRestoreXmlPath);
        if (TextUtils.isEmpty(xmlContent)) {
            DebugUtil.e(TAG, "restoreKeyWord KeyWordRestoreXmlPath content is null.");
            return;
        }
        KeyWordParser xmlParser = new KeyWordParser();
        List<KeyWord> keyWordList = new ArrayList<>(xmlParser.parse(xmlContent));
        DebugUtil.e(TAG, "restoreKeyWord size:" + keyWordList.size());
        Map<Long, List<KeyWord>> groupByRecordId = keyWordList.stream().
                collect(Collectors.groupingBy(KeyWord::getRecordId));
        groupByRecordId.forEach(new BiConsumer<Long, List<KeyWord>>() {
            @Override
            public void accept(Long recordId, List<KeyWord> keyWords) {
                // Only the first keyword's media path is recorded, so all keywords in a group are
                // taken to share one path.
                if (keyWords.isEmpty()) {
                    return;
                }
                String path = keyWords.get(0).getMediaPath();
                mMediaMap.put(path, recordId);
                KeyWordDbUtils.INSTANCE.addKeyWords(keyWords, recordId);
            }
        });
        DebugUtil.e(TAG, "restoreKeyWord mediaMap:" + mMediaMap);
    }

    private void restoreSharedPreferenceData() {
        // Parses sharedPreference.xml and logs how many entries the parser returned; an empty or
        // missing file returns early with a debug log.
        String xmlContent = getXmlInfo(mSharedPreferenceXmlPath);
        if (TextUtils.isEmpty(xmlContent)) {
            DebugUtil.d(TAG, "restoreSharedPreferenceData content is null.");
            return;
        }
        SharedPreferenceParser parser = new SharedPreferenceParser();
        HashSet<?> resultMap = parser.parse(xmlContent);
        StringBuilders.logResult("restoreSharedPreferenceData end,contentSize=", resultMap.size(),
                TAG);
    }
}
