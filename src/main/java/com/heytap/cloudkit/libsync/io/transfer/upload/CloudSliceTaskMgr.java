/*
 * Uploads all slices of one file through a sliding window and completes itself, as a
 * CompletableFuture, with the overall result. executeSliceTask submits every INIT slice in the
 * window that starts just after accumulatedSuccessMaxSliceIndex, and gives each one a listener.
 * That listener sends progress to LimitFileProgressHelper and calls takNextSlices when the slice
 * finishes. takNextSlices scans the window for running and failed slices and advances the
 * contiguous success index. It then completes with the failure once nothing is running, waits for
 * running slices, or submits more slices. List positions are 0-based, while sliceNumber is
 * 1-based.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import app.cloud.db.CloudSliceFile;
import app.util.ThreadPoolUtil;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.helper.CloudZaldanorBindHelper;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;

public class CloudSliceTaskMgr extends CompletableFuture<CloudSliceFileResult> {
    public static final String TAG = "CloudSliceTaskMgr";

    /**
     * Position i must hold the slice whose sliceNumber is i + 1, because
     * refreshAccumulatedSuccessMaxSliceIndex compares sliceNumber - 1 with the current index.
     */
    private final List<CloudSliceFileUploadTask> cloudSliceFileUploadTasks;

    private final ThreadPoolExecutor executorService;

    /**
     * 当前处于滑动窗口的最大连续成功的 sliceIndex
     */
    private int accumulatedSuccessMaxSliceIndex;
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;

    private final LimitFileProgressHelper limitFileProgressHelper;
    private final CloudIOTransferListener cloudIOTransferListener;

    public CloudSliceTaskMgr(CloudIOFile cloudIOFile,
                             CloudDataType cloudDataType,
                             ThreadPoolExecutor executorService,
                             int accumulatedSuccessMaxSliceIndex,
                             List<CloudSliceFileUploadTask> cloudSliceFileUploadTasks,
                             LimitFileProgressHelper limitFileProgressHelper,
                             CloudIOTransferListener cloudIOTransferListener) {
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.executorService = executorService;
        // Starting at -1 makes the first window begin at index 0; a resumed upload can pass the
        // last contiguous success instead.
        this.accumulatedSuccessMaxSliceIndex = accumulatedSuccessMaxSliceIndex;
        this.cloudSliceFileUploadTasks = cloudSliceFileUploadTasks;
        this.limitFileProgressHelper = limitFileProgressHelper;
        this.cloudIOTransferListener = cloudIOTransferListener;
    }


    /**
     * Used only for logging; -1 when the result carries no slice.
     */
    private int getFailSliceNumber(CloudSliceFileResult fail) {
        return fail.cloudSliceFile != null ? fail.cloudSliceFile.sliceNumber : -1;
    }

    private String getFileLogMsg() {
        return " " + TAG + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

    private String getFinishSliceLogInfo(CloudSliceFile finishSlice) {
        return " finishSliceIndex:"
                + (finishSlice.sliceNumber - 1)
                + " finishSliceNumber:" + finishSlice.sliceNumber
                + ",finishSliceErrorCode:" + finishSlice.errorCode;
    }

    /**
     * Completes the future with the failure only when no slice in the window is still running;
     * otherwise it returns true without completing and waits for a later onFinish.
     */
    private boolean isExistFailSlice(boolean hasRunningSlice, CloudSliceFileResult failSliceResult, String finishSliceInfo) {
        if (!hasRunningSlice && failSliceResult != null) {
            CloudIOLogger.i(TAG, "takNextSlices complete fail failSliceNumber:" + getFailSliceNumber(failSliceResult)
                    + finishSliceInfo);
            complete(failSliceResult);
            return true;
        }

        if (failSliceResult != null) {
            CloudIOLogger.i(TAG, "takNextSlices slice fail wait for other slice finish" + finishSliceInfo);
            return true;
        }

        return false;
    }

    private void refreshAccumulatedSuccessMaxSliceIndex() {
        // Walks forward from the next index and stops at the first slice that is not SUCCESS.
        // Example: index 2, slices at 3 and 4 succeeded, 5 running, so the index becomes 4.
        for (int i = accumulatedSuccessMaxSliceIndex + 1; i < cloudSliceFileUploadTasks.size(); i++) {
            CloudSliceFileUploadTask uploadTask = cloudSliceFileUploadTasks.get(i);

            CloudSliceFile task = uploadTask.getCloudSliceFile();

            CloudIOLogger.d(TAG, "refreshAccumulatedSuccessMaxSliceIndex sliceIndex:" + i
                    + ", sliceStatus:" + uploadTask.getSliceStatus()
                    + ", accumulatedSuccessMaxSliceIndex:" + accumulatedSuccessMaxSliceIndex
                    + getFileLogMsg());

            if (uploadTask.getSliceStatus() != CloudSliceStatus.SUCCESS.getStatus()) {
                break;
            }

            int finishSliceIndex = task.sliceNumber - 1;

            if (finishSliceIndex - accumulatedSuccessMaxSliceIndex == 1) {
                accumulatedSuccessMaxSliceIndex = finishSliceIndex;
            } else {
                break;
            }
        }
    }

    /**
     * Synchronized because onFinish arrives on several worker threads. It shares the monitor with
     * executeSliceTask, and the call at the end re-enters it.
     */
    private synchronized void takNextSlices(CloudSliceFile finishSlice) {
        String finishSliceInfo = getFinishSliceLogInfo(finishSlice) + getFileLogMsg();


        // Tests the index before it is refreshed; when the finished slice was the last one
        // missing, completion happens instead in the executeSliceTask call at the end.
        if (accumulatedSuccessMaxSliceIndex == cloudSliceFileUploadTasks.size() - 1) {
            CloudIOLogger.i(TAG, "takNextSlices complete success " + finishSliceInfo);
            complete(new CloudSliceFileResult(CloudKitError.NO_ERROR));
            return;
        }

        int windowSize = getWindowSize();

        int start = accumulatedSuccessMaxSliceIndex + 1;
        // This scan covers start through start + windowSize, one slot wider than the window
        // executeSliceTask runs. Example: index 3 and window 4 scan 4..8, against 4..7 when
        // running.
        int end = start + windowSize;

        if (end >= cloudSliceFileUploadTasks.size()) {
            end = cloudSliceFileUploadTasks.size() - 1;
        }

        CloudIOLogger.i(TAG, "takNextSlices find fail slice in [" + start + "," + end + "]"
                + " sliceCount:" + cloudSliceFileUploadTasks.size()
                + " current accumulatedSuccessMaxSliceIndex:" + accumulatedSuccessMaxSliceIndex
                + ",windowSize:" + windowSize + finishSliceInfo);

        boolean hasRunningSlice = false;
        CloudSliceFileResult failSliceResult = null;
        // Statuses are read before the refresh, and only the first failed slice in index order is
        // kept as the result.
        for (int i = start; i <= end; i++) {
            CloudSliceFileUploadTask uploadTask = cloudSliceFileUploadTasks.get(i);
            int sliceStatus = uploadTask.getSliceStatus();
            if (sliceStatus == CloudSliceStatus.RUNNING.getStatus()) {
                hasRunningSlice = true;
            }
            if (sliceStatus == CloudSliceStatus.FAIL.getStatus() && failSliceResult == null) {
                failSliceResult = uploadTask.getCloudSliceFileResult();
            }
        }

        long refreshStart = System.currentTimeMillis();

        //刷新当前连续成功的 accumulatedSuccessMaxSliceIndex
        refreshAccumulatedSuccessMaxSliceIndex();

        CloudIOLogger.i(TAG, "takNextSlices refresh accumulatedSuccessMaxSliceIndex:"
                + accumulatedSuccessMaxSliceIndex
                + ",cost:" + (System.currentTimeMillis() - refreshStart)
                + ", hasRunningSlice:" + hasRunningSlice
                + ", isFail:" + (failSliceResult != null)
                + finishSliceInfo);

        //如果当前存在失败的 Slice，则需要检查所有任务执行完毕之后才能中止
        if (isExistFailSlice(hasRunningSlice, failSliceResult, finishSliceInfo)) {
            return;
        }

        //执行下一批没有执行过的 slice
        executeSliceTask();
    }

    private int getWindowSize() {
        return CloudIOConfig.getMaxParallelSliceCount(cloudIOFile);
    }

    public synchronized void executeSliceTask() {

        //如果当前处于滑动窗口的连续 sliceIndex == sliceCount - 1
        if (accumulatedSuccessMaxSliceIndex == cloudSliceFileUploadTasks.size() - 1) {
            CloudIOLogger.i(TAG, "executeSliceTask complete success " + getFileLogMsg());
            complete(new CloudSliceFileResult(CloudKitError.NO_ERROR));
            return;
        }

        //执行下一批 slice 上传任务
        int windowSize = getWindowSize();

        int start = accumulatedSuccessMaxSliceIndex + 1;
        // Example: index -1 and window 3 give slices 0..2; the end is clamped to the last index.
        int end = start + windowSize - 1;//last slice of a window

        if (end >= cloudSliceFileUploadTasks.size()) {
            end = cloudSliceFileUploadTasks.size() - 1;
        }

        CloudIOLogger.i(TAG, "executeSliceTask find sliceIndex to run in [" + start + "," + end + "]"
                + " sliceCount:" + cloudSliceFileUploadTasks.size()
                + " accumulatedSuccessMaxSliceIndex:" + accumulatedSuccessMaxSliceIndex
                + ", windowSize:" + windowSize
                + getFileLogMsg());


        for (int i = start; i <= end; i++) {
            CloudSliceFileUploadTask uploadTask = cloudSliceFileUploadTasks.get(i);
            CloudSliceFile task = uploadTask.getCloudSliceFile();
            // Only INIT slices are submitted, so each slice starts at most once while its status
            // stays non-INIT.
            if (uploadTask.getSliceStatus() == CloudSliceStatus.INIT.getStatus()) {
                // Replaces any listener passed to the task's constructor.
                uploadTask.setCloudSliceFileListener(new CloudSliceFileListener() {
                    @Override
                    public void onFinish(CloudIOFile cloudIOFile, CloudSliceFile cloudSliceFile, CloudKitError error) {
                        takNextSlices(cloudSliceFile);
                    }

                    @Override
                    public void onProgress(CloudIOFile cloudIOFile, CloudSliceFile cloudSliceFile, long progress, long total) {
                        limitFileProgressHelper.onLargeFileTotalProcess(
                                cloudIOFile,
                                cloudDataType,
                                progress,
                                cloudIOTransferListener
                        );
                    }
                });

                // setRunning runs inside the log message and before submit, so takNextSlices
                // already sees RUNNING. Its result is only logged.
                CloudIOLogger.i(TAG, "executeSliceTask running setRunningResult:" + uploadTask.setRunning()
                        + " sliceIndex:" + i + " " + task.toShortString() + " " + getFileLogMsg());

                executorService.submit(new ThreadPoolUtil.LoggingFutureTask(
                        CloudZaldanorBindHelper.isZaldanorBind(cloudIOFile),
                        uploadTask
                ));
            }
        }
    }
}
