/*
 * Builds and stores the per-file slice records used for resumable chunked transfer, keyed by the
 * transfer row id. getAllCloudSliceFileList reuses the stored slices when their count matches the
 * expected slice count. Otherwise it discards them and creates a fresh set whose sizes come from
 * CloudSliceRuleController.getChunkSize. updateCloudSliceFileList writes records for chosen
 * 1-based slice indexes. Both methods use the database of the given data type, so reads and writes
 * must pass the same type to reach the same records.
 */
package com.heytap.cloudkit.libsync.io.slicerule;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import app.cloud.db.CloudSliceFile;

import java.util.ArrayList;
import java.util.List;

public class CloudSliceHelper {
    private static final String TAG = "CloudSliceHelper";

    private CloudSliceHelper() {
    }

    /**
     * 获取文件所有片信息
     *
     * @param fileSize         文件大小
     * @param sliceSize        片大小
     * @param sliceCount       片数量
     * @param ioFile           文件信息
     * @param cloudModule      CloudDataType
     * @return List<CloudSliceFile>
     */
    public static List<CloudSliceFile> getAllCloudSliceFileList(long fileSize, long sliceSize, int sliceCount, CloudIOFile ioFile, CloudDataType cloudModule) {
        CloudDataBase db = CloudDataBase.getInstanceForType(cloudModule);
        List<CloudSliceFile> resumeCloudSliceFileList = db.getCloudSliceDao().querySlices(ioFile.getId());
        // A stored set of a different length no longer fits the current slice layout, so it is
        // dropped from memory and from the database before being rebuilt. A matching non-empty set
        // is returned unchanged.
        if(!resumeCloudSliceFileList.isEmpty() && resumeCloudSliceFileList.size() != sliceCount){
            //进度异常，清除再重新做,然后new
            resumeCloudSliceFileList.clear();
            int deleteResult = db.getCloudSliceDao().delete(ioFile.getId());
            CloudIOLogger.e(TAG, "getAllCloudSliceFileList resume not same file resumeCloudSliceFileListSize:"+resumeCloudSliceFileList.size()+" != sliceCount:"+sliceCount+", deleteResult:"+deleteResult);
        }
        if(resumeCloudSliceFileList.isEmpty()) {
            // Slice indexes are 1-based (i + 1) and only the final slice gets the remainder. For
            // example, 10 MiB in 4 MiB slices gives indexes 1 to 3 sized 4, 4 and 2 MiB.
            for (int i = 0; i < sliceCount; i++) {
                boolean isLastSlice = i == sliceCount - 1;
                long chunkSize = CloudSliceRuleController.getChunkSize(isLastSlice, sliceSize, sliceCount,
                            fileSize);
                CloudSliceFile cloudSliceFile = new CloudSliceFile(ioFile.getId(), sliceSize, i + 1, chunkSize);
                resumeCloudSliceFileList.add(cloudSliceFile);
            }
            db.getCloudSliceDao().insertSlices(resumeCloudSliceFileList);
        }
        return resumeCloudSliceFileList;
    }

    /**
     * 更新多个片信息
     *
     * @param indexes    更新文件的index
     * @param ioFile     文件信息
     * @param fileSize   文件大小
     * @param sliceSize  片大小
     * @param sliceCount 片数量
     * @param cloudModule CloudDataType
     */
    public static void updateCloudSliceFileList(List<Integer> indexes, CloudIOFile ioFile, long fileSize, long sliceSize, int sliceCount, CloudDataType cloudModule) {
        ArrayList<CloudSliceFile> updateCloudSliceFileList = new ArrayList<>();
        for (Integer index : indexes) {
            // These indexes are already 1-based, so the last slice is the one equal to sliceCount
            // rather than sliceCount - 1.
            boolean isLastSlice = index == sliceCount;
            long chunkSize = CloudSliceRuleController.getChunkSize(isLastSlice, sliceSize, sliceCount, fileSize);
            CloudSliceFile cloudSliceFile = new CloudSliceFile(ioFile.getId(), sliceSize, index, chunkSize);
            updateCloudSliceFileList.add(cloudSliceFile);
        }
        CloudDataBase db = CloudDataBase.getInstanceForType(cloudModule);
        db.getCloudSliceDao().insertSlices(updateCloudSliceFileList);
    }
}
