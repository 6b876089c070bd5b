/*
 * Starts one cloud transfer per RecordTransferFile through CloudSyncManager and gathers the
 * per-file outcomes into a single batch report. Both list methods follow the same path:
 * onTransferStart once, then a transferFile call for every item. Each item's onFinish writes the
 * returned file and error back into the item, reports it through onIOResult and then counts it. A
 * CountDownLatch sized to the list is shared by all listeners of a call and serves only as a
 * completion counter; it is never awaited, so the methods return at once and batchResult arrives
 * later from whichever onFinish brings the count to zero.
 */
package com.milelia.cloudkit.sync

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.io.CloudIOFileListener
import com.heytap.cloudkit.libsync.io.CloudIOLogger
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.milelia.cloudkit.sync.bean.RecordTransferFile
import com.renlano.base.utils.DebugUtil
import java.util.concurrent.CountDownLatch

object TransferFileControl {

    private const val TAG = "TransferFileControl"

    /**
     * Receives a batch's progress: onTransferStart before any transfer begins, onIOResult once per
     * finished file, and batchResult after every file has finished, or at once with two empty
     * lists when the input is empty.
     */
    interface TransferFilesCallBack {
        fun onTransferStart()
        fun onIOResult(transferFile: RecordTransferFile, error: CloudKitError)
        fun batchResult(
            successFileList: List<RecordTransferFile>?,
            errorFileList: List<RecordTransferFile>?
        )
    }

    /**
     * Returns before any transfer finishes; results come only through the callback.
     */
    fun downLoadFileList(
        transferFileList: List<RecordTransferFile>,
        transferFilesCallBack: TransferFilesCallBack
    ) {
        // An empty list gets batchResult immediately and no onTransferStart, because with no
        // transfers no listener would ever count down a latch and report the batch.
        if (transferFileList.isEmpty()) {
            DebugUtil.i(TAG, "downloadFileList is empty ", true)
            transferFilesCallBack.batchResult(emptyList(), emptyList())
            return
        } else {
            val countDownLatch = CountDownLatch(transferFileList.size)
            val successFileList = mutableListOf<RecordTransferFile>()
            val errorFileList = mutableListOf<RecordTransferFile>()

            // Lists and latch are touched from transfer callbacks, so every update happens under
            // the latch's monitor; this keeps the two lists consistent and lets the zero check see
            // each decrement in order, so batchResult is sent when the final file is counted.
            fun callBatchCallBack(
                transferFile: RecordTransferFile,
                error: CloudKitError
            ) {
                synchronized(countDownLatch) {
                    if (error.isSuccess) {
                        successFileList.add(transferFile)
                    } else {
                        errorFileList.add(transferFile)
                    }
                    countDownLatch.countDown()
                    if (countDownLatch.count == 0L) {
                        DebugUtil.i(
                            TAG,
                            "downloadFile-successFileList:${successFileList.size}, errorFileList:${errorFileList}",
                            true
                        )
                        transferFilesCallBack.batchResult(successFileList, errorFileList)
                    }
                }
            }
            transferFilesCallBack.onTransferStart()
            transferFileList.forEach { transferFile ->
                CloudSyncManager.getInstance().transferFile(
                    transferFile.cloudIOFile, CloudDataType.PRIVATE,
                    object : CloudIOFileListener {
                        override fun onProgress(file: CloudIOFile, type: CloudDataType, progress: Double) {
                            DebugUtil.i(TAG, "downloadFile - onProgress $progress")
                        }

                        override fun onFinish(file: CloudIOFile, type: CloudDataType, error: CloudKitError) {
                            val logText = CloudIOLogger.getPrintLog(file)
                            DebugUtil.i(TAG, "downloadFile-onFinish $countDownLatch result: $error  file:\n$logText", true)
                            // The item is updated before onIOResult and the batch count, so both
                            // callbacks see the file and error returned by the transfer, and the
                            // last file's onIOResult comes before batchResult.
                            transferFile.cloudIOFile = file
                            transferFile.uploadResult = error
                            transferFilesCallBack.onIOResult(transferFile, error)

                            callBatchCallBack(transferFile, error)
                        }

                    })

            }
        }
    }

    /**
     * Takes the same steps and makes the same transferFile call with CloudDataType.PRIVATE as
     * downLoadFileList; only the log text differs.
     */
    fun uploadFileList(
        transferFileList: List<RecordTransferFile>,
        transferFilesCallBack: TransferFilesCallBack
    ) {
        if (transferFileList.isEmpty()) {
            DebugUtil.i(TAG, "uploadFileList is empty ", true)
            // There is no explicit return here, but the else branch gives the same result as in
            // downLoadFileList.
            transferFilesCallBack.batchResult(emptyList(), emptyList())
        } else {
            val countDownLatch = CountDownLatch(transferFileList.size)
            val successFileList = mutableListOf<RecordTransferFile>()
            val errorFileList = mutableListOf<RecordTransferFile>()

            fun callBatchCallBack(transferFile: RecordTransferFile, error: CloudKitError) {
                synchronized(countDownLatch) {
                    if (error.isSuccess) {
                        successFileList.add(transferFile)
                    } else {
                        errorFileList.add(transferFile)
                    }

                    countDownLatch.countDown()
                    if (countDownLatch.count == 0L) {
                        DebugUtil.i(
                            TAG,
                            "uploaFile-successFileList:${successFileList.size}, errorFileList:${errorFileList}",
                            true
                        )
                        transferFilesCallBack.batchResult(successFileList, errorFileList)
                    }
                }
            }
            transferFilesCallBack.onTransferStart()
            transferFileList.forEach { transferFile ->
                CloudSyncManager.getInstance().transferFile(
                    transferFile.cloudIOFile, CloudDataType.PRIVATE,
                    object : CloudIOFileListener {
                        override fun onProgress(file: CloudIOFile, type: CloudDataType, progress: Double) {
                            DebugUtil.i(TAG, "uploaFile - onProgress $progress")
                        }

                        override fun onFinish(file: CloudIOFile, type: CloudDataType, error: CloudKitError) {
                            val logText = CloudIOLogger.getPrintLog(file)
                            DebugUtil.i(TAG, "uploaFile-onFinish $countDownLatch result: $error  file:\n$logText", true)
                            transferFile.cloudIOFile = file
                            transferFile.uploadResult = error
                            transferFilesCallBack.onIOResult(transferFile, error)

                            callBatchCallBack(transferFile, error)
                        }
                    }
                )
            }
        }
    }

}
