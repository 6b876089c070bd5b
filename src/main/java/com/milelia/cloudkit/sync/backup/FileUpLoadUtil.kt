/*
 * Picks the next batch of recordings to upload and ranks files by size. getUploadFileList reads
 * the dirty records from RecorderDBUtil and drops those with no media URI, zero size, or that fail
 * canStartSync or fileExist. It corrects the stored size and MD5 when the real file size differs,
 * then wraps each kept record with a CloudIOFile upload descriptor. getPriorityBySize supplies the
 * size band that keeps a batch uniform: the batch ends at the first later record whose band
 * differs or that pushes it past the size or count limit.
 */
package com.milelia.cloudkit.sync.backup

import android.content.Context
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.milelia.cloudkit.sync.bean.RecordTransferFile
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.MD5Utils
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.RecorderDBUtil

object FileUpLoadUtil {

    private const val TAG = "FileUpLoadUtil"

    /**
     * Bytes in one mebibyte (1024 × 1024), used to turn byte sizes into the MB units of the
     * FILE_SIZE steps.
     */
    private const val MB: Float = 1048576.0f

    /**
     * Priorities fall as files get larger, so smaller files rank higher.
     */
    private const val PRIORITY_STEP1 = 70
    private const val PRIORITY_STEP2 = 60
    private const val PRIORITY_STEP3 = 50
    private const val PRIORITY_STEP4 = 40
    private const val PRIORITY_STEP5 = 30
    private const val PRIORITY_STEP6 = 20

    /**
     * Band edges in MB; each lower bound is inclusive and each upper bound exclusive.
     */
    private const val FILE_SIZE_STEP1 = 4
    private const val FILE_SIZE_STEP2 = 20
    private const val FILE_SIZE_STEP3 = 50
    private const val FILE_SIZE_STEP4 = 100
    private const val FILE_SIZE_STEP5 = 500

    /**
     * Default batch limits: 50 MB in total and 100 files.
     */
    private const val MAX_FILE_SIZE = 50 * 1024 * 1024L
    private const val MAX_FILE_COUNT = 100

    /**
     * Maps a size in bytes to a band priority. Example: 10,485,760 bytes is 10 MB, at least 4 and
     * below 20, giving 60; 3 MB gives 70 and 600 MB gives 20; a size of 0 or less matches no band
     * and keeps the initial 0.
     */
    @JvmStatic
    fun getPriorityBySize(fileSize: Long): Int {
        val fileSizeTime = (fileSize) / MB
        var priority = 0
        priority = if (fileSizeTime > 0 && fileSizeTime < FILE_SIZE_STEP1) {
            PRIORITY_STEP1
        } else if (fileSizeTime >= FILE_SIZE_STEP1 && fileSizeTime < FILE_SIZE_STEP2) {
            PRIORITY_STEP2
        } else if (fileSizeTime >= FILE_SIZE_STEP2 && fileSizeTime < FILE_SIZE_STEP3) {
            PRIORITY_STEP3
        } else if (fileSizeTime >= FILE_SIZE_STEP3 && fileSizeTime < FILE_SIZE_STEP4) {
            PRIORITY_STEP4
        } else if (fileSizeTime >= FILE_SIZE_STEP4 && fileSizeTime < FILE_SIZE_STEP5) {
            PRIORITY_STEP5
        } else if (fileSizeTime >= FILE_SIZE_STEP5) {
            PRIORITY_STEP6
        } else {
            priority
        }
        return priority
    }


