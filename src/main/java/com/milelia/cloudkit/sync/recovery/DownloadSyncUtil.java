/*
 * Applies metadata records pulled from the cloud during recovery to the local recorder database
 * and the media store. Each record's JSON fields are parsed into a Record and routed by its system
 * status: status 0 runs a fixed three-step update (clear path collisions with local files,
 * reconcile rows with the same global id, then update or insert rows), while statuses 1 and 2 run
 * the delete path. One RecordFileChangeNotify per batch collects the record types whose files
 * changed and is broadcast once after the loop. The batch stops early on a manual stop or when
 * cloud sync is off. RecoverableSecurityException from media-store renames and deletes reaches the
 * caller instead of being swallowed.
 */
package com.milelia.cloudkit.sync.recovery;

import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataFileInfo;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.milelia.cloudkit.sync.CloudSyncAgent;
import com.milelia.cloudkit.sync.bean.CloudRecordField;
import com.milelia.cloudkit.tipstatus.TipStatusManager;
import com.milelia.cloudkit.utils.PathUtil;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.base.utils.MediaDataScanner;
import com.renlano.common.buryingpoint.CloudStaticsUtil;
import com.renlano.common.databean.Record;
import com.renlano.common.db.CloudSyncRecorderDbUtil;
import com.renlano.common.db.ConvertDeleteUtil;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.db.NoteDbUtils;
import com.renlano.common.db.RecorderDBUtil;
import com.renlano.common.utils.RecordFileChangeNotify;
import com.renlano.common.utils.RecordModeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @NAME: DownloadSyncUtil
 * @DESCRIPTION: 从服务器回流同步的工具类
 */
public class DownloadSyncUtil {
    private static final String TAG = "DownloadSyncUtil";
    /**
     * Maximum number of path values bound into one IN query in updateExistFilePathData. For
     * example, 1200 cloud records are looked up as pages of 500, 500 and 200, which keeps each
     * query's placeholder count bounded.
     */
    private static final int PAGE_SIZE_500 = 500;

    /**
     * 处理从服务器解析下来的webrecord集合
     *
     * @return 是否处理完全部数据
     */
    public static boolean onServerDataSuccessForRecover(Context context, CloudRecoveryRequestSource requestSource, List<CloudMetaDataRecord> webRecords) throws Exception {
        // Returns true when the list is null or empty, or when the loop visits every record.
        // Returns false only when the stop check cuts the loop short. Records handled before that
        // point stay applied.
        CloudStaticsUtil.addCloudLog(TAG, "onServerDataSuccessForRecover,requestSource=" + requestSource.getType() + ",dataSize=" + (webRecords == null ? 0 : webRecords.size()));
        //否则更新或者删除
        if (webRecords != null && webRecords.size() > 0) {
            // A single Gson instance is reused by toRecord for every record in the batch.
            Gson gson = new Gson();
            // Shared by every handler call in this batch. Handlers mark changed record types on
            // it, and the single broadcast after the loop reports all of them together.
            RecordFileChangeNotify recordFileChangeNotify = new RecordFileChangeNotify();
            boolean finished = true;
            for (CloudMetaDataRecord cloudMetaDataRecord : webRecords) {
                // Checked before each record rather than once per batch, so a stop or cloud
                // switch-off takes effect between records.
                if (CloudSyncAgent.getInstance().isManualStop() || !TipStatusManager.isCloudOn()) {
                    // 云服务关闭，提前退出
                    CloudStaticsUtil.addCloudLog(TAG, "onServerDataSuccessForRecover, end by stop or cloud off");
                    finished = false;
                    break;
                }
                // toRecord returns null when parsing throws or the fields parse to nothing. Such a
                // record is logged and skipped without ending the batch.
                Record webRecord = toRecord(gson, cloudMetaDataRecord);
                if (webRecord == null) {
                    DebugUtil.e(TAG, "onServerAddOrUpdateForRecover : to record null ");
                    continue;
                }
                // Records without a server id are skipped here. The delete path looks up local
                // rows by global id, and the update path keys its maps by it.
                if (TextUtils.isEmpty(webRecord.getGlobalId())) {
                    continue;
                }
                // Per the branch comments, 0 is a live record, 1 was deleted in the cloud, and 2
                // was moved to the cloud recycle bin. Any other status is only logged, and the
                // loop moves on.
                switch (cloudMetaDataRecord.getSysStatus()) {
                    case 0: {
                        //正常数据，直接更新或者添加
                        DebugUtil.i(TAG, "update records: \n" + webRecord + "\n packet: " + cloudMetaDataRecord, true);
                        CloudStaticsUtil.addCloudLog(TAG, "onServerDataSuccessForRecover,SYS_STATUS_NORMAL," + webRecord.getDisplayName() + ", sysRecordId=" + webRecord.getGlobalId());
                        List<Record> updateData = new ArrayList<>();
                        updateData.add(webRecord);
                        // Each record is wrapped in a one-element list, so the list-based helpers
                        // apply the three update steps to this record alone before the next record
                        // is read.
                        processDownloadSyncUpdateMegaData(context, requestSource, updateData, recordFileChangeNotify);
                        break;
                    }
                    case 1: {
                        //云端已删除
                        DebugUtil.i(TAG, "delete records: \n" + webRecord + "\n packet: " + cloudMetaDataRecord, true);
                        List<Record> deleteData = new ArrayList<>();
                        deleteData.add(webRecord);
                        // The boolean marks a permanent cloud deletion (true). Case 2 passes false
                        // for a recycle-bin deletion.
                        processDownloadSyncDeleteMegaData(context, requestSource, deleteData, true, recordFileChangeNotify);
                        break;
                    }
                    case 2: {
                        //云端删除到回收站
                        DebugUtil.i(TAG, "delete records to recycle: \n" + webRecord + "\n packet: " + cloudMetaDataRecord, true);
                        List<Record> deleteData = new ArrayList<>();
                        deleteData.add(webRecord);
                        processDownloadSyncDeleteMegaData(context, requestSource, deleteData, false, recordFileChangeNotify);
                        break;
                    }
                    default: {
                        DebugUtil.i(TAG, "unknown type \n" + cloudMetaDataRecord.getSysStatus() + "\n packet: " + cloudMetaDataRecord, true);
                        CloudStaticsUtil.addCloudLog(TAG, "onServerDataSuccessForRecover,otherStatus=" + cloudMetaDataRecord.getSysStatus());
                        break;
                    }
                }
            }
            // Sent even when the loop stopped early, so the records applied before the stop are
            // still announced.
            recordFileChangeNotify.notifyBySendBroadcast(context);
            return finished;
        }
        return true;
    }

