/*
 * Uploads one large file in slices. It first gets upload and completion URLs from the server
 * unless the file already holds both. It then hashes the whole file in the background and uploads
 * every slice but the last in parallel through CloudSliceTaskMgr. After that it uploads the last
 * slice on its own and asks the server to complete the file. Slice state is kept in the per-type
 * CloudDataBase, so a later run skips slices already marked successful and resets failed or
 * running ones for retry. A shared TransferContext carries stop requests and failure state between
 * this task, its slice tasks and the hashing job, and each step checks it before working. Failing
 * steps report through onFinish themselves, and a completion reply listing missing parts makes the
 * task re-enter run once.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import util.LogUtil;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.cloud.db.CloudSliceFile;
import app.compat.CloudHelper;
import app.util.ThreadPoolUtil;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.helper.CloudZaldanorBindHelper;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CloudIOHttpProxy;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.download.CacheFileDeleteFilter;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudInitUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import text.StringBuilderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs as a transfer task for a single CloudIOFile; run may be re-entered from inside
 * completeUpload, so fields such as the md5 future and the retry counter are kept across that
 * nested run.
 */
public class CloudLargerFileUploadTask implements ICloudIOTransferTask {

    private static final String TAG = "CloudLargerFileUploadTask";
    /**
     * One pool per task, sized by CloudIOConfig.getMaxParallelSliceCount for this file; the md5
     * job, the slice tasks handed to CloudSliceTaskMgr and the last slice all share its workers.
     */
    private final ThreadPoolExecutor executorService;
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    private final CloudIOTransferListener cloudIOTransferListener;
    /**
     * 限制上传文件进度工具类
     */
    private final LimitFileProgressHelper limitFileProgressHelper =
            new LimitFileProgressHelper(TAG);
    /**
     * Shared with every CloudSliceFileUploadTask created here and with the md5 job, which marks
     * failure on it; stop and isStop go through it.
     */
    private final TransferContext transferContext;
    /**
     * 计算上传文件 md5 的 future
     */
    private Future<String> calculateFileMd5Future;
    /**
     * 最多认为缺失 slice 条数。防止某些情况，出现死循环操作不断缺失上传的情况
     */
    private int maxTryMissingSlicesCount = 1;
    /**
     * 初始化开始上传时间
     */
    private long startUploadTs;

    /**
     * Wraps the plain Android context in a new TransferContext and delegates to the main
     * constructor.
     */
    public CloudLargerFileUploadTask(Context context, CloudIOFile cloudIOFile,
            CloudDataType cloudDataType,
            CloudIOTransferListener cloudIOTransferListener) {
        this(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOTransferListener);
    }

    /**
     * Builds the slice executor up front, so each task instance owns its own pool for its whole
     * life.
     */
    public CloudLargerFileUploadTask(TransferContext transferContext, CloudIOFile cloudIOFile,
            CloudDataType cloudDataType,
            CloudIOTransferListener cloudIOTransferListener) {
        super();
        this.transferContext = transferContext;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudIOTransferListener = cloudIOTransferListener;
        // 初始化线程池
        executorService = ThreadPoolUtil.newSliceExecutor(
                CloudIOConfig.getMaxParallelSliceCount(cloudIOFile));
    }

    /**
     * Fixed order: init must succeed before hashing starts, hashing runs alongside slice upload,
     * and completion needs both the uploaded slices and the finished md5.
     */
    @Override
    public void run() {
        // 更新初始化开始上传时间
        startUploadTs = System.currentTimeMillis();
        // 初始化上传
        if (!initUpload()) {
            // initUpload has already reported the failure or stop through onFinish, so returning
            // here avoids a second report.
            return;
        }
        // 计算 md5
        calculateMd5();

        // 上传所有的 slice
        if (!uploadSlices()) {
            // 上传失败的话取消计算 md5
            cancelCalculateMd5();
            // The failure was already reported inside uploadSlices; cancelling only stops the
            // background hash so it does not keep a worker busy.
            return;
        }
        // 完成上传
        completeUpload();

    }

    /**
     * Only flags the shared context; the upload notices it at its next checkStop, and the slice
     * tasks see the same context.
     */
    @Override
    public void stop(final int stopType, final int limitErrorCode) {
        transferContext.stop(stopType, limitErrorCode);
    }

    @Override
    public void abort(final CloudIOFile abortFile, final CloudKitError syncError) {

    }

