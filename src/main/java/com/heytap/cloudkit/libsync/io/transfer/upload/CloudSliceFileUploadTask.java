/*
 * Uploads one slice of a large file as a Callable run on an executor, reporting the outcome to the
 * database, a shared TransferContext and a CloudSliceFileListener. The constructor registers the
 * task as a stop listener, so a stop can cancel its in-flight Retrofit call. The caller runs
 * setRunning before submitting the task, and installs a listener if the short constructor was
 * used. call() checks stop and shared failure, builds headers and a request body, and executes the
 * request. It then checks stop, the local file and the response code in that order. Every exit
 * goes through setUploadSliceResult, which persists the slice status, stores the result and calls
 * onFinish.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import app.cloud.db.CloudSliceFile;
import app.compat.CloudHelper;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.ProgressHandler;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CloudIOHttpProxy;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.download.DownloadLogUtil;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudTransferRequestBody;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.HashMap;
import java.util.concurrent.Callable;

import retrofit2.Call;

class CloudSliceFileUploadTask implements Callable<CloudSliceFileResult>, CloudIStopListener, ProgressHandler {

    private static final String TAG = "CloudSliceFileUploadTask";

    private final Context context;

    private final CloudSliceFile cloudSliceFile;
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    private CloudSliceFileListener cloudSliceFileListener;
    private final TransferContext transferContext;

    /**
     * Holds the request only while it is in flight, so onStop has something to cancel; it is null
     * before the request is built and after releaseCall.
     */
    private volatile Call<CloudBaseResponse<CloudSliceFileUploadData>> uploadSliceFileCall;

    /**
     * Written on the worker thread and read by CloudSliceTaskMgr through getCloudSliceFileResult;
     * null until call() finishes and reset to null by setRunning.
     */
    private volatile CloudSliceFileResult cloudSliceFileResult;


    public CloudSliceFileUploadTask(Context context,
                                    final TransferContext transferContext,
                                    CloudSliceFile cloudSliceFile,
                                    CloudIOFile cloudIOFile,
                                    CloudDataType cloudDataType) {
        // Leaves the listener null, so setCloudSliceFileListener must run before call() or
        // onProgress, since both dereference it.
        this(context, transferContext, cloudSliceFile, cloudIOFile, cloudDataType, null);
    }

    public CloudSliceFileUploadTask(Context context,
                                    final TransferContext transferContext,
                                    CloudSliceFile cloudSliceFile,
                                    CloudIOFile cloudIOFile,
                                    CloudDataType cloudDataType,
                                    CloudSliceFileListener cloudSliceFileListener) {
        this.context = context;
        this.cloudSliceFile = cloudSliceFile;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudSliceFileListener = cloudSliceFileListener;
        this.transferContext = transferContext;
        // Registering at construction lets a stop reach the task before it runs; onStop then finds
        // no call and does nothing, and call() sees the stop through checkStop.
        transferContext.addCloudIStopListener(this);
    }

    /**
     * Shares the monitor with onStop, so onStop sees either the live call or null, never a call
     * that is being dropped.
     */
    private synchronized void releaseCall() {
        this.uploadSliceFileCall = null;
    }

    /**
     * Records the outcome on the slice and persists it under fileTaskId and sliceNumber. Any code
     * other than NO_ERROR also marks the whole transfer failed, so slices that have not started
     * yet abort. The listener must be set by now, because the short constructor leaves it null.
     */
    private CloudSliceFileResult setUploadSliceResult(CloudKitError error) {
        String errmsg = error.getErrorMsg();
        int errorCode = error.getInnerErrorCode();
        // The code and message are written even on success, so a slice that succeeds after an
        // earlier failure overwrites the old error with NO_ERROR values.
        cloudSliceFile.errorCode = errorCode;
        cloudSliceFile.errorMsg = errmsg;

        if (error.getInnerErrorCode() != CloudKitError.NO_ERROR.getInnerErrorCode()) {
            // Marking the shared context failed makes every later call() on another slice return
            // UPLOAD_BIG_FILE_ABORT_SLICE without sending a request.
            transferContext.setFail(errorCode, errmsg);
            cloudSliceFile.status = CloudSliceStatus.FAIL.getStatus();
            int updateRet = getCloudDataBase().getCloudSliceDao().updateSliceError(
                    CloudSliceStatus.FAIL.getStatus(),
                    cloudSliceFile.errorCode,
                    cloudSliceFile.errorMsg,
                    cloudSliceFile.fileTaskId,
                    cloudSliceFile.sliceNumber
            );
            LogUtil.appendAndLog(LogUtil.newBuilder("upload slice file fail db.result:", updateRet,
                    " setUploadSliceResult "), getLogMsg(), TAG);
        } else {
            cloudSliceFile.status = CloudSliceStatus.SUCCESS.getStatus();
            int updateRet = getCloudDataBase().getCloudSliceDao().updateSliceError(
                    CloudSliceStatus.SUCCESS.getStatus(),
                    cloudSliceFile.errorCode,
                    cloudSliceFile.errorMsg,
                    cloudSliceFile.fileTaskId,
                    cloudSliceFile.sliceNumber
            );
            DownloadLogUtil.appendAndLog(LogUtil.newBuilder("upload slice file success db.result:", updateRet,
                    " setUploadSliceResult "), getLogMsg(), TAG);
        }

        // The result is stored before onFinish, because CloudSliceTaskMgr.takNextSlices, reached
        // from onFinish, reads getCloudSliceFileResult for failed slices.
        cloudSliceFileResult = new CloudSliceFileResult(cloudIOFile, cloudSliceFile, error);
        cloudSliceFileListener.onFinish(cloudIOFile, cloudSliceFile, error);

        return cloudSliceFileResult;
    }

    public int getSliceStatus() {
        return cloudSliceFile.status;
    }

    @Override
    public synchronized void onStop(int stopCode, int errorCode) {
        if (uploadSliceFileCall != null) {
            CloudIOLogger.i(TAG, "onStop cancel " + cloudSliceFile);
            uploadSliceFileCall.cancel();
        }
    }

    /**
     * Returns true when the update touched at least one row. Clearing the result keeps a stale
     * failure from a previous run from being read.
     */
    public boolean setRunning() {
        cloudSliceFile.status = CloudSliceStatus.RUNNING.getStatus();
        //更新 slice 任务的状态
        int updateRet = getCloudDataBase().getCloudSliceDao().updateSliceState(
                CloudSliceStatus.RUNNING.getStatus(),
                cloudSliceFile.fileTaskId,
                cloudSliceFile.sliceNumber
        );
        cloudSliceFileResult = null;
        return updateRet > 0;
    }

    /**
     * Changes only the in-memory slice; it writes nothing to the database and does not notify the
     * listener.
     */
    public void setSliceSuccessResult() {
        String errmsg = CloudKitError.NO_ERROR.getErrorMsg();
        int errorCode = CloudKitError.NO_ERROR.getInnerErrorCode();
        cloudSliceFile.errorCode = errorCode;
        cloudSliceFile.errorMsg = errmsg;
        cloudSliceFile.status = CloudSliceStatus.SUCCESS.getStatus();
    }


    @Override
    public CloudSliceFileResult call() {
        //开始上传之前先检查是否应该终止
        if (checkStop()) {
            CloudKitError abortError = CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_STOP_SLICE, " from upload slice stop");
            return setUploadSliceResult(abortError);
        }

        if (transferContext.isFail()) {
            return setUploadSliceResult(CloudKitError.UPLOAD_BIG_FILE_ABORT_SLICE);
        }

        DownloadLogUtil.appendAndLog(LogUtil.newBuilder("upload slice start "), getLogMsg(), TAG);

        if (checkStop()) {
            CloudKitError abortError = CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_STOP_SLICE, "from upload slice stop2");
            return setUploadSliceResult(abortError);
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("CLOUD-KIT-OOS-RULEID", cloudIOFile.getSliceRuleId());
        headers.put("CLOUD-KIT-OOS-PART-NUMBER", String.valueOf(cloudSliceFile.sliceNumber));
        headers.put("CLOUD-KIT-OOS-PART-SIZE", String.valueOf(cloudSliceFile.sliceSize));
        headers.put("CLOUD-KIT-CHUNK-SIZE", String.valueOf(cloudSliceFile.chunkSize));
        headers.put("CLOUD-KIT-OOS-SIZE", String.valueOf(cloudIOFile.getFileSize()));

        // The body is built from the slice's last offset and its chunkSize narrowed to int, with
        // this task as the progress handler, so progress flows to onProgress and on to the
        // listener.
        CloudTransferRequestBody requestBody = new CloudTransferRequestBody(cloudIOFile, cloudSliceFile.getLastSliceOffset(), (int) cloudSliceFile.chunkSize, this);

        //set spaceId
        if (!TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
            headers.put("CLOUD-KIT-SPACE-APPLYID", cloudIOFile.getSpaceId());
        }

        //set md5
        if (!TextUtils.isEmpty(cloudIOFile.getMd5())) {
            headers.put("CLOUD-KIT-OOS-MD5", cloudIOFile.getMd5());
        }

        // The call is stored before execute so that an onStop arriving during the request can
        // cancel it.
        uploadSliceFileCall = CloudHelper.getHostService(cloudIOFile).uploadSliceFile(cloudIOFile.getIoUrl(), headers, requestBody);

        CloudBaseResponse<CloudSliceFileUploadData> response = CloudIOHttpProxy.execute(uploadSliceFileCall);
        // Released straight after execute so that a later stop does not cancel a call that has
        // already finished.
        releaseCall();
        //当前上传完成之后要检查是否应该 stop
        if (checkStop()) {
            CloudKitError abortError = CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_STOP_SLICE, "from upload slice stop3");
            return setUploadSliceResult(abortError);
        }

        // A missing local file fails the slice even when the server answered 200.
        if (!CloudFileIOUtil.isExist(context, cloudIOFile)) {
            LogUtil.appendAndLog(LogUtil.newBuilder("upload slice failed not find local file "), getLogMsg(), TAG);
            return setUploadSliceResult(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE);
        }

        // A network failure from the proxy gets its own error and carries no server response info.
        if (response.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()) {
            return setUploadSliceResult(
                    CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_SLICE_NETWORK_ERROR,
                            String.valueOf(response.code), response.errmsg));
        }

        if (response.code != 200) { //服务器返回失败 code，直接失败
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_SLICE_FAIL,
                    String.valueOf(response.code), response.errmsg);
            // Only server-side failures copy the response details into the error.
            CloudKitError.setServerRspInfo(error, response);
            return setUploadSliceResult(error);
        }

        // The only path that marks the slice SUCCESS in the database.
        return setUploadSliceResult(CloudKitError.NO_ERROR);
    }

    private boolean checkStop() {
        return transferContext.isStop();
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstanceForType(cloudDataType);
    }

    private String getLogMsg() {
        return cloudSliceFile + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

    public CloudSliceFile getCloudSliceFile() {
        return cloudSliceFile;
    }

    public CloudSliceFileResult getCloudSliceFileResult() {
        return cloudSliceFileResult;
    }

    @Override
    public void onProgress(long progress, long total) {
        // Needs the listener to be set; CloudSliceTaskMgr installs one before submitting the task.
        cloudSliceFileListener.onProgress(cloudIOFile, cloudSliceFile, progress, total);
    }

    public void setCloudSliceFileListener(CloudSliceFileListener cloudSliceFileListener) {
        this.cloudSliceFileListener = cloudSliceFileListener;
    }
}