    /**
     * 历史数据同步更新
     */
    private static void processDownloadSyncUpdateMegaData(Context context, CloudRecoveryRequestSource requestSource, List<Record> updateData, RecordFileChangeNotify recordFileChangeNotify) throws Exception {
        //1、真实文件移动，更新真实文件路径
        updateExistFilePathData(context, updateData);
        //2、处理本地已存在相同globalId的数据
        updateExistSameGlobalIdData(context, updateData, recordFileChangeNotify);
        //3、拉取更新
        processDownloadUpdate(context, updateData, recordFileChangeNotify);

    }

    /**
     * 历史数据同步删除
     */
    private static void processDownloadSyncDeleteMegaData(Context context, CloudRecoveryRequestSource requestSource, List<Record> deleteData, boolean deleteFromCloudRecycler, RecordFileChangeNotify recordFileChangeNotify) throws Exception {
        //1、拉取删除
        processDownloadDelete(context, requestSource, deleteData, deleteFromCloudRecycler, recordFileChangeNotify);
    }

    /**
     * 历史数据同步更新和删除
     */
    private static void processDownloadSyncMegaData(Context context, CloudRecoveryRequestSource requestSource, List<Record> updateData, List<Record> deleteDataRecycle, List<Record> deleteData) throws Exception {
        // Runs the same update pipeline for whole pre-split lists, followed by recycle-bin
        // deletions and then permanent deletions, and logs the elapsed time. updateData must be
        // non-null, because its size and contents are logged before any null check.
        long currentTime = System.currentTimeMillis();
        RecordFileChangeNotify recordFileChangeNotify = new RecordFileChangeNotify();
        DebugUtil.d(TAG, "syncDataDownload :update size: " + updateData.size() + "---" + Arrays.toString(updateData.toArray()), true);

        //1、真实文件移动，更新真实文件路径
        updateExistFilePathData(context, updateData);
        //2、处理本地已存在相同globalId的数据
        updateExistSameGlobalIdData(context, updateData, recordFileChangeNotify);
        //3、拉取更新
        processDownloadUpdate(context, updateData, recordFileChangeNotify);
        //4、拉取删除
        processDownloadDelete(context, requestSource, deleteDataRecycle, false, recordFileChangeNotify);
        processDownloadDelete(context, requestSource, deleteData, true, recordFileChangeNotify);

        // One broadcast covers every change flag set by the update and delete steps above.
        recordFileChangeNotify.notifyBySendBroadcast(context);
        DebugUtil.d(TAG, "syncDataDownload, end. cost time=" + (System.currentTimeMillis() - currentTime), true);
    }

