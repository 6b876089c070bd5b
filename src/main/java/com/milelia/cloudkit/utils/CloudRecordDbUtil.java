/*
 * Builds lists of recordings to download from the cloud. It reads local records through
 * RecorderDBUtil and wraps each one whose file is needed in a RecordTransferFile with a
 * CloudIOFile download descriptor. One overload starts from cloud metadata and returns every
 * eligible record. The other scans the records RecorderDBUtil returns and cuts the result into a
 * single batch, bounded by total size, file count and size-based priority. Both skip records whose
 * file id is already queued, set the download state to 56 for records that need no download, and
 * on any exception return what was collected so far.
 */
package com.milelia.cloudkit.utils;

import android.content.Context;

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.milelia.cloudkit.sync.backup.FileUpLoadUtil;
import com.milelia.cloudkit.sync.bean.RecordTransferFile;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.databean.Record;
import com.renlano.common.db.RecorderDBUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudRecordDbUtil {
    /**
     * Byte limit for the running total of one batch: 52428800 bytes, which is 50 MiB.
     */
    private static final Long MAX_FILE_SIZE = 52428800L;
    private static final int MAX_FILE_COUNT = 100;
    public static final String TAG = "CloudRecordDbUtil";

    public static List<RecordTransferFile> getDownloadFileList(Context context, List<CloudMetaDataRecord> cloudMetaDataList) {
        DebugUtil.d(TAG, "getDownloadFileList- by globalIdlIst", true);
        ArrayList<RecordTransferFile> transferFiles = new ArrayList<>();
        try {
            if (cloudMetaDataList == null) {
                DebugUtil.e(TAG, "getDownloadFileList cloudMetaDataList is null or empty", true);
                return transferFiles;
            }
            if (cloudMetaDataList.isEmpty()) {
                DebugUtil.e(TAG, "getDownloadFileList cloudMetaDataList is null or empty", true);
                return transferFiles;
            }
            ArrayList<String> recordIds = new ArrayList<>();
            Iterator<CloudMetaDataRecord> it = cloudMetaDataList.iterator();
            while (it.hasNext()) {
                CloudMetaDataRecord next = it.next();
                // Only metadata whose getSysStatus() is 0 adds its record id to the database
                // lookup.
                if (next.getSysStatus() == 0) {
                    recordIds.add(next.getSysRecordId());
                }
            }
            RecorderDBUtil instance = RecorderDBUtil.getInstance(context);
            List<Record> dataForBatchDownloadFile = instance.getDataForBatchDownloadFile(recordIds);
            DebugUtil.d(TAG, "getDataForBatchDownloadFile cloudMetaDataList size is " + cloudMetaDataList.size() + ",record size:" + dataForBatchDownloadFile.size(), true);
            if (!dataForBatchDownloadFile.isEmpty()) {
                ArrayList fileIds = new ArrayList();
                for (Record record : dataForBatchDownloadFile) {
                    // A record whose file id is already queued is skipped, so each cloud file
                    // appears at most once per list.
                    if (!fileIds.contains(record.getFileId())) {
                        long fileSize = record.getFileSize();
                        boolean canStartSync = record.canStartSync();
                        boolean logNeedDownload = true;
                        // A record needs its file only when fileExistAndCheckSize() is false and
                        // getSyncPrivateStatus() is not 1.
                        boolean needDownload = !record.fileExistAndCheckSize() && record.getSyncPrivateStatus() != 1;
                        // A record that still needs its file but has no positive size, or cannot
                        // start sync, is only logged and keeps its state. A record that needs no
                        // download has its download state updated instead.
                        if (fileSize <= 0 || !canStartSync || !needDownload) {
                            if (!needDownload) {
                                logNeedDownload = false;
                            }
                            DebugUtil.v(TAG, "getDataForBatchDownloadFile-size:" + fileSize + ", canStart:" + canStartSync + ", needDownload:" + logNeedDownload, true);
                            if (!needDownload) {
                                instance.updateDownloadStateByUUid(record.getUuid(), 56);
                            }
                        } else {
                            String fileId = record.getFileId();
                            String data = record.getData();
                            String md5 = record.getMD5();
                            // A null path is only logged; the download descriptor is still built
                            // with it.
                            if (data == null) {
                                DebugUtil.w(TAG, "getDataForBatchDownloadFile-filePath is null.");
                            }
                            CloudIOFile createDownloadFile = CloudIOFile.createDownloadFile(record.getGlobalId(), "recordData", "recordData", md5, fileId, data);
                            transferFiles.add(new RecordTransferFile(record, createDownloadFile));
                            fileIds.add(record.getFileId());
                        }
                    }
                }
                return transferFiles;
            }
            return transferFiles;
        } catch (Exception e) {
            DebugUtil.e(TAG, "getUploadFileList-e", e);
            return transferFiles;
        }
    }

    /**
     * Returns one batch only: the loop stops at the first eligible record that would break the
     * batch's limits.
     */
    public static List<RecordTransferFile> getDownloadFileList(Context context) {
        ArrayList<RecordTransferFile> transferFiles = new ArrayList<>();
        try {
            RecorderDBUtil instance = RecorderDBUtil.getInstance(context);
            List<Record> dataForBatchDownloadFile = instance.getDataForBatchDownloadFile();
            ArrayList fileIds = new ArrayList();
            DebugUtil.d(TAG, "getDataForBatchDownloadFile size:" + dataForBatchDownloadFile.size(), true);
            if (!dataForBatchDownloadFile.isEmpty()) {
                long batchSize = 0;
                int batchPriority = -1;
                // batchPriority holds the priority of the first accepted file, -1 until then; batchSize and batchCount count
                // only accepted files, not skipped ones.
                int batchCount = 0;
                for (Record record : dataForBatchDownloadFile) {
                    if (!fileIds.contains(record.getFileId())) {
                        long fileSize = record.getFileSize();
                        boolean canStartSync = record.canStartSync();
                        boolean logNeedDownload = true;
                        boolean needDownload = !record.fileExistAndCheckSize() && record.getSyncPrivateStatus() != 1;
                        if (fileSize <= 0 || !canStartSync || !needDownload) {
                            if (!needDownload) {
                                logNeedDownload = false;
                            }
                            DebugUtil.v(TAG, "getDownloadFileList-size:" + fileSize + ",canStart:" + canStartSync + ",needDownload:" + logNeedDownload, true);
                            if (!needDownload) {
                                instance.updateDownloadStateByUUid(record.getUuid(), 56);
                            }
                        } else {
                            String fileId = record.getFileId();
                            String data = record.getData();
                            String md5 = record.getMD5();
                            // Priority comes from the file size through FileUpLoadUtil, and the
                            // first accepted file sets the priority that every later file must
                            // share.
                            int priorityBySize = FileUpLoadUtil.getPriorityBySize(fileSize);
                            if (data == null) {
                                DebugUtil.w(TAG, "getDataForBatchDownloadFile-filePath is null.");
                            }
                            CloudIOFile createDownloadFile = CloudIOFile.createDownloadFile(record.getGlobalId(), "recordData", "recordData", md5, fileId, data);
                            if (batchPriority == -1) {
                                batchPriority = priorityBySize;
                            }
                            batchSize += fileSize;
                            batchCount++;
                            // The count and the total include the current file before the check.
                            // So the file that brings the total to 52428800 bytes or more, brings
                            // the count to 100, or has a different priority from the first file
                            // ends the loop without being added. For example, files of 30000000
                            // and 25000000 bytes total 55000000, so the batch holds only the
                            // first; the same rule caps a batch at 99 files.
                            if (batchSize >= MAX_FILE_SIZE.longValue() || batchCount >= 100 || priorityBySize != batchPriority) {
                                // A batch always takes at least one file, even when it exceeds the limits.
                                if (batchCount > 1) {
                                    break;
                                }
                                transferFiles.add(new RecordTransferFile(record, createDownloadFile));
                                fileIds.add(fileId);
                            } else {
                                transferFiles.add(new RecordTransferFile(record, createDownloadFile));
                                fileIds.add(fileId);
                            }
                        }
                    }
                }
                return transferFiles;
            }
            return transferFiles;
        } catch (Exception e) {
            DebugUtil.e(TAG, "getUploadFileList-e:", e);
            return transferFiles;
        }
    }
}
