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
     * 52428800 bytes is 50 MiB (50 × 1024 × 1024), the running total at which a download batch is
     * cut.
     */
    private static final Long MAX_FILE_SIZE = 52428800L;
    private static final int MAX_FILE_COUNT = 100;
    public static final String TAG = "CloudRecordDbUtil";

    /**
     * Builds download entries for the given cloud records only. Never throws: null or empty input
     * gives an empty list, and an exception returns whatever was collected before it.
     */
    public static List<RecordTransferFile> getDownloadFileList(Context context, List<CloudMetaDataRecord> cloudMetaDataList) {
        DebugUtil.d(TAG, "getDownloadFileList- by globalIdlIst", true);
        ArrayList<RecordTransferFile> arrayList = new ArrayList<>();
        try {
            if (cloudMetaDataList == null) {
                DebugUtil.e(TAG, "getDownloadFileList cloudMetaDataList is null or empty", true);
                return arrayList;
            }
            if (cloudMetaDataList.isEmpty()) {
                DebugUtil.e(TAG, "getDownloadFileList cloudMetaDataList is null or empty", true);
                return arrayList;
            }
            ArrayList<String> arrayList2 = new ArrayList<>();
            Iterator<CloudMetaDataRecord> it = cloudMetaDataList.iterator();
            while (it.hasNext()) {
                CloudMetaDataRecord next = it.next();
                // Only records whose sysStatus is 0 are looked up locally; the rest are ignored.
                if (next.getSysStatus() == 0) {
                    arrayList2.add(next.getSysRecordId());
                }
            }
            RecorderDBUtil instance = RecorderDBUtil.getInstance(context);
            List<Record> dataForBatchDownloadFile = instance.getDataForBatchDownloadFile(arrayList2);
            DebugUtil.d(TAG, "getDataForBatchDownloadFile cloudMetaDataList size is " + cloudMetaDataList.size() + ",record size:" + dataForBatchDownloadFile.size(), true);
            if (!dataForBatchDownloadFile.isEmpty()) {
                ArrayList arrayList3 = new ArrayList();
                for (Record record : dataForBatchDownloadFile) {
                    // Records sharing a fileId are downloaded once; later duplicates are skipped.
                    if (!arrayList3.contains(record.getFileId())) {
                        long fileSize = record.getFileSize();
                        boolean canStartSync = record.canStartSync();
                        boolean z = true;
                        // A download is needed only when the local file is missing or fails its
                        // size check, and syncPrivateStatus is not 1.
                        boolean z2 = !record.fileExistAndCheckSize() && record.getSyncPrivateStatus() != 1;
                        if (fileSize <= 0 || !canStartSync || !z2) {
                            if (!z2) {
                                z = false;
                            }
                            DebugUtil.v(TAG, "getDataForBatchDownloadFile-size:" + fileSize + ", canStart:" + canStartSync + ", needDownload:" + z, true);
                            // Only records that need no download have their download state
                            // updated; those skipped for size or sync state are left unchanged.
                            if (!z2) {
                                instance.updateDownloadStateByUUid(record.getUuid(), 56);
                            }
                        } else {
                            String fileId = record.getFileId();
                            String data = record.getData();
                            String mD5 = record.getMD5();
                            if (data == null) {
                                DebugUtil.w(TAG, "getDataForBatchDownloadFile-filePath is null.");
                            }
                            CloudIOFile createDownloadFile = CloudIOFile.createDownloadFile(record.getGlobalId(), "recordData", "recordData", mD5, fileId, data);
                            arrayList.add(new RecordTransferFile(record, createDownloadFile));
                            arrayList3.add(record.getFileId());
                        }
                    }
                }
                return arrayList;
            }
            return arrayList;
        } catch (Exception e) {
            DebugUtil.e(TAG, "getUploadFileList-e", e);
            return arrayList;
        }
    }

    /**
     * Picks the next batch from all pending records. The batch ends before the file that brings
     * the running total to 50 MiB, before the 100th file, or before the first file whose
     * size-based priority differs from the first one's, so it holds at most 99 files. Exceptions
     * return the files collected so far.
     */
    public static List<RecordTransferFile> getDownloadFileList(Context context) {
        ArrayList<RecordTransferFile> arrayList = new ArrayList<>();
        try {
            RecorderDBUtil instance = RecorderDBUtil.getInstance(context);
            List<Record> dataForBatchDownloadFile = instance.getDataForBatchDownloadFile();
            ArrayList arrayList2 = new ArrayList();
            DebugUtil.d(TAG, "getDataForBatchDownloadFile size:" + dataForBatchDownloadFile.size(), true);
            if (!dataForBatchDownloadFile.isEmpty()) {
                long j = 0;
                int i = -1;
                // i holds the priority of the first accepted file, -1 until then; j and i2 count
                // only accepted files, not skipped ones.
                int i2 = 0;
                for (Record record : dataForBatchDownloadFile) {
                    if (!arrayList2.contains(record.getFileId())) {
                        long fileSize = record.getFileSize();
                        boolean canStartSync = record.canStartSync();
                        boolean z = true;
                        boolean z2 = !record.fileExistAndCheckSize() && record.getSyncPrivateStatus() != 1;
                        if (fileSize <= 0 || !canStartSync || !z2) {
                            if (!z2) {
                                z = false;
                            }
                            DebugUtil.v(TAG, "getDownloadFileList-size:" + fileSize + ",canStart:" + canStartSync + ",needDownload:" + z, true);
                            if (!z2) {
                                instance.updateDownloadStateByUUid(record.getUuid(), 56);
                            }
                        } else {
                            String fileId = record.getFileId();
                            String data = record.getData();
                            String mD5 = record.getMD5();
                            int priorityBySize = FileUpLoadUtil.getPriorityBySize(fileSize);
                            if (data == null) {
                                DebugUtil.w(TAG, "getDataForBatchDownloadFile-filePath is null.");
                            }
                            CloudIOFile createDownloadFile = CloudIOFile.createDownloadFile(record.getGlobalId(), "recordData", "recordData", mD5, fileId, data);
                            if (i == -1) {
                                i = priorityBySize;
                            }
                            j += fileSize;
                            i2++;
                            // Example: files of 30 MiB and 25 MiB reach 55 MiB at the second, so
                            // only the first is returned. A single 60 MiB first file is taken
                            // alone, and the next candidate then ends the batch.
                            if (j >= MAX_FILE_SIZE.longValue() || i2 >= 100 || priorityBySize != i) {
                                // A batch always takes at least one file, even when it exceeds the limits.
                                if (i2 > 1) {
                                    break;
                                }
                                arrayList.add(new RecordTransferFile(record, createDownloadFile));
                                arrayList2.add(fileId);
                            } else {
                                arrayList.add(new RecordTransferFile(record, createDownloadFile));
                                arrayList2.add(fileId);
                            }
                        }
                    }
                }
                return arrayList;
            }
            return arrayList;
        } catch (Exception e) {
            DebugUtil.e(TAG, "getUploadFileList-e:", e);
            return arrayList;
        }
    }
}