    /**
     * 真实文件更新 本地名字和网络名字一样
     */
    private static void updateExistFilePathData(Context context, List<Record> webRecords) throws RecoverableSecurityException {
        // Handles cloud records whose relative path plus display name already names a local file.
        // A local file that was never uploaded and differs from the cloud copy is renamed to a
        // conflict name, and a cloud metadata row is inserted for the cloud record. A second pass
        // does the same for media-store files that have no recorder row at that path.
        long refactorStartTime = System.currentTimeMillis();
        //拼接后的路径，即相对路径+displayname
        List<String> concatLocalPath = new ArrayList<>();
        List<String> concatWebPath = new ArrayList<>();


        // Keyed by the concatenated path. When two cloud records share a path, the later one wins.
        // Matched entries are removed below, so the entries left afterwards are cloud records with
        // no recorder row at that path.
        Map<String, Record> webPathRecordMap = new HashMap<>();

        if (webRecords != null) {
            for (Record webRecord : webRecords) {
                concatLocalPath.add(webRecord.getConcatRelativePath());
                webPathRecordMap.put(webRecord.getConcatRelativePath(), webRecord);
                concatWebPath.add(generateNewPathForWebRecord(context, webRecord));
            }
        }

        //没有待处理的记录
        if (concatLocalPath.size() == 0) {
            return;
        }

        //db批量查询
        List<Record> recordsInDbList = new ArrayList<>();
        int dataCount = 0;
        boolean successGetBatchData = true;
        // Pages are taken by index until an empty or null page comes back. Each page becomes one
        // database query.
        List<String> searchPathList = BaseUtil.getPageItems(concatLocalPath, 0, PAGE_SIZE_500);
        for (int page = 0; searchPathList != null && !searchPathList.isEmpty(); page++) {
            dataCount += searchPathList.size();
            // The where clause compares the SQL concatenation relative_path || display_name with
            // this page's values, which are bound through selectionArgs. It therefore matches the
            // same form that getConcatRelativePath produces.
            StringBuilder whereBuilder = MediaDBUtils.getWhereForInKeyword(searchPathList.size(), "relative_path || display_name");
            String[] selectionArgs = new String[searchPathList.size()];
            searchPathList.toArray(selectionArgs);
            List<Record> dbBatchData = RecorderDBUtil.getRecordData(context, null, whereBuilder.toString(), selectionArgs, null);
            if (dbBatchData != null && !dbBatchData.isEmpty()) {
                recordsInDbList.addAll(dbBatchData);
            }
            searchPathList = BaseUtil.getPageItems(concatLocalPath, page + 1, PAGE_SIZE_500);
        }
        // The result is used only in the log line below.
        successGetBatchData = dataCount == concatLocalPath.size();
        DebugUtil.i(TAG, "updateExistFilePathData, refactor_db_batch count=" + dataCount + ", sucessful=" + successGetBatchData + ",recordsInDbList.size " + recordsInDbList.size(), true);

        //db数据清单处理
        if (!recordsInDbList.isEmpty()) {
            //数据库中存在该路径+文件名也在拉取列表中
            for (Record recordDb : recordsInDbList) {
                // remove rather than get takes the matched path out of the map, so the leftover
                // loop skips it. If two database rows share a path, the second gets null and is
                // ignored.
                Record recordWeb = webPathRecordMap.remove(recordDb.getConcatRelativePath());
                boolean renameFlag = false;//重命名标识
                //如果本地路径已经存在，当文件大小不同，
                if (!recordDb.hasGlobalId() && recordWeb != null) {//本地没有globalid 证明不是曾经上传过的文件
                    long dbFileSize = recordDb.getFileSize();
                    recordDb.checkMd5();
                    // A difference in either size or MD5 means the local file may be a different
                    // recording that sits under the cloud record's name.
                    if (dbFileSize != recordWeb.getFileSize() || !recordDb.sameMD5(recordWeb)) {
                        DebugUtil.v(TAG, "updateExistFilePathData, db name=" + recordDb.getDisplayName()
                                + "\n fileSize from db: " + recordDb.getFileSize() + ", fileSize from net: " + recordWeb.getFileSize()
                                + "\n md5 from db: " + recordDb.getMD5() + ", md5 from net: " + recordWeb.getMD5(), true);
                        Uri dbRecordMediaUri = MediaDBUtils.getMediaUriForRecord(recordDb);
                        if (dbRecordMediaUri != null) {
                            // The size is read through the media-store URI instead of the row,
                            // because the row's size can be stale.
                            long realFileSize = FileUtils.getFileSize(dbRecordMediaUri);
                            if (realFileSize == recordWeb.getFileSize() && recordDb.sameMD5(recordWeb)) {//跟云端一样，可能mediaprovider没更新而已
                                DebugUtil.v(TAG, "updateExistFilePathData: md5 is same,  update realFileSize ", true);
                                // Only the stored size and MD5 are refreshed. continue skips the
                                // rename and the metadata insert for this row.
                                RecorderDBUtil.getInstance(context).updateRealFileSizeOrMd5(recordDb, realFileSize, recordDb.mMD5);
                                continue;
                            }
                            //重命名本地db已经存在文件
                            String newName = PathUtil.getNewNameForSyncRecordConflict(recordDb);
                            // The local file gets a conflict name from PathUtil, which frees the
                            // original name for the cloud copy. A positive count means the media
                            // store applied the rename, and only then is the recorder row's
                            // display name changed.
                            int renameCount = MediaDBUtils.rename(dbRecordMediaUri, newName);
                            if (renameCount > 0) {
                                renameFlag = true;
                            }

                            if (renameFlag) {
                                RecorderDBUtil.getInstance(context).updateDisplayNameByRecordId(String.valueOf(recordDb.getId()),
                                        newName, recordDb.getRecordType(), true);
                            }
                            // This runs whether or not the rename succeeded.
                            boolean insertCloudMetadata = CloudSyncRecorderDbUtil.insertCloudMetadataForLocallyExistsFile(recordWeb);
                            DebugUtil.i(TAG, "renameLocalFile = " + renameFlag + " insertCloudMetadata, result = " + insertCloudMetadata, true);
                            CloudStaticsUtil.addCloudLog(TAG, "updateExistFilePathData,insert cloud " + recordWeb.getDisplayName() + ",result=" + insertCloudMetadata
                                    + ",localFile rename to " + newName + " result=" + renameFlag);
                        }
                    }
                }
            }
        }

        //剩下的是数据库中未找到相同路径的云端记录
        for (Record recordWebLeft : webPathRecordMap.values()) {
            // These cloud records had no recorder row at their path, but a media-store file may
            // still exist there. It is handled only if a recorder row is found for that URI and
            // the file size differs from the cloud size. MD5 is not compared in this pass.
            Uri renameMediaUri = MediaDBUtils.getMediaUriForRecord(recordWebLeft);
            if (renameMediaUri != null) {
                Record sameLocalFileRecord = RecorderDBUtil.getInstance(context).getRecordFromDBbyMediaUri(renameMediaUri);
                long realFileSize = FileUtils.getFileSize(renameMediaUri);
                if (sameLocalFileRecord != null && realFileSize != (recordWebLeft.getFileSize())) {
                    //重命名本地已经存在的云端下发的名字的文件
                    String oldLocalFileNewName = PathUtil.getNewNameForSyncRecordConflict(sameLocalFileRecord);

                    // The conflicting local file is renamed away. On success it is registered
                    // again in the recorder database under its new name, with the record type
                    // derived from its old row.
                    int renameCount = MediaDBUtils.rename(renameMediaUri, oldLocalFileNewName);
                    if (renameCount > 0) {
                        CloudStaticsUtil.addCloudLog(TAG, "updateExistFilePathData,insertOrUpdateNewRecord, " + oldLocalFileNewName + ",origin name="
                                + sameLocalFileRecord.getDisplayName());
                        RecorderDBUtil.getInstance(context).insertOrUpdateNewRecord(renameMediaUri, null, null, RecordModeUtil.getRecordTypeForMediaRecord(sameLocalFileRecord), true);
                    }

                    DebugUtil.v(TAG, "updateExistFilePathData, db name=" + recordWebLeft.getDisplayName() + "renameLocalFile " + renameCount
                            + "\n fileSize from real file size : " + realFileSize + ", fileSize from net: " + recordWebLeft.getFileSize(), true);

                    // Inserted regardless of the rename count, as in the matched-path branch
                    // above.
                    boolean insertCloudMetadata = CloudSyncRecorderDbUtil.insertCloudMetadataForLocallyExistsFile(recordWebLeft);
                    DebugUtil.i(TAG, "not in sync db" + recordWebLeft.toString() + " , result = " + insertCloudMetadata, true);
                    CloudStaticsUtil.addCloudLog(TAG, "updateExistFilePathData, insert cloud record " + insertCloudMetadata + "-" + recordWebLeft.getDisplayName());
                }
            }
        }


        long refactorEndTime = System.currentTimeMillis();
        DebugUtil.i(TAG, "updateExistFilePathData, end. cost time=" + (refactorEndTime - refactorStartTime), true);
    }