    @JvmStatic
    fun getUploadFileList(
        context: Context,
        maxTotalSize: Long = MAX_FILE_SIZE,
        maxFileCount: Int = MAX_FILE_COUNT,
    ): MutableList<RecordTransferFile> {
        val uploadFileList = mutableListOf<RecordTransferFile>()
        try {
            val dirtyDataForBatchUploadFile = RecorderDBUtil.getInstance(context).dirtyDataForBatchUploadFile
            DebugUtil.d(
                TAG,
                "getDirtyDataForBatchUploadFile size:${dirtyDataForBatchUploadFile.size}",
                true
            )
            CloudStaticsUtil.addCloudLog(TAG, "getUploadFileList, size=${dirtyDataForBatchUploadFile.size}")
            if (dirtyDataForBatchUploadFile.isNotEmpty()) {
                var totalSize = 0L
                var count = 0
                var priorityRef = -1
                dirtyDataForBatchUploadFile.forEach { record ->
                    val size = record.fileSize
                    // Threshold for a usable record: the stored size must be above zero.
                    val fileSize: Long = 0
                    val uri = MediaDBUtils.getMediaUriForRecord(record)
                    DebugUtil.i(TAG, "getMediaUriForRecord  uri : $uri, record : $record", true)
                    if (uri != null) {
                        val canStartSync = record.canStartSync()
                        val fileExist = record.fileExist()
                        if (size > fileSize && canStartSync && fileExist) {
                            record.checkMd5()
                            var md5 = record.mD5
                            val priority = getPriorityBySize(size)
                            val realFileSize = FileUtils.getFileSize(uri)
                            DebugUtil.i(
                                TAG,
                                " getUploadFileList name: ${FileUtils.getDisplayNameByPath(record.data)}, md5 from record: $md5, realFileSize: $realFileSize, size from record: $size",
                                true
                            )
                            // When the stored size no longer matches the file behind the URI, the
                            // MD5 is recomputed from the file and both values go to the record and
                            // the database, so the descriptor carries the current checksum and
                            // totalSize counts the real size.
                            if (realFileSize != size) {
                                md5 = MD5Utils.getMD5(uri)
                                DebugUtil.i(TAG, "getUploadFileList updateFileSizeOrMd5: realMD5: $md5", true)
                                record.mD5 = md5
                                record.fileSize = realFileSize
                                RecorderDBUtil.getInstance(context).updateRealFileSizeOrMd5(record, realFileSize, md5)
                            }
                            val cloudIOFile = CloudIOFile.createUploadFile(
                                "recordData",
                                "recordData",
                                uri.toString(),
                                md5
                            )
                            // The cloud record id falls back to the local uuid when no globalId is
                            // set.
                            cloudIOFile.recordId = if (record.globalId.isNullOrEmpty()) {
                                record.uuid
                            } else {
                                record.globalId
                            }
                            // The first kept record fixes the batch's priority band.
                            if (priorityRef == -1) priorityRef = priority
                            // Size and count include the current record before the check, so a
                            // record joins only if the batch with it stays below maxTotalSize and
                            // within maxFileCount.
                            totalSize += realFileSize
                            count++
                            if (totalSize < maxTotalSize && count <= maxFileCount && priority == priorityRef) {
                                uploadFileList.add(RecordTransferFile(record, cloudIOFile))
                            } else if (count > 1) {
                                // 满足总大小 和 总数量 时，直接返回列表
                                return uploadFileList
                            } else {
                                // The first record is always kept, even when it alone breaks a
                                // limit, so an oversized file forms a batch of its own. For a
                                // later record the return above leaves forEach and the whole
                                // method, ending the batch without it. Example: 10 MB (priority
                                // 60) then 30 MB (priority 50) gives total 40 MB and count 2 but a
                                // different band, so only the first is returned.
                                uploadFileList.add(RecordTransferFile(record, cloudIOFile))
                            }
                        } else {
                            DebugUtil.v(
                                TAG,
                                "getUploadFileList-size:$size, canStart:$canStartSync, needUpload:$fileExist",
                                true
                            )
                        }
                    }
                }

            }
        } catch (e: Exception) {
            // Any exception ends the scan; records gathered before it are still returned.
            DebugUtil.e(TAG, "getUploadFileList-e:$e")
            e.printStackTrace()
        }
        return uploadFileList
    }
}
