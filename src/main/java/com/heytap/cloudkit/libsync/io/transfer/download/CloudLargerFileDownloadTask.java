/*
 * Downloads one large cloud file by splitting it into slices that are fetched in parallel, then
 * checks the assembled cache file against the server MD5. run() prepares a cache file and saves
 * its URI, then calls downloadSlices(). That method reads the slice plan and each slice's status
 * from the database, submits a task for every slice not yet marked SUCCESS, and waits on those
 * tasks in waitCloudSliceDownloadTaskResult(). After that, validDownloadFileMd5() and
 * downloadSuccess() run in turn. Each stage checks the shared TransferContext stop flag, and each
 * failure or stop is reported once through onFinish(), which ends the chain.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.helper.CloudZaldanorBindHelper;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import exceptionlog.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import com.heytap.cloudkit.libsync.io.transfer.download.DownloadLogUtil;

import app.cloud.db.CloudSliceFile;

import app.util.ThreadPoolUtil;

/**
 * 下载大文件任务，按分片规则 {@link CloudSliceRuleController} 分片并行下载。
 */
class CloudLargerFileDownloadTask implements ICloudIOTransferTask {

    private static final String TAG = "CloudLargerFileDownloadTask";

    private final TransferContext transferContext;
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    private final CloudIOTransferListener cloudIOTransferListener;
    /**
     * Sized in the constructor from the file's maximum parallel slice count; every slice task of
     * this download is submitted to this pool.
     */
    private final ExecutorService executorService;
    /**
     * Set in run() after the first stop check, so the cost logged in downloadSuccess() covers
     * cache preparation, slice download and MD5 checking.
     */
    private long startDownloadTs;
    /**
     * One helper is shared by all slice progress callbacks, which run on pool threads, and by the
     * resumed-progress report, so reported progress combines both sources.
     */
    private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);


    public CloudLargerFileDownloadTask(TransferContext transferContext, CloudIOFile cloudIOFile,
            CloudDataType cloudDataType,
            CloudIOTransferListener cloudIOTransferListener) {
        this.transferContext = transferContext;
        this.cloudIOFile = cloudIOFile;
        this.cloudIOTransferListener = cloudIOTransferListener;
        this.cloudDataType = cloudDataType;
        this.executorService = ThreadPoolUtil
                .newSliceExecutor(CloudIOConfig.getMaxParallelSliceCount(cloudIOFile));
    }

    /**
     * Returns true only after the stop error has already been sent through onFinish(), so callers
     * must just return and must not report again; resumeMsg only labels the log line.
     */
    private boolean checkStop(String resumeMsg) {
        if (transferContext.isStop()) {
            DownloadLogUtil.appendAndLog(new StringBuilder("download big file stop success by " + resumeMsg), getLogMsg(), TAG);
            onFinish(CloudIODownloadTask
                    .getDownloadStopError(cloudIOFile, transferContext.getStopType(),
                            transferContext.getLimitErrorCode()));
            return true;
        }
        return false;
    }

    private boolean downloadSlices() {
        if (checkStop("download big file downloadSlices1 checkStop ")) {
            return false;
        }

        // 首先获取文件的分片规则
        final long fileSize = cloudIOFile.getFileSize();
        // The slice size comes from the file's slice rule id and its size; a non-positive value
        // means no usable rule, and the download ends with DOWNLOAD_BIG_FILE_GET_SIZE_FAIL.
        long chunkSize = CloudSliceRuleController.getSliceSize(cloudIOFile.getSliceRuleId(), fileSize);
        if (chunkSize <= 0) {
            DownloadLogUtil.appendAndLogFail(new StringBuilder("download big file downloadSlices get slice size fail "), getLogMsg(), TAG);
            onFinish(CloudKitError.DOWNLOAD_BIG_FILE_GET_SIZE_FAIL);
            return false;
        }
        // 重置失败，为Init
        int resetFailSliceResultCount = getCloudDataBase().getCloudSliceDao()
                .updateSliceStatus(CloudSliceStatus.INIT.getStatus(), cloudIOFile.getId(),
                        CloudSliceStatus.FAIL.getStatus());

        // sliceCount and chunkSize are both passed to getAllCloudSliceFileList below; slices that
        // had failed were just reset to INIT, so they count as unfinished and are downloaded
        // again.
        int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, chunkSize);

        // 查询所有切片记录
        List<CloudSliceFile> allCloudSliceFileList = CloudSliceHelper
                .getAllCloudSliceFileList(fileSize, chunkSize, sliceCount, cloudIOFile, cloudDataType);

        CloudIOLogger.i(TAG, "download big file downloadSlices cloudIOFileId:" + cloudIOFile.getId()
                + " db.allCloudSliceFileList.size: " + allCloudSliceFileList.size()
                + " sliceCount:" + sliceCount + " resetFailSliceResultCount:" + resetFailSliceResultCount);

        // 为未成功的分片提交下载任务，已成功的分片累计字节数
        ArrayList<Future<CloudSliceFileResult>> cloudSliceDownloadTaskFuturesList = new ArrayList<>();
        // These two index lists feed only the log line after the loop.
        ArrayList<Integer> resumeSliceIndexList = new ArrayList<>();
        ArrayList<Integer> successSliceIndexList = new ArrayList<>();
        // Adds up chunkSize of slices already marked SUCCESS; for example, two finished slices of
        // 8 MB each give 16 MB, which is reported as starting progress before any new bytes
        // arrive.
        long preByteSuccessCount = 0;
        for (int i = 0; i < allCloudSliceFileList.size(); i++) {
            CloudSliceFile cloudSliceFile = allCloudSliceFileList.get(i);
            // Any status other than SUCCESS, including INIT, gets a new slice task.
            if (cloudSliceFile.status != CloudSliceStatus.SUCCESS.getStatus()) {
                resumeSliceIndexList.add(i);
                CloudSliceFileDownloadTask task = new CloudSliceFileDownloadTask(transferContext,
                        cloudSliceFile, cloudIOFile, cloudDataType, new CloudSliceFileListener() {
                    @Override
                    public void onProgress(CloudIOFile fileRecord, CloudSliceFile sliceInfo,
                            long totalSliceByteCount,
                            long downloadByteCount) {
                        // Passes totalSliceByteCount, not downloadByteCount, to the shared helper;
                        // this runs on a pool thread.
                        limitFileProgressHelper.onLargeFileTotalProcess(fileRecord, cloudDataType,
                                totalSliceByteCount, cloudIOTransferListener);
                    }

                    // Slice completion is left empty here because each slice's outcome is
                    // collected from its Future in waitCloudSliceDownloadTaskResult().
                    @Override
                    public void onFinish(CloudIOFile fileRecord, CloudSliceFile sliceInfo,
                            CloudKitError cloudError) {
                    }
                });
                // Depends only on cloudIOFile but is worked out again for each slice, then passed
                // with the pool to ThreadPoolUtil.submit.
                boolean isZaldanorBind = CloudZaldanorBindHelper.isZaldanorBind(cloudIOFile);
                Future<CloudSliceFileResult> future = ThreadPoolUtil
                        .submit(executorService, isZaldanorBind, task);
                cloudSliceDownloadTaskFuturesList.add(future);
            } else {
                preByteSuccessCount += cloudSliceFile.chunkSize;
                successSliceIndexList.add(i);
            }
        }

        //如果续传的话，则要判断续传的进度，提前更新
        DownloadLogUtil.appendAndLog(new StringBuilder("download big file downloadSlices alreadySuccessSliceCount:" + successSliceIndexList.size()
                + ", resumeSliceCount:" + resumeSliceIndexList.size()
                + ", byteSuccessCount:" + preByteSuccessCount
                + ",successSliceIndexList:" + successSliceIndexList + ", resumeSliceIndexList:" + resumeSliceIndexList), getLogMsg(), TAG);
        // Called after all tasks are submitted, so slice progress callbacks may already be
        // reporting when the resumed bytes are added.
        limitFileProgressHelper.resumePreProgress(cloudIOFile, cloudDataType, preByteSuccessCount, cloudIOTransferListener);

        // A false result means onFinish() has already been called with a stop or failure error.
        return waitCloudSliceDownloadTaskResult(cloudSliceDownloadTaskFuturesList);
    }

    /**
     * Runs only after the slices and the MD5 check have passed; the slice records are deleted
     * before NO_ERROR is reported.
     */
    private void downloadSuccess() {
        if (checkStop("download big file downloadSuccess checkStop")) {
            return;
        }
        int deleteSliceResultCount = getCloudDataBase().getCloudSliceDao()
                .delete(cloudIOFile.getId());

        long downloadCost = System.currentTimeMillis() - startDownloadTs;
        DownloadLogUtil.appendAndLog(new StringBuilder("download big file and save success downloadCost:" + downloadCost + ", deleteSliceResultCount:" + deleteSliceResultCount), getLogMsg(), TAG);
        onFinish(CloudKitError.NO_ERROR);
    }

    private CloudDataBase getCloudDataBase() {
        // Slice and file records are kept in the database chosen for this task's cloudDataType.
        return CloudDataBase.getInstanceForType(cloudDataType);
    }

    private String getLogMsg() {
        return " fileTaskId:" + cloudIOFile.getId() + CloudIOLogger
                .getPrintLog(cloudDataType, cloudIOFile);
    }

    /**
     * Copies the error code and message onto cloudIOFile before notifying, so the listener sees
     * them on the file record; on success the NO_ERROR values are written.
     */
    private void onFinish(CloudKitError cloudKitError) {
        cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(cloudKitError.getErrorMsg());
        cloudIOTransferListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
    }

    private boolean validDownloadFileMd5() {
        if (checkStop("download big file validDownloadFileMd5 checkStop ")) {
            return false;
        }
        // With no server MD5 there is nothing to compare against, so the check is skipped and
        // counts as passed.
        if (TextUtils.isEmpty(cloudIOFile.getServerMd5())) {
            DownloadLogUtil.appendAndLog(new StringBuilder("download big file serverMd5 is empty no need validDownloadFileMd5, "), getLogMsg(), TAG);
            return true;
        }

        String calculateFileMd5;
        try {
            final long sTs = System.currentTimeMillis();
            // The cache URI was set and saved in run(); the whole file is read back from it to
            // hash it.
            final Uri cacheUri = Uri.parse(cloudIOFile.getCacheUri());
            CloudIOLogger.d(TAG, "download big file calculateMd5 start " + cacheUri);
            calculateFileMd5 = CloudFileIOUtil.getMd5(this.transferContext.getContext(), cacheUri);
            CloudIOLogger.i(TAG, "download big file calculateMd5 " + calculateFileMd5 + " cost:" + (System.currentTimeMillis() - sTs) + getLogMsg());
        } catch (Exception e) {
            // Any exception during hashing becomes an empty result, so it is reported below as
            // DOWNLOAD_BIG_FILE_GET_MD5_NULL rather than thrown.
            ExceptionLogger.log(e, new StringBuilder("download big file calculateMd5 getMd5 exception "), TAG);
            calculateFileMd5 = "";
        }

        // Hashing a large file can take a long time, so the stop flag is checked again before any
        // result is reported.
        if (checkStop("download big file validDownloadFileMd5 checkStop ")) {
            return false;
        }

        if (TextUtils.isEmpty(calculateFileMd5)) {
            DownloadLogUtil.appendAndLogFail(new StringBuilder("download big file calculateFileMd5 is null, "), getLogMsg(), TAG);
            onFinish(CloudKitError.DOWNLOAD_BIG_FILE_GET_MD5_NULL);
            return false;
        }
        // Plain case-sensitive string equality, so the computed and server MD5 must use the same
        // text form.
        boolean isMatch = calculateFileMd5.equals(cloudIOFile.getServerMd5());
        if (!isMatch) {
            DownloadLogUtil.appendAndLogFail(new StringBuilder("download big file md5 not match server, calculateFileMd5:" + calculateFileMd5
                    + ", ServerMd5:" + cloudIOFile.getServerMd5()), getLogMsg(), TAG);
            onFinish(CloudKitError.DOWNLOAD_BIG_FILE_NOT_MATCH_MD5);
        }
        return isMatch;
    }

    /**
     * Blocks on each Future in submission order and keeps waiting after an error, so no submitted
     * slice is left unawaited. Only the first error is kept; for example, if the second and fifth
     * submitted slices fail, the second one's error is reported.
     */
    private boolean waitCloudSliceDownloadTaskResult(ArrayList<Future<CloudSliceFileResult>> cloudSliceDownloadTaskFuturesList) {
        CloudSliceFileResult result = null;

        for (Future<CloudSliceFileResult> cloudSliceDownloadTaskFuture : cloudSliceDownloadTaskFuturesList) {
            try {
                CloudSliceFileResult cloudSliceDownloadTaskResult = cloudSliceDownloadTaskFuture.get();
                if (cloudSliceDownloadTaskResult.getCloudSyncError().getInnerErrorCode()
                        != CloudKitError.NO_ERROR.getInnerErrorCode()
                        && result == null) {
                    result = cloudSliceDownloadTaskResult;
                    // 暂时不取消其他分片
                }
            } catch (Exception e) {
                // An exception from get(), such as an interruption or a thrown task, becomes
                // DOWNLOAD_BIG_FILE_SLICE_FUTURE_FAIL only if no error was recorded before it.
                if (result == null) {
                    result = new CloudSliceFileResult(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_FUTURE_FAIL);
                }
                DownloadLogUtil.appendAndLogFail(new StringBuilder("download big file downloadSlices fail exception :" + e.getMessage()), getLogMsg(), TAG);
            }
        }

        // A stop takes precedence over slice errors: if the context was stopped, the stop error is
        // reported instead of the slice error.
        if (checkStop("download big file downloadSlices checkStop ")) {
            return false;
        }

        if (result != null) {
            CloudIOLogger.e(TAG, "download big file downloadSlices fail " + getLogMsg());
            onFinish(result.getCloudSyncError());
            return false;
        }
        return true;
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return this.cloudIOFile;
    }

    @Override
    public CloudDataType getCloudDataType() {
        return this.cloudDataType;
    }

    @Override
    public boolean isAbortOtherTask() {
        return false;
    }

    /**
     * Does nothing; this task is halted only through stop() and the shared context flag.
     */
    @Override
    public void abort(CloudIOFile cloudIOFile, CloudKitError cloudKitError) {
    }

    @Override
    public void run() {
        if (checkStop("download big file first checkStop ")) {
            return;
        }
        startDownloadTs = System.currentTimeMillis();
        // The result says whether a cache file is available, whether space ran out, and whether an
        // existing file is being continued.
        GetDownloadCacheFileResult cacheFileResult = CloudDownloadCacheUtil
                .getDownloadCacheFile(this.transferContext.getContext(), this.cloudIOFile);
        // 如果没有一个干净的临时文件，则无法下载
        if (!cacheFileResult.isSuccess) {
            CloudKitError error = CloudKitError.DOWNLOAD_BIG_FILE_CACHE_DIR_FAIL;
            // The error's message is used as a format template and filled in with the cache error
            // text.
            String formatError = String.format(error.getErrorMsg(), cacheFileResult.errorMsg);
            DownloadLogUtil.appendAndLogFail(new StringBuilder(formatError), getLogMsg(), TAG);
            // Lack of local space gets its own error; other cache failures use the formatted
            // message.
            onFinish(cacheFileResult.isNoSpace ? CloudKitError.DOWNLOAD_BIG_FILE_NO_LOCAL_SPACE
                    : CloudKitError.createByFormat(error, formatError));
            return;
        }

        DownloadLogUtil.appendAndLog(new StringBuilder("download big file cache file: " + cacheFileResult.file), getLogMsg(), TAG);

        cloudIOFile.setCacheUri(cacheFileResult.file.toURI().toString());

        // The cache URI is saved with the file record before slices start.
        getCloudDataBase().getCloudHelper().updateFileByPath(cloudIOFile.getCacheUri(), cloudIOFile);

        // For a new cache file, old slice records could mark slices as SUCCESS whose bytes are not
        // in this file; deleting them makes every slice download again.
        if (!cacheFileResult.isContinue) {
            // 本地缓存是新的文件，则删除已存在的切片
            int deleteResultCount = getCloudDataBase().getCloudSliceDao().delete(cloudIOFile.getId());
            DownloadLogUtil.appendAndLog(new StringBuilder("download big file new cache file, delete preSliceCount:" + deleteResultCount), getLogMsg(), TAG);
        }

        // 开始处理文件分片下载
        if (!downloadSlices()) {
            //如果分片下载失败，则停止运行
            return;
        }

        // 校验MD5
        if (!validDownloadFileMd5()) {
            //如果文件MD5 不符，则停止运行
            return;
        }

        // Reached only when slices and MD5 both passed without a stop.
        downloadSuccess();
    }

    @Override
    public void stop(int stopType, int limitErrorCode) {
        // Only marks the shared context as stopped; this task notices at its next checkStop(), and
        // the slice tasks get the same context.
        transferContext.stop(stopType, limitErrorCode);
    }

}