    /**
     * @NAME: updateExistSameGlobalIdData
     * @DESCRIPTION: 处理本地数据库中已存在相同globalId的记录
     */
    private static void updateExistSameGlobalIdData(Context context, List<Record> webRecords, RecordFileChangeNotify recordFileChangeNotify) throws RecoverableSecurityException {
        // Finds recorder rows that already carry one of the incoming global ids. Rows are acted on
        // only when the cloud version and the path both differ. Encrypted local rows are deleted.
        // Dirty rows whose file matches the cloud size are marked to upload again. Clean rows with
        // the same size and MD5 are renamed to the cloud name.
        long refactorStartTime = System.currentTimeMillis();

        List<Record> dataList = new ArrayList<>();
        if (webRecords != null && !webRecords.isEmpty()) {
            dataList.addAll(webRecords);
        }

        //没有待处理的记录
        if (dataList.size() == 0) {
            return;
        }


        // Maps global id to cloud record for pairing with the query results. A repeated global id
        // keeps the last record.
        Map<String, Record> uuidWebRecordMap = new HashMap<>();

        StringBuilder whereBuilder = new StringBuilder("global_id IN (");
        List<String> globalIdArgs = new ArrayList<>();
        Iterator<Record> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            Record webRecord = iterator.next();
            whereBuilder.append("?").append(",");
            // One placeholder and one bound argument are added per record, in the same order, so
            // placeholders and arguments stay aligned. This query is not paged.
            globalIdArgs.add(String.valueOf(webRecord.getGlobalId()));
            uuidWebRecordMap.put(webRecord.getGlobalId(), webRecord);
        }

        // Drops the trailing comma. For example, three records give "global_id IN (?,?,?" and,
        // after the closing parenthesis, "global_id IN (?,?,?)".
        if (whereBuilder.lastIndexOf(",") == whereBuilder.length() - 1) {
            whereBuilder.deleteCharAt(whereBuilder.length() - 1);
        }
        whereBuilder.append(")");