    @Override
    public boolean isAbortOtherTask() {
        return false;
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return cloudIOFile;
    }

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    /**
     * The null guard makes a re-entered run (missing-slice retry) reuse the existing future, so
     * the file is hashed once per task instance.
     */
    private void calculateMd5() {
        if (calculateFileMd5Future == null) {
            // The hash runs on the same executor as the slices and so takes one of their workers;
            // the bind flag from CloudZaldanorBindHelper is passed through unchanged to
            // ThreadPoolUtil.submit.
            calculateFileMd5Future = ThreadPoolUtil.submit(executorService,
                    CloudZaldanorBindHelper.isZaldanorBind(cloudIOFile), new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            try {
                                final long startTime = System.currentTimeMillis();
                                Uri uri = Uri.parse(cloudIOFile.getFileUri());
                                String fileMd5 = CloudFileIOUtil.getMd5(
                                        transferContext.getContext(), uri
                                );
                                CloudIOLogger.i(TAG, "upload big file calculateMd5 success " + fileMd5
                                        + " cost:" + (System.currentTimeMillis() - startTime)
                                        + " " + getLogMsg());
                                // An empty hash marks the shared context failed but is still
                                // returned, so checkCalculateFileMd5Fail and completeUpload both
                                // see it as a failure.
                                if (TextUtils.isEmpty(fileMd5)) {
                                    transferContext.setFail(
                                            CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL.getInnerErrorCode(),
                                            CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL.getErrorMsg());
                                }
                                return fileMd5;
                            } catch (InterruptedException e) {
                                CloudIOLogger
                                        .i(TAG,
                                                "upload big file cancel calculateMd5 fail getMd5 exception ");
                            } catch (Exception e) {
                                CloudIOLogger
                                        .e(TAG, "upload big file calculateMd5 fail getMd5 exception "
                                                + e.getMessage() + getLogMsg());

                                transferContext.setFail(
                                        CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL.getInnerErrorCode(),
                                        CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL.getErrorMsg());
                            }
                            // A null result counts as failure too, since every later check uses
                            // TextUtils.isEmpty on it.
                            return null;
                        }
                    });
        }
    }

    /**
     * Interrupts the hash if still running; run calls it only after calculateMd5 has set the
     * future, so the field is not null there.
     */
    private void cancelCalculateMd5() {
        if (!calculateFileMd5Future.isDone()) {
            calculateFileMd5Future.cancel(true);
        }
    }

    /**
     * Non-blocking check: a hash still in progress counts as not failed, and so does an exception
     * from get, which is only logged; only a finished empty or null hash returns true.
     */
    private boolean checkCalculateFileMd5Fail() {
        if (calculateFileMd5Future.isDone()) {
            try {
                return TextUtils.isEmpty(calculateFileMd5Future.get());
            } catch (Exception e) {
                StringBuilderUtils.logException(e,
                        new StringBuilder("checkCalculateFileMd5Fail get exception:"), TAG);
            }
        }
        return false;
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstanceForType(cloudDataType);
    }

    /**
     * @return true 代表停止了
     */
    private boolean checkStop(String msg) {
        // On stop this reports the stop error through onFinish itself, so callers only have to
        // return.
        if (transferContext.isStop()) {
            CacheFileDeleteFilter.appendAndLog(new StringBuilder("upload big file stop success " + msg + " stopType:"
                    + transferContext.getStopType() + " limitCode:"
                    + transferContext.getLimitErrorCode()), getLogMsg(), TAG);

            onFinish(CloudIOUploadTask.getUploadStopError(cloudIOFile,
                    transferContext.getStopType(), transferContext.getLimitErrorCode()));
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the slice list, resumes progress from slices already stored as successful, and
     * uploads every slice but the last through CloudSliceTaskMgr. It returns true only when the
     * last slice is also done. Before building the list, the DAO update moves this file's FAIL and
     * RUNNING slice rows back to INIT, so slices left by an earlier failed or stopped run are
     * uploaded again.
     */
    private boolean uploadSlices() {
        if (checkStop("upload big file uploadSlices check stop ")) {
            return false;
        }
        long fileSize = cloudIOFile.getFileSize();
        long sliceSize = CloudSliceRuleController
                .getSliceSize(cloudIOFile.getSliceRuleId(), fileSize);
        // A non-positive slice size ends the upload before any slice row is touched.
        if (sliceSize <= 0) {
            LogUtil.logWithSuffix(
                    new StringBuilder("upload big file uploadSlices fail get slice size fail "), getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_BIG_FILE_SLICE_SIZE_FAIL);
            return false;
        }

        // 重置失败及执行中的分片状态
        int resetFailSliceResultCount = getCloudDataBase().getCloudSliceDao().updateSlice(
                CloudSliceStatus.INIT.getStatus(),
                cloudIOFile.getId(),
                CloudSliceStatus.FAIL.getStatus(),
                CloudSliceStatus.RUNNING.getStatus());

        // The count comes from the same controller as the size, and completeUpload repeats this
        // calculation with the same inputs, so both sides agree on the layout.
        int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);
        List<CloudSliceFile> allCloudSliceFileList =
                CloudSliceHelper.getAllCloudSliceFileList(
                        fileSize, sliceSize,
                        sliceCount, cloudIOFile, cloudDataType);

        // 成功的便不再执行任务
        List<CloudSliceFileUploadTask> sliceFileTaskList = new ArrayList<>();
        CloudIOLogger.i(TAG, "upload big file uploadSlices ,allCloudSliceFileList.size:"
                + allCloudSliceFileList.size()
                + ",sliceCount:" + sliceCount + ",fileSize:" + fileSize + ",sliceSize:" + sliceSize
                + ",resetFailSliceResultCount:" + resetFailSliceResultCount
                + getLogMsg());
        // Highest slice index reached by successful slices counted from index 0 without a gap; -1
        // means slice 0 itself is not yet successful.
        int maxAccumulationSuccessSliceIndex = -1;

        List<Integer> resumeSliceIndexList = new ArrayList<>();
        List<Integer> successSliceIndexList = new ArrayList<>();
        long byteSuccessCount = 0;
        // 排除最后一个 最后一个任务放到最后做
        for (int i = 0; i < allCloudSliceFileList.size() - 1; i++) {
            // When the list has a single entry this loop does not run, and that entry is handled
            // alone as the last slice.
            CloudSliceFile cloudSliceFile = allCloudSliceFileList.get(i);
            // A task is built for every non-last slice, successful or not, so the manager gets the
            // full list with positions matching the indices logged here.
            CloudSliceFileUploadTask task =
                    new CloudSliceFileUploadTask(transferContext.getContext(), transferContext,
                            cloudSliceFile, cloudIOFile, cloudDataType);

            if (cloudSliceFile.status != CloudSliceStatus.SUCCESS.getStatus()) {
                //没有成功的放执行队列
                resumeSliceIndexList.add(i);
            } else {
                // 连续最大成功数
                int currentSliceIndex = cloudSliceFile.sliceNumber - 1;
                // Moves forward only when the successful slice sits directly after the current
                // value. For example, successes at slice numbers 1, 2 and 4 visited in that order
                // give indices 0 and 1, so the value ends at 1, and index 3 is not counted because
                // 3 − 1 is 2.
                if (currentSliceIndex - maxAccumulationSuccessSliceIndex == 1) {
                    maxAccumulationSuccessSliceIndex = currentSliceIndex;
                }

                // Bytes already on the server, counted from the stored chunk sizes, so that
                // progress restarts where the earlier run stopped.
                byteSuccessCount = byteSuccessCount + cloudSliceFile.chunkSize;
                // The task is given a success result up front instead of being queued for upload;
                // its index goes to the success list rather than the resume list.
                task.setSliceSuccessResult();
                successSliceIndexList.add(i);
            }
            sliceFileTaskList.add(task);
        }

        CacheFileDeleteFilter.appendAndLog(new StringBuilder(
                "upload big file uploadSlices exclude last alreadySuccessSliceCount:"
                        + successSliceIndexList.size()
                        + ",resumeSliceCount:" + resumeSliceIndexList.size()
                        + ",accumulatedSuccessMaxSliceIndex:" + maxAccumulationSuccessSliceIndex
                        + ",successSliceIndexList:" + successSliceIndexList
                        + ", resumeSliceIndexList:" + resumeSliceIndexList
                        + ", byteSuccessCount:" + byteSuccessCount
                        + ", " + "CloudSliceTaskMgr"), getLogMsg(), TAG);

        // Seeds the progress helper with the bytes already uploaded; for example, two finished 4
        // MB slices make reported progress start at 8 MB instead of zero.
        limitFileProgressHelper.resumePreProgress(cloudIOFile, cloudDataType, byteSuccessCount,
                cloudIOTransferListener);

        // The manager gets the contiguous-success index, the prepared task list and the progress
        // helper, and submits work to this task's shared executor.
        CloudSliceTaskMgr sliceTaskMgr = new CloudSliceTaskMgr(cloudIOFile, cloudDataType,
                executorService, maxAccumulationSuccessSliceIndex, sliceFileTaskList,
                limitFileProgressHelper, cloudIOTransferListener);
        sliceTaskMgr.executeSliceTask();
        CloudSliceFileResult errorSliceFileResult = null;
        try {
            // Blocks until the manager finishes the non-last slices; a non-success result is kept
            // and reported only after the stop and md5 checks below.
            CloudSliceFileResult cloudSliceFileResult = sliceTaskMgr.get();
            if (!cloudSliceFileResult.cloudSyncError.isSuccess()) {
                errorSliceFileResult = cloudSliceFileResult;
            }
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "upload big file uploadSlices fail exclude get exception e:"
                    + e.getMessage() + getLogMsg());
            // An exception while waiting is turned into a future failure, so every error path ends
            // with a CloudSliceFileResult to report.
            errorSliceFileResult = new CloudSliceFileResult(
                    CloudKitError.UPLOAD_BIG_FILE_SLICE_FUTURE_FAIL);
        }
        CacheFileDeleteFilter.appendAndLog(new StringBuilder(
                "upload big file uploadSlices exclude last success cost:" + (
                        System.currentTimeMillis() - startUploadTs) + " size:"
                        + cloudIOFile.getFileSize()), getLogMsg(), TAG);
        // Checked before the slice error, so a stop request wins over a slice failure when both
        // happen.
        if (checkStop("upload big file uploadSlices check stop ")) {
            return false;
        }

        // A hash that already finished empty is reported before any slice error, and the last
        // slice is never sent.
        if (checkCalculateFileMd5Fail()) {
            onFinish(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL);
            return false;
        }

        if (errorSliceFileResult != null) {
            CloudIOLogger.e(TAG,
                    "upload big file fail slice fail " + getLogMsg());
            onFinish(errorSliceFileResult.getCloudSyncError());
            return false;
        }

        // 最后一个任务放线程池
        CloudSliceFile lastCloudSliceFile = allCloudSliceFileList
                .get(allCloudSliceFileList.size() - 1);

        // The last slice goes out only after every other slice has succeeded.
        return uploadLastFileSlice(lastCloudSliceFile);
    }

    /**
     * Uploads the final slice on the shared executor and waits for it. Its progress is reported as
     * whole-file progress, and a failure is written to the slice row before being reported.
     */
    private boolean uploadLastFileSlice(CloudSliceFile lastCloudSliceFile) {
        if (checkStop("upload big file uploadLastFileSlice check stop ")) {
            return false;
        }
        // An already successful last slice, for example from an earlier run, needs no upload.
        if (lastCloudSliceFile.status == CloudSliceStatus.SUCCESS.getStatus()) {
            CloudIOLogger.i(TAG,
                    "upload big file uploadLastFileSlice uploadSlices already success "
                            + getLogMsg()
                            + " " + lastCloudSliceFile);
            return true;
        }
        CloudIOLogger.i(TAG,
                "upload big file uploadLastFileSlice uploadSlices start " + getLogMsg() + " "
                        + lastCloudSliceFile);
        Future<CloudSliceFileResult> lastFuture = ThreadPoolUtil
                .submit(executorService, CloudZaldanorBindHelper.isZaldanorBind(cloudIOFile),
                        new CloudSliceFileUploadTask(transferContext.getContext(), transferContext,
                                lastCloudSliceFile, cloudIOFile, cloudDataType,
                                // 使用全进度回调代替包体进度回调
                                new CloudSliceFileListener() {
                                    @Override
                                    public void onProgress(final CloudIOFile cloudIOFile,
                                            final CloudSliceFile cloudSliceFile,
                                            long progress, long total) {
                                        // The slice's progress is forwarded as the file's total
                                        // progress via onLargeFileTotalProcess, not as per-slice
                                        // progress.
                                        limitFileProgressHelper.onLargeFileTotalProcess(
                                                cloudIOFile, cloudDataType, progress,
                                                cloudIOTransferListener);
                                    }

                                    // The outcome is read from the future below instead, so this
                                    // callback is left empty.
                                    @Override
                                    public void onFinish(final CloudIOFile cloudIOFile,
                                            final CloudSliceFile cloudSliceFile,
                                            CloudKitError syncError) {
                                        // do not invoke
                                    }
                                }));
        try {
            // Blocks until the last slice task finishes, then checks stop before looking at the
            // result.
            CloudSliceFileResult cloudSliceFileResult = lastFuture.get();
            if (checkStop("upload big file uploadLastFileSlice get check stop ")) {
                return false;
            }
            // On a non-zero error code the slice row is marked FAIL with its code and message; the
            // reset at the start of uploadSlices turns it back to INIT on the next run.
            if (cloudSliceFileResult.cloudSliceFile.errorCode != CloudKitError.NO_ERROR
                    .getInnerErrorCode()) {
                int sliceStatusSliceResult = getCloudDataBase().getCloudSliceDao()
                        .updateSliceError(
                                CloudSliceStatus.FAIL.getStatus(),
                                cloudSliceFileResult.cloudSliceFile.errorCode,
                                cloudSliceFileResult.cloudSliceFile.errorMsg,
                                cloudSliceFileResult.cloudSliceFile.fileTaskId,
                                cloudSliceFileResult.cloudSliceFile.sliceNumber);
                CloudIOLogger.d(TAG, "upload big file uploadLastFileSlice uploadSlices fail "
                        + "updateStatusSliceResult:" + sliceStatusSliceResult + " cloudSliceFile:"
                        + cloudSliceFileResult.cloudSliceFile + " " + getLogMsg());
                onFinish(cloudSliceFileResult.getCloudSyncError());
                return false;
            }
            CloudIOLogger.d(TAG, "upload big file uploadLastFileSlice uploadSlices success "
                    + "cloudSliceFile:" + cloudSliceFileResult.cloudSliceFile
                    + " " + getLogMsg());
            return true;
        } catch (Exception e) {
            StringBuilderUtils.logException(e,
                    new StringBuilder("upload big file uploadLastFileSlice uploadSlices fail exception :"), TAG);
            // Any exception while waiting ends the upload with the last-slice future error.
            onFinish(CloudKitError.UPLOAD_BIG_FILE_LAST_SLICE_FUTURE_FAIL);
        }
        return false;
    }

    /**
     * Sends the completion request with the file size, the slice layout and the full-file md5. On
     * success it saves the returned cloud id and check payload, then deletes this file's slice
     * rows before reporting NO_ERROR.
     */
    private void completeUpload() {
        if (checkStop("upload big file completeUpload check stop ")) {
            return;
        }
        String calculateFileMd5;
        try {
            // Blocks until hashing ends, because the completion request needs the md5.
            calculateFileMd5 = calculateFileMd5Future.get();
        } catch (Exception e) {
            LogUtil.logWithSuffix(
                    new StringBuilder("upload big file get file md5 fail e:").append(e.getMessage()),
                    getLogMsg(), TAG);
            // An exception is treated like an empty hash, so the check below reports the md5
            // failure.
            calculateFileMd5 = "";
        }
        if (TextUtils.isEmpty(calculateFileMd5)) {
            LogUtil.logWithSuffix(new StringBuilder("upload big file get file md5 fail "), getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL);
            return;
        }
        long fileSize = cloudIOFile.getFileSize();
        long sliceSize = CloudSliceRuleController
                .getSliceSize(cloudIOFile.getSliceRuleId(), fileSize);
        int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);
        // The size of the final chunk, which can differ from sliceSize, comes from getChunkSize
        // with its first argument set to true.
        long lastSliceSize = CloudSliceRuleController
                .getChunkSize(true, sliceSize, sliceCount, fileSize);

        CloudIOLogger.i(TAG, "upload big file completeUpload start lastSliceSize:" + lastSliceSize
                + " sliceSize:" + sliceSize + " sliceCount:" + sliceCount
                + ", calculateFileMd5:" + calculateFileMd5 + " " + getLogMsg());
        HashMap<String, String> headers = new HashMap<>();
        // The slice rule id is sent again so the server can check the slice layout against it.
        headers.put("CLOUD-KIT-OOS-RULEID", cloudIOFile.getSliceRuleId());

        CloudCompleteUploadRequest cloudCompleteUploadRequest =
                new CloudCompleteUploadRequest(
                        fileSize,
                        sliceCount, (int) sliceSize, (int) lastSliceSize,
                        calculateFileMd5, cloudIOFile.getSpaceId());
        CloudHostService cloudHostService = CloudHelper
                .getHostService(cloudIOFile);
        // The completion URL is the one saved by initUpload or already held by the file.
        CloudBaseResponse<CloudCompleteUploadRsp> response = CloudIOHttpProxy.execute(cloudHostService
                .completeLargerUpload(cloudIOFile.getCompleteUrl(), headers,
                        cloudCompleteUploadRequest));

        // When this returns true the outcome was already handled, either through onFinish or
        // through a missing-slice rerun that finished on its own, so nothing else is done here.
        if (isRspCompleteError(response, fileSize, sliceSize, sliceCount)) {
            return;
        }
        // update ocloudId
        final String cloudId = response.data.bizResult.successResult.ocloudId;
        // Safe to read because isRspCompleteError returned false, which means successResult is
        // present with a non-empty ocloudId.
        final String checkPayload = response.data.bizResult.successResult.checkPayload;

        // Set on the in-memory file first, because the database update below reads them back from
        // it.
        cloudIOFile.setCloudId(cloudId);
        cloudIOFile.setCheckPayload(checkPayload);
        if (TextUtils.isEmpty(checkPayload)) {
            CloudIOLogger.e(TAG,
                    "upload big file completeUpload rsp checkPayload is empty");
        } else {
            CloudIOLogger.e(TAG,
                    "upload big file completeUpload ocloudId:" + cloudId
                            + ", checkPayload:" + checkPayload);
        }
        // The cloud id and check payload are saved before the last stop check, so a stop right
        // after this still keeps them stored.
        int updateCloudIdResult = getCloudDataBase().getCloudHelper()
                .updateFileStatus(cloudIOFile.getCloudId(), cloudIOFile.getCheckPayload(), cloudIOFile);
        // Stopping here reports the stop error and skips deleting the slice rows.
        if (checkStop("upload big file completeUpload check stop2 ")) {
            return;
        }
        // Slice rows for this file task are removed only after completion succeeded, ending resume
        // data for this file.
        int deleteSliceResult = getCloudDataBase().getCloudSliceDao()
                .delete(cloudIOFile.getId());
        CacheFileDeleteFilter.appendAndLog(new StringBuilder(
                "upload big file completeUpload success uploadCost:"
                        + (System.currentTimeMillis() - startUploadTs) + " fileSize:" + fileSize
                        + " updateCloudId result:" + updateCloudIdResult
                        + ", deleteSliceResultCount:" + deleteSliceResult
                        + " taskId:" + cloudIOFile.getId() + " "),
                getLogMsg(),
                TAG);
        // The single success report for the whole upload.
        onFinish(CloudKitError.NO_ERROR);
    }

    /**
     * Returns true when the response has already been handled, either reported through onFinish or
     * taken over by a missing-slice rerun. Returns false only for code 200 with a non-empty
     * ocloudId.
     */
    private boolean isRspCompleteError(CloudBaseResponse<CloudCompleteUploadRsp> response,
            long fileSize, long sliceSize, int sliceCount) {
        // A transport failure gets its own error type, separate from server-side failures.
        if (response.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()) {
            CloudKitError cloudKitError = CloudKitError.createByFormat(
                    CloudKitError.UPLOAD_BIG_FILE_COMPLETE_NETWORK_ERROR,
                    String.valueOf(response.code), response.errmsg);
            LogUtil.logWithSuffix(new StringBuilder("upload big file completeUpload failed code:" + response.code
                            + ", errMsg:" + response.errmsg
                            + " innerCode:" + CloudKitError.UPLOAD_BIG_FILE_COMPLETE_NETWORK_ERROR.getInnerErrorCode()
                            + ", "), getLogMsg(), "CloudLargerFileUploadTask");
            onFinish(cloudKitError);
            return true;
        }

        if (response.code != 200) {
            // Code 9549 is the only code that can trigger a missing-slice retry; when no retry
            // happens it falls through to the generic failure below.
            if (response.code == 9549) {
                if (doMissingSlicesError(
                        response.data != null ? response.data.bizResult : null, fileSize, sliceSize, sliceCount)) {
                    return true;
                }
            }

            CloudKitError cloudKitError = CloudKitError
                    .createByFormat(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_FAIL,
                            String.valueOf(response.code), response.errmsg);
            CloudKitError.setServerRspInfo(cloudKitError, response);
            LogUtil.logWithSuffix(new StringBuilder(
                    "upload big file completeUpload failed " + cloudKitError.getErrorMsg() + " "),
                    getLogMsg(), "CloudLargerFileUploadTask");

            onFinish(cloudKitError);
            return true;
        }

        // A 200 reply without successResult or without ocloudId is still a failure, because
        // completeUpload cannot proceed without an id.
        if (response.data == null || response.data.bizResult == null || response.data.bizResult.successResult == null || TextUtils
                .isEmpty(response.data.bizResult.successResult.ocloudId)) {
            LogUtil.logWithSuffix(
                    new StringBuilder(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_RSP_NULL.getErrorMsg()),
                    getLogMsg(), "CloudLargerFileUploadTask");
            onFinish(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_FAIL);
            return true;
        }
        return false;
    }

    /**
     * Retries once when the server lists missing parts: it records them through CloudSliceHelper,
     * resets the shared context and runs the whole task again. It returns true when that rerun has
     * taken over reporting, and false when there was no retry left or no parts were listed.
     */
    private boolean doMissingSlicesError(CloudCompleteUploadRsp.BizResult bizResult,
            long fileSize, long sliceSize, int sliceCount) {
        // The counter starts at 1, so each task instance gets at most one missing-slice rerun; a
        // second 9549 becomes a plain failure.
        if (maxTryMissingSlicesCount <= 0) {
            CloudIOLogger.e(TAG, "doMissingSlicesError maxTryMissingSlicesCount <= 0 , " +
                    maxTryMissingSlicesCount);
            return false;
        }

        if (bizResult != null && bizResult.missingPartsResult != null
                && bizResult.missingPartsResult.missingParts != null
                && !bizResult.missingPartsResult.missingParts.isEmpty()) {
            // Decremented before the rerun, so a 9549 inside the nested run cannot start another
            // rerun.
            maxTryMissingSlicesCount -= 1;
            CloudIOLogger.w(TAG,
                    "doMissingSlicesError try uploadSlices missingParts:"
                            + bizResult.missingPartsResult.missingParts);
            // The listed parts are written to the slice rows through CloudSliceHelper before the
            // rerun rebuilds the slice list from them.
            CloudSliceHelper.updateCloudSliceFileList(
                    bizResult.missingPartsResult.missingParts,
                    cloudIOFile, fileSize, sliceSize, sliceCount, cloudDataType);
            transferContext.reset();
            // Nested run: initUpload takes its already-initialized branch because both URLs are
            // set, calculateMd5 reuses the existing future, and the nested run reports its own
            // result. Returning true keeps the outer call from reporting a second one.
            run();
            return true;
        }

        CloudIOLogger.e(TAG, "doMissingSlicesError missingPartsResult is null");
        return false;
    }

    /**
     * Copies the error code and message onto the file before notifying the listener, so the
     * listener sees them on the file it receives.
     */
    private void onFinish(CloudKitError syncError) {
        final String errorMsg = syncError.getErrorMsg();
        cloudIOFile.setErrorCode(syncError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(errorMsg);
        cloudIOTransferListener.onFinish(cloudIOFile, cloudDataType, syncError);
    }

    /**
     * Asks the server for slice and completion URLs only when either one is missing, saves them to
     * the file and to the database, and returns false after reporting any failure.
     */
    private boolean initUpload() {
        if (checkStop("upload big file initUpload check stop ")) {
            return false;
        }

        // Both URLs must be present to skip the request; if either is empty, a new pair is
        // requested and both are replaced.
        if (TextUtils.isEmpty(cloudIOFile.getIoUrl()) ||
                TextUtils.isEmpty(cloudIOFile.getCompleteUrl())) {
            // url 为空时才申请上传地址，否则直接使用
            HashMap<String, String> headers = new HashMap<>();
            headers.put("CLOUD-KIT-OOS-RULEID", cloudIOFile.getSliceRuleId());
            headers.put("CLOUD-KIT-OOS-SIZE", String.valueOf(cloudIOFile.getFileSize()));
            // Space id and md5 headers are added only when non-empty, so empty values are never
            // sent.
            if (!TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
                headers.put("CLOUD-KIT-SPACE-APPLYID", cloudIOFile.getSpaceId());
            }
            if (!TextUtils.isEmpty(cloudIOFile.getMd5())) {
                headers.put("CLOUD-KIT-OOS-MD5", cloudIOFile.getMd5());
            }
            CloudHostService cloudHostService = CloudHelper
                    .getHostService(cloudIOFile);
            CloudBaseResponse<CloudInitUploadRsp> response = CloudIOHttpProxy.execute(cloudHostService
                    .initLargerUpload(
                            cloudIOFile.getModule(),
                            cloudDataType.getType(), headers));

            // A transport failure is reported with the init network error, separate from non-200
            // server replies.
            if (response.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()) {
                CloudKitError cloudKitError = CloudKitError.createByFormat(
                        CloudKitError.UPLOAD_BIG_FILE_INIT_NETWORK_ERROR,
                        String.valueOf(response.code), response.errmsg);
                LogUtil.logWithSuffix(new StringBuilder(
                        "upload big file initUpload fail net error code:" + response.code
                                + " errMsg:" + response.errmsg
                                + ", innerCode:" + CloudKitError.UPLOAD_BIG_FILE_INIT_NETWORK_ERROR.getInnerErrorCode()
                                + ", "),
                        getLogMsg(),
                        "CloudLargerFileUploadTask");

                onFinish(cloudKitError);
                return false;
            }

            // Any other non-200 code is reported with the server's response details attached.
            if (response.code != 200) {
                CloudKitError cloudKitError = CloudKitError
                        .createByFormat(CloudKitError.UPLOAD_BIG_FILE_INIT_FAIL,
                                String.valueOf(response.code), response.errmsg);
                CloudIOLogger.e(TAG, "upload big file initUpload fail code:" + response.code
                        + ", errMsg:" + response.errmsg
                        + " innerCode:" + CloudKitError.UPLOAD_BIG_FILE_INIT_FAIL.getInnerErrorCode() + ", "
                        + getLogMsg());
                CloudKitError.setServerRspInfo(cloudKitError, response);
                onFinish(cloudKitError);
                return false;
            }
            // A 200 reply still needs a body and bizResult before its URLs can be read.
            if (response.data == null || response.data.bizResult == null) {
                LogUtil.logWithSuffix(new StringBuilder(
                        "upload big file initUpload fail data or bizResult is null innerCode:" +
                                CloudKitError.UPLOAD_BIG_FILE_INIT_RSP_EMPTY.getInnerErrorCode()
                                + ", "), getLogMsg(), "CloudLargerFileUploadTask");
                onFinish(CloudKitError.UPLOAD_BIG_FILE_INIT_RSP_EMPTY);
                return false;
            }

            if (TextUtils.isEmpty(response.data.bizResult.uploadPartUrl)) {
                LogUtil.logWithSuffix(
                        new StringBuilder("upload big file initUpload fail uploadPartUrl is null "),
                        getLogMsg(),
                        "CloudLargerFileUploadTask");
                onFinish(CloudKitError.UPLOAD_BIG_FILE_IO_URL_EMPTY);
                return false;
            }

            if (TextUtils.isEmpty(response.data.bizResult.completeUrl)) {
                LogUtil.logWithSuffix(
                        new StringBuilder("upload big file initUpload fail complete url is null "),
                        getLogMsg(),
                        "CloudLargerFileUploadTask");
                onFinish(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_URL_EMPTY);
                return false;
            }

            // The URLs are set in memory for this run and saved to the database, matched by
            // module, zone, type, file URI, md5 and share info, so a later run can skip init.
            cloudIOFile.setIoUrl(response.data.bizResult.uploadPartUrl);
            cloudIOFile.setCompleteUrl(response.data.bizResult.completeUrl);
            int saveResult = getCloudDataBase().getCloudHelper()
                    .getDatabase()
                    .getCloudIOFileDao()
                    .updateUrls(response.data.bizResult.uploadPartUrl,
                            response.data.bizResult.completeUrl,
                            cloudIOFile.getModule(),
                            cloudIOFile.getZone(),
                            cloudIOFile.getType(),
                            cloudIOFile.getFileUri(),
                            cloudIOFile.getMd5(),
                            cloudIOFile.getShareInfo());


            CloudIOLogger
                    .i(TAG,
                            "upload big file initUpload success result:" + saveResult
                                    + ", " + getLogMsg()
                                    + ", ioUrl:" + cloudIOFile.getIoUrl() + ", completeUrl:"
                                    + cloudIOFile.getCompleteUrl());

        } else { //已经初始化过了
            CloudIOLogger.i(TAG,
                    "initUpload already has url " + getLogMsg() + ", ioUrl:" + cloudIOFile.getIoUrl()
                            + ", completeUrl:" + cloudIOFile.getCompleteUrl());
        }
        return true;
    }

    /**
     * Suffix added to every log line: the file task id plus the shared print info from
     * CloudIOLogger.
     */
    private String getLogMsg() {
        return " fileTaskId:" + cloudIOFile.getId() + CloudIOLogger
                .getPrintLog(cloudDataType, cloudIOFile);
    }
}