        Record recordDb;
        try {
            List<Record> dbData = RecorderDBUtil.getRecordData(context, null, whereBuilder.toString(),
                    globalIdArgs.toArray(new String[0]), null);
            //db数据清单处理
            if (dbData != null && !dbData.isEmpty()) {
                DebugUtil.i(TAG, "updateExistSameGlobalIdData: same globalid in local db : " + dbData.size(), true);
                for (int i = 0; i < dbData.size(); i++) {
                    recordDb = dbData.get(i);
                    Record recordWeb = uuidWebRecordMap.get(recordDb.getGlobalId());
                    // Both the version and the path must differ. A row with the same version, or
                    // with the same path under a new version, only reaches the log in the else
                    // branch.
                    if (!recordWeb.sameSysVersion(recordDb) && !recordDb.getConcatRelativePath().equalsIgnoreCase(recordWeb.getConcatRelativePath())) {//相同globalId下，云端和本地的版本号及路径均不相同
                        DebugUtil.d(TAG, "updateExistSameGlobalIdData, local db : " + recordDb.getDisplayName() + "from cloud: "
                                + recordWeb.getDisplayName() + ", globalid: " + recordDb.getGlobalId(), true);

                        // Per the inline comment, private status 1 marks an encrypted local
                        // record. Its row is deleted by _ID, and its file is not touched here.
                        if (recordDb.getSyncPrivateStatus() == 1) {//本地是加密文件记录，直接删除db
                            DebugUtil.i(TAG, "updateExistSameGlobalIdData,local record is  RECORD_PRIVETE_ENCRYPT");
                            int deleteLocalRecodDb = RecorderDBUtil.deleteRecordData(context, BaseColumns._ID + " = ?",
                                    new String[]{String.valueOf(recordDb.getId())});
                            CloudStaticsUtil.addCloudLog(TAG, "updateExistSameGlobalIdData,"
                                    + "local record is encrypted, delete local " + recordDb.getDisplayName() + ",deleteCount=" + deleteLocalRecodDb);
                        } else {
                            // A dirty row is marked for upload only when its file exists and its
                            // size equals the cloud size. A dirty row with a different size is
                            // left unchanged.
                            if (recordDb.isDirty()) {//如果本地数据为dirty数据，按照size去重
                                if (recordDb.fileExistAndCheckSize() && recordDb.sameFileSize(recordWeb)) {

                                    boolean update = CloudSyncRecorderDbUtil.markAsWaitingToUploadForUpdateById(recordDb.getId(), true, true);
                                    DebugUtil.d(TAG, "updateExistSameGlobalIdData, markAsWaitingToUploadForUpdateById : " + recordDb.getId(), true);

                                    CloudStaticsUtil.addCloudLog(TAG, "updateExistSameGlobalIdData,"
                                            + "recordDb is dirty,same size with cloud,mark local record"
                                            + " to new data, " + recordDb.getDisplayName() + ", result=" + update);
                                }

                            } else {
                                //文件大小和md5相同但路径不同时，本地文件重命名为云端的名字
                                boolean sameRelativePath = recordDb.getConcatRelativePath().equalsIgnoreCase(recordWeb.getConcatRelativePath());
                                // Equal size and MD5 show that the local file holds the same
                                // content, so it is moved to the cloud name instead of being
                                // downloaded as a duplicate.
                                if (recordDb.fileExistAndCheckSize() && recordDb.sameFileSize(recordWeb) && recordDb.sameMD5(recordWeb) && !sameRelativePath) {
                                    CloudStaticsUtil.addCloudLog(TAG, "updateExistSameGlobalIdData,local record not dirty, but different path");
                                    renameLocalFileWhenSameRecord(context, recordDb, recordWeb, recordFileChangeNotify);
                                }
                            }
                        }

                    } else {
                        DebugUtil.i(TAG, "updateExistSameGlobalIdData: same sysVersion : " + recordWeb.getSysVersion(), true);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed except SecurityException, which also covers
            // RecoverableSecurityException. That one is rethrown so the permission failure reaches
            // the caller and ends the batch.
            DebugUtil.e(TAG, "updateExistSameGlobalIdData error.", e);
            if (e instanceof SecurityException) {
                throw e;
            }
        }

        long refactorEndTime = System.currentTimeMillis();
        DebugUtil.d(TAG, "updateExistSameMD5Data, end. cost time=" + (refactorEndTime - refactorStartTime), true);
    }


    //有指定路径生成规则，方便共享方法使用
    private static String generateNewPathForWebRecord(Context context, Record webRecord) {
        // Builds the absolute local path as the phone storage root, a separator, then the relative
        // path and display name. For example, root R and concatenated path Music/a.mp3 give
        // R/Music/a.mp3.
        return BaseUtil.getPhoneStorageDir(context) + File.separator + webRecord.getConcatRelativePath();
    }


    /**
     * Asks the media store to scan one path. When the scan callback fires, the record type is
     * flagged again and a broadcast is sent from inside the callback, separately from the batch
     * broadcast.
     */
    private static void scanMedia(final Context context, final String filePath, final int updatedRecordType, final RecordFileChangeNotify recordFileChangeNotify) {
        MediaDataScanner.getInstance().mediaScanWithCallback(context,
                new String[]{filePath}, (path, uri) -> {
                    recordFileChangeNotify.setFileChanged(updatedRecordType);
                    recordFileChangeNotify.notifyBySendBroadcast(context);
                });
    }

    /**
     * Parses the fields JSON into CloudRecordField and converts it to a Record. It then overlays
     * the server record id as global id and the server version, and takes the cloud id of only the
     * first file info as file id. Any exception is logged with the raw fields and turned into a
     * null result.
     */
    private static Record toRecord(Gson gson, CloudMetaDataRecord cloudMetaDataRecord) {
        Record result = null;
        try {
            CloudRecordField cloudRecordField = gson.fromJson(cloudMetaDataRecord.getFields(), CloudRecordField.class);
            if (cloudRecordField != null) {
                result = cloudRecordField.toRecord();
                result.setGlobalId(cloudMetaDataRecord.getSysRecordId());
                result.setSysVersion(cloudMetaDataRecord.getSysVersion());
                List<CloudMetaDataFileInfo> fileInfoList = cloudMetaDataRecord.getFileInfos();
                if (fileInfoList != null && fileInfoList.size() > 0) {
                    result.setFileId(fileInfoList.get(0).getOcloudId());
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "to record error " + e + "\n cloudMetaDataRecord: " + cloudMetaDataRecord);
            CloudStaticsUtil.addCloudLog(TAG, "toRecord,error,data=" + cloudMetaDataRecord.getFields() + ",error=" + e.getMessage());
            return null;
        }
        return result;
    }


    /**
     * 云端新增或更新的数据写入本地数据库
     */
    private static void processDownloadUpdate(Context context, List<Record> webAddOrUpdateRecords, RecordFileChangeNotify recordFileChangeNotify) throws RecoverableSecurityException {
        // For each cloud record: set sync type 1 and its storage path, and choose a download
        // status from whether the file is already on disk. Then update recorder rows with the same
        // path and MD5. Last, let checkUpdateUUidRecord handle a row with the same uuid, and
        // insert a new row only when it returns false. Any exception aborts the remaining records.
        DebugUtil.i(TAG, "processDownloadUpdate, updateData=" + (webAddOrUpdateRecords == null ? null : webAddOrUpdateRecords.size()), true);
        if (webAddOrUpdateRecords == null || webAddOrUpdateRecords.isEmpty()) {
            return;
        }

        List<Record> dbData;
        Record recordCloud, recordDb;
        Iterator<Record> iterator = webAddOrUpdateRecords.iterator();
        while (iterator.hasNext()) {
            recordCloud = iterator.next();
            // Built before setData, so the query uses the concatenated relative path and the cloud
            // MD5, not the absolute path.
            String[] params = new String[]{recordCloud.getConcatRelativePath(), recordCloud.getMD5()};
            recordCloud.setSyncType(1);
            String newPath = generateNewPathForWebRecord(context, recordCloud);
            recordCloud.setData(newPath);
            // Runs after setData, so the record already carries its storage path when checked.
            // Status 56 with cleared failure counters is used when the check passes, and 53
            // otherwise.
            if (recordCloud.fileExistAndCheckSize()) {
                DebugUtil.i(TAG, "processDownloadUpdate file displayname: " + recordCloud.getDisplayName()
                        + ", md5: " + recordCloud.getMD5() + ", exist and size equal , no need to download", true);
                recordCloud.setSyncDownlodStatus(56);
                recordCloud.setFailedCount(0);
                recordCloud.setLastFailedTime(0);
            } else {
                DebugUtil.i(TAG, "processDownloadUpdate file displayname: " + recordCloud.getDisplayName()
                        + ", md5: " + recordCloud.getMD5() + ", not exist or size not equal , need to download", true);
                recordCloud.setSyncDownlodStatus(53);
            }
            CloudStaticsUtil.addCloudLog(TAG, "processDownloadUpdate,cloud record " + recordCloud.getDisplayName() + ",status=" + recordCloud.getSyncDownlodStatus());
            try {
                try {
                    dbData = RecorderDBUtil.getRecordData(context, null, "relative_path || display_name=? and md5 =?", params, null);
                    if (dbData != null && dbData.size() > 0) {
                        for (int i = 0; i < dbData.size(); i++) {
                            recordDb = dbData.get(i);
                            if (recordDb != null) {
                                DebugUtil.i(TAG, "processDownloadUpdate  localRecord.getDisplayName" + recordDb.getDisplayName() + " localRecord.getGlobalId "
                                        + recordCloud.getGlobalId(), true);
                                String recordDbId = recordDb.getId() + "";
                                String[] dbIdSelection = new String[]{recordDbId};
                                // A row that already holds this global id and version is a
                                // duplicate. continue moves to the next matching row only, so the
                                // uuid check below still runs.
                                if (recordCloud.sameGlobalId(recordDb) && recordCloud.sameSysVersion(recordDb)) {//重复数据跳过
                                    DebugUtil.i(TAG, "processDownloadUpdate: same sysVersion : " + recordCloud.getSysVersion(), true);
                                    continue;
                                }
                                if (recordDb.isDirty()) {//本地为dirty数据
                                    // The cloud values overwrite a dirty row when its business
                                    // content is the same, or when it has no mark data. Otherwise
                                    // processLocalMarkDirty takes over for that row.
                                    if (recordDb.isSameBusinessContent(recordCloud) || recordDb.getMarkData() == null
                                            || recordDb.getMarkData().length <= 0) {
                                        int updateDataNum = RecorderDBUtil.updateRecordDataWithCloudMark(context, recordDbId,
                                                recordCloud.convertToContentValues(), BaseColumns._ID + " = ?", dbIdSelection);
                                        DebugUtil.v(TAG, "processDownloadUpdate, localRecord.isDirty, update count=" + updateDataNum + ", where =relative_path || display_name=? and md5 =?", true);
                                        CloudStaticsUtil.addCloudLog(TAG, "processDownloadUpdate,localDirty,update cloud db,count=" + updateDataNum);
                                    } else {
                                        boolean markResult = processLocalMarkDirty(context, recordCloud, recordDb, recordFileChangeNotify);
                                        CloudStaticsUtil.addCloudLog(TAG, "processDownloadUpdate,local is dirty, mark local record new,"
                                                + recordDb.getDisplayName() + ", result=" + markResult);
                                        // The row is not overwritten. The loop moves to the next
                                        // matching row, and the uuid check after the loop still
                                        // runs.
                                        continue;
                                    }
                                } else {
                                    int updateDataNum = RecorderDBUtil.updateRecordDataWithCloudMark(context, recordDbId,
                                            recordCloud.convertToContentValues(), BaseColumns._ID + " = ?", dbIdSelection);
                                    DebugUtil.v(TAG, "processDownloadUpdate, update count=" + updateDataNum + ", where =relative_path || display_name=? and md5 =?", true);
                                    CloudStaticsUtil.addCloudLog(TAG, "processDownloadUpdate,update cloud record to db,count=" + updateDataNum);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    DebugUtil.e(TAG, "processDownloadUpdate, e=" + ex);
                    // Rethrown so that the outer catch logs it again and passes it up, ending the
                    // record loop.
                    throw ex;
                }
                // A new row is inserted when the uuid is empty, when no row has this uuid, or when
                // the dirty-different-path case returns false. This happens even if rows with the
                // same path and MD5 were updated above.
                if (!checkUpdateUUidRecord(context, recordCloud, recordFileChangeNotify)) {
                    Uri uri = RecorderDBUtil.insertRecordData(context, recordCloud.convertToContentValues());
                    DebugUtil.v(TAG, "processDownloadUpdate, insert uri=" + uri, true);
                    CloudStaticsUtil.addCloudLog(TAG, "processDownloadUpdate,inert cloud record to db " + recordCloud.getDisplayName() + ", result =" + (uri != null));
                }
            } catch (Exception ex) {
                DebugUtil.e(TAG, "processDownloadUpdate, e=" + ex);
                CloudStaticsUtil.addCloudLog(TAG, "processDownloadUpdate, throw error " + ex.getMessage());
                throw ex;
            }
        }
    }


    /**
     * 如果本地存在该文件，比较md5或者业务逻辑是否相同，如果有差异是否需要重命名
     *
     * @return 复制文件失败时返回true
     */
    private static boolean processLocalMarkDirty(Context context, Record webRecord, Record localRecord, RecordFileChangeNotify recordFileChangeNotify) throws RecoverableSecurityException {
        // Called for a dirty local row with mark data whose business content differs from the
        // cloud record. Work happens only if the local file exists with the same size and MD5. If
        // a file with the local name exists at the cloud path, the local file is renamed away and
        // its row marked for upload. The local content is then copied into a new media entry built
        // from the cloud record. Returns true only when that copy fails.
        DebugUtil.i(TAG, "processLocalMarkDirty: webRecord: " + webRecord + "\n , localRecord: " + localRecord, true);
        if (localRecord.fileExistAndCheckSize() && localRecord.sameFileSize(webRecord) && localRecord.sameMD5(webRecord)) {
            Uri localMediaUri = MediaDBUtils.getMediaUriForRecord(localRecord);
            if (localMediaUri == null) {
                return false;
            }

            String localDisplayName = localRecord.getDisplayName();
            // Checks for a file named with the local display name in the cloud record's relative
            // path. The result decides both the rename below and whether a recorder row is
            // inserted for the cloud record after the copy.
            boolean webFileExist = FileUtils.isFileExist(webRecord.getRelativePath(), localDisplayName);

            if (webFileExist) {
                String targetLocalNewName = PathUtil.getNewNameForSyncRecordConflict(localRecord);
                boolean localRenameSuccess = false;
                int renameCount = MediaDBUtils.rename(localMediaUri, targetLocalNewName);
                if (renameCount > 0) {
                    localRenameSuccess = true;
                }

                if (localRenameSuccess) {
                    RecorderDBUtil.getInstance(context).updateDisplayNameByRecordId(String.valueOf(localRecord.getId()),
                            targetLocalNewName, localRecord.getRecordType(), true);

                    boolean sameGlobalId = webRecord.sameGlobalId(localRecord);
                    boolean sameUuid = webRecord.getUuid().equals(localRecord.getUuid());
                    // Both branches make the same call and differ only in the third argument: true
                    // when global ids match, false when only uuids match. Neither branch runs if
                    // both differ.
                    if (sameGlobalId) {
                        CloudSyncRecorderDbUtil.markAsWaitingToUploadForDeleteById(localRecord.getId(), true, sameGlobalId);
                    } else if (sameUuid) {
                        CloudSyncRecorderDbUtil.markAsWaitingToUploadForDeleteById(localRecord.getId(), true, sameGlobalId);
                    }
                    //重命名之后重新查询uri
                    localMediaUri = MediaDBUtils.getMediaUriForRelativePathAndDisplayName(localRecord.getRelativePath(), targetLocalNewName);
                }
                DebugUtil.i(TAG, "processLocalMarkDirty localRenameSuccess: " + localRenameSuccess, true);

            }


            // Builds media-store values for the cloud record under its own display name, then
            // creates the entry to copy into. A null URI skips the copy, the insert and the scan.
            ContentValues newfileToWrite = MediaDBUtils.getCloudContentValues(webRecord, webRecord.getDisplayName());
            Uri newUri = MediaDBUtils.genUri(newfileToWrite);
            if (newUri != null) {

                boolean result = FileUtils.copyFile(context, localMediaUri, newUri);
                if (!result) {
                    DebugUtil.e(TAG, "copy file failed", true);
                    return true;
                }
                // A recorder row for the cloud record is inserted only when the name-collision
                // branch ran. In that row the file is marked present with failure counters
                // cleared.
                if (webFileExist) {
                    webRecord.setSyncDownlodStatus(56);
                    webRecord.setFailedCount(0);
                    webRecord.setLastFailedTime(0);
                    webRecord.setSyncType(1);
                    RecorderDBUtil.insertRecordData(context, webRecord.convertToContentValues());
                }


                // Flags the local record's type as changed and scans the cloud record's data path,
                // so the copied file shows up in the media store.
                if (recordFileChangeNotify != null) {
                    int updatedRecordType = RecordModeUtil.getRecordTypeForMediaRecord(localRecord);
                    recordFileChangeNotify.setFileChanged(updatedRecordType);
                    String filePath = webRecord.getData();
                    scanMedia(context, filePath, updatedRecordType, recordFileChangeNotify);
                }
            }


        }
        return false;
    }

    /**
     * 如果云端和本地为同一条记录，本地命名为云端缓存的名字
     *
     * @param localRecord            本地数据库中的记录
     * @param cloudRecord            云端下发的记录
     * @param recordFileChangeNotify 文件变更通知
     */
    private static void renameLocalFileWhenSameRecord(Context context, Record localRecord, Record cloudRecord, RecordFileChangeNotify recordFileChangeNotify) throws RecoverableSecurityException {
        // Renames the local file of a row that matches the cloud record to the cloud record's
        // name. If another file already sits at the target, the recorder row that owns it is
        // renamed to a conflict name first. Without a media URI for the local row, nothing is
        // done.
        Uri localMediaUri = MediaDBUtils.getMediaUriForRecord(localRecord);
        if (localMediaUri == null) {
            return;
        }

        //目标名称的文件已存在时，先将其重命名
        if (cloudRecord.fileExist()) {

            // If no recorder row owns the file at the target path, nothing is moved before the
            // main rename below.
            Record dbSamePathRecord = RecorderDBUtil.getInstance(context).getRecordByRelativePathAndDisplayName(cloudRecord.getRelativePath(), cloudRecord.getDisplayName());
            DebugUtil.i(TAG, "renameLocalFileWhenSameRecord<< recordCloud.fileExist(),query local db:" + dbSamePathRecord, true);

            if (dbSamePathRecord != null) {
                Uri dbSamePathRecordMediaUri = MediaDBUtils.getMediaUriForRecord(dbSamePathRecord);
                if (dbSamePathRecordMediaUri != null) {

                    String newDbSamePathFileName = PathUtil.getNewNameForSyncRecordConflict(dbSamePathRecord);
                    boolean localRenameSuccess = false;
                    int renameCount = MediaDBUtils.rename(dbSamePathRecordMediaUri, newDbSamePathFileName);
                    if (renameCount > 0) {
                        localRenameSuccess = true;
                    }
                    DebugUtil.e(TAG, "renameLocalFileWhenSameRecord dbSamePathRecord localRenameSuccess " + localRenameSuccess + ",newName: " + newDbSamePathFileName + "  " + dbSamePathRecord);
                    if (localRenameSuccess) {
                        RecorderDBUtil.getInstance(context).updateDisplayNameByRecordId(String.valueOf(dbSamePathRecord.getId()),
                                newDbSamePathFileName, dbSamePathRecord.getRecordType(), true);
                    }
                    CloudStaticsUtil.addCloudLog(TAG, "renameLocalFileWhenSameRecord, dbSamePathRecord renameResult " + localRenameSuccess
                            + ",newName: " + newDbSamePathFileName + " dbname:" + dbSamePathRecord.getDisplayName());

                }
            }
        }


        // The media-store rename takes its target name from cloudRecord. Only on success are the
        // recorder data for the local global id updated from the cloud record and the change
        // flagged.
        boolean renameSuccess = MediaDBUtils.rename(localMediaUri, cloudRecord) > 0;

        if (renameSuccess) {
            CloudSyncRecorderDbUtil.updateDisplayNameForRecoveryRename(true, localRecord.getGlobalId(), cloudRecord);

            if (recordFileChangeNotify != null) {
                int updatedRecordType = RecordModeUtil.getRecordTypeForMediaRecord(localRecord);
                recordFileChangeNotify.setFileChanged(updatedRecordType);
            }
            DebugUtil.i(TAG, "rename when local and cloud are the same record file : "
                    + localRecord.getDisplayName() + " ----> " + cloudRecord.getDisplayName(), true);
            CloudStaticsUtil.addCloudLog(TAG, "renameLocalFileWhenSameRecord, dbName=" + localRecord.getDisplayName() + "cloudName=" + cloudRecord.getDisplayName());
        }
    }

    /**
     * Returns true when a row with the cloud record's uuid exists and is handled here, which tells
     * processDownloadUpdate not to insert. Returns false for an empty uuid, when no such row
     * exists, or when a dirty row has a different path; that row is marked to upload again and the
     * caller then inserts the cloud record as a separate row.
     */
    private static boolean checkUpdateUUidRecord(Context context, Record recordCloud, RecordFileChangeNotify recordFileChangeNotify) {
        boolean result = false;
        String uuid = recordCloud.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            // These arguments are reused by the uuid-based update further down.
            String[] selectionArgs = new String[]{uuid};
            Record recordInDb = RecorderDBUtil.getInstance(context).qureyRecordByUUid(uuid);
            DebugUtil.i(TAG, "checkUpdateUUidRecord: uuid: " + uuid + ", record in db: " + recordInDb, true);
            if (recordInDb != null) {
                result = true;
                // Same global id and version means nothing to apply, but result stays true, so no
                // duplicate row is inserted.
                if (recordCloud.sameGlobalId(recordInDb) && recordCloud.sameSysVersion(recordInDb)) {
                    DebugUtil.i(TAG, "checkUpdateUUidRecord: sameSysVersion", true);
                } else {
                    // A dirty row with the same path is left untouched and still counts as
                    // handled, so the caller does not insert.
                    if (recordInDb.isDirty()) {
                        //本地为脏数据且路径不同时，以本地为准重新上传
                        if (!recordInDb.getConcatRelativePath().equalsIgnoreCase(recordCloud.getConcatRelativePath())) {
                            CloudSyncRecorderDbUtil.markAsWaitingToUploadForUpdateById(recordInDb.getId(), true, true);
                            CloudStaticsUtil.addCloudLog(TAG, "checkUpdateUUidRecord,local is dirty, mark local new data, " + recordInDb.getDisplayName());
                            return false;
                        }
                    } else {
                        // A clean row with a different path is renamed to the cloud name only when
                        // its file exists and both size and MD5 match the cloud record.
                        if (!recordInDb.getConcatRelativePath().equalsIgnoreCase(recordCloud.getConcatRelativePath())) {
                            DebugUtil.d(TAG, "checkUpdateUUidRecord, local db : " + recordInDb.getDisplayName()
                                    + ", concatePath: " + recordInDb.getConcatRelativePath() + "from cloud: "
                                    + recordCloud.getDisplayName() + ", concatedPath: " + recordCloud.getConcatRelativePath() + ", globalid: " + recordCloud.getGlobalId(), true);
                            CloudStaticsUtil.addCloudLog(TAG, "checkUpdateUUidRecord,local not dirty,but different path,local " + recordInDb.getConcatRelativePath());
                            if (recordInDb.fileExistAndCheckSize() && recordInDb.sameFileSize(recordCloud) && recordInDb.sameMD5(recordCloud)) {
                                renameLocalFileWhenSameRecord(context, recordInDb, recordCloud, recordFileChangeNotify);
                            }
                        }
                        // Runs for every clean row that gets this far, whether or not the rename
                        // above happened. The row matching the uuid takes the cloud record's
                        // values.
                        int updateNum = RecorderDBUtil.updateRecordData(context, recordCloud.convertToContentValues(), "uuid = ?",
                                selectionArgs);
                        CloudStaticsUtil.addCloudLog(TAG, "checkUpdateUUidRecord,update cloud record, count=" + updateNum);
                        DebugUtil.d(TAG, "checkUpdateUUidRecord, update record uuid " + uuid + ", update count " + updateNum, true);
                    }
                }

            }
        }
        return result;

    }

    /**
     * 云端删除的数据，同步删除本地记录
     */
    private static void processDownloadDelete(Context context, CloudRecoveryRequestSource requestSource, List<Record> webDeleteRecords, boolean insertCloudRecycler, RecordFileChangeNotify recordFileChangeNotify) throws Exception {
        // For each cloud-deleted record, finds the local row with the same global id. Dirty rows,
        // and every row during a manual recovery, are kept and marked for upload again. Other rows
        // lose their recorder row, then their media-store entry, then the convert and note data
        // tied to the media id. A RecoverableSecurityException stops the loop and leaves earlier
        // deletions in place.
        DebugUtil.d(TAG, "processDownloadDelete, requestSource: " + requestSource + " deleteData=" + (webDeleteRecords == null ? null : webDeleteRecords.size()), true);
        if (webDeleteRecords != null && !webDeleteRecords.isEmpty()) {
            Iterator<Record> iterator = webDeleteRecords.iterator();
            while (iterator.hasNext()) {
                Record recordWeb = iterator.next();

                String globalId = recordWeb.getGlobalId();
                String relativePath = recordWeb.getConcatRelativePath();
                String md5 = recordWeb.getMD5();
                String uuid = recordWeb.getUuid();
                String fileId = recordWeb.getFileId();
                if (TextUtils.isEmpty(globalId)) {//此时webrecord逻辑上应该不会出现为空的情况，故排除
                    continue;
                }

                DebugUtil.i(TAG,
                        "processDownloadDelete: delete webrecord relativePath: " + relativePath + ", md5: " + md5
                                + ", webrecord globalId: " + globalId + ", webrecord fileId: " + recordWeb.getFileId(), true);

                // Matching uses only the global id. No path, MD5 or uuid fallback is tried.
                Record recordDb = RecorderDBUtil.getInstance(context).getRecordByGlobalId(globalId);
                if (recordDb != null) {
                    // With MANUAL as the request source, even clean local rows are kept and marked
                    // for upload, not deleted.
                    if (recordDb.isDirty() || requestSource == CloudRecoveryRequestSource.MANUAL) {//如果本地为脏数据，防止云删除导致数据丢失
                        boolean updateGlobalIdAndFileId = CloudSyncRecorderDbUtil.markAsWaitingToUploadForDeleteById(recordDb.getId(), true, true);
                        CloudStaticsUtil.addCloudLog(TAG, "processDownloadDelete, delete " + recordWeb.getDisplayName()
                                + ",clearLocal result=" + updateGlobalIdAndFileId + ",reason dirty=" + recordDb.isDirty() + ", requestSource=" + requestSource.getType());
                        DebugUtil.i(TAG, "on Delete on Server: local record dirty localRecord displayName : " + recordDb.getDisplayName() + ", updateGlobalIdAndFileId: " + updateGlobalIdAndFileId, true);
                    } else {
                        // The media URI is computed from the row before anything is deleted. It is
                        // then used both for the media-store delete and for the media id below.
                        Uri recordDbUri = MediaDBUtils.getMediaUriForRecord(recordDb);
                        boolean deleteProviderSuccess = CloudSyncRecorderDbUtil.deleteRecordByPath(recordDb.getData(), true);
                        int deleteMediaSProviderCount = 0;
                        CloudStaticsUtil.addCloudLog(TAG, "processDownloadDelete,delete " + recordWeb.getDisplayName() + ",result=" + deleteProviderSuccess);

                        // The media-store entry is deleted only after the recorder row was removed
                        // by path successfully.
                        if (deleteProviderSuccess && recordDbUri != null) {
                            try {
                                deleteMediaSProviderCount = MediaDBUtils.delete(recordDbUri);
                                DebugUtil.w(TAG, "processDownloadDelete uri : " + recordDbUri + ", deleteCount: " + deleteMediaSProviderCount, true);
                            } catch (RecoverableSecurityException e) {
                                DebugUtil.e(TAG, "media delete faile: uri: " + recordDbUri, e, true);
                                // Rethrown so the caller sees the permission failure. Records
                                // later in the list are not processed.
                                throw e;
                            }
                            if (recordFileChangeNotify != null) {
                                // The changed type is derived from the cloud record, not from the
                                // deleted local row.
                                int deleteRecordType = RecordModeUtil.getRecordTypeForMediaRecord(recordWeb);
                                recordFileChangeNotify.setFileChanged(deleteRecordType);
                            }
                        }
                        //删除对应的转写数据和便签数据
                        if (recordDbUri != null) {
                            // Convert and note data are removed whenever a media URI exists, even
                            // if the row or media deletion failed. ContentUris.parseId returns -1
                            // when the URI has no id segment, and that case is skipped.
                            long mediaId = ContentUris.parseId(recordDbUri);
                            if (mediaId != -1) {
                                ConvertDeleteUtil.deleteConvertData(context, mediaId);
                                NoteDbUtils.deleteNoteByMediaId(String.valueOf(mediaId));
                            }
                        }
                        DebugUtil.i(TAG, "on Delete on Server: localRecord displayName : " + recordDb.getDisplayName()
                                + ", recordDeleteSuc: " + deleteProviderSuccess + ", uri: " + recordDbUri + ", mediaDeleteCount: " + deleteMediaSProviderCount, true);
                    }

                } else {//本地未找到相同globalId的记录
                    // Nothing local to delete. The record is only logged.
                    DebugUtil.e(TAG, "no record find in local or globalId " + globalId + ", delete failed");
                }

            }
        }
    }

}
