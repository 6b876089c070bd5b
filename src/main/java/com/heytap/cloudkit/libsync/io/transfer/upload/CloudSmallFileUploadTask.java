/*
 * Uploads one local file to the cloud in a single request and reports the outcome to a transfer
 * listener. run checks the shared TransferContext for a stop before and after the network call,
 * builds headers from the file's space id, slice rule id and size, streams the file through a
 * request body that forwards progress to a rate-limiting helper, then executes the call and checks
 * the reply. The pending call sits in a field guarded by the object's lock, so onStop, registered
 * with the context in the constructor, can cancel it while run is blocked. Each return from run
 * first goes through onFinish, which copies the error code and message onto the file before
 * notifying the listener.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.cloud.CloudKitLog;
import app.compat.CloudHelper;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.ProgressHandler;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CloudIOHttpProxy;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudTransferRequestBody;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.HashMap;

import retrofit2.Call;

class CloudSmallFileUploadTask implements ICloudIOTransferTask, CloudIStopListener {
    private static final String TAG = "CloudSmallFileUploadTask";
    private final TransferContext transferContext;
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    private final CloudIOTransferListener cloudIOTransferListener;
    /**
     * Non-null only between creating the request and releaseCall; onStop uses null to tell that
     * there is nothing left to cancel.
     */
    private Call<CloudBaseResponse<CloudSmallFileUploadData>> uploadSmallFileCall;
    private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);

    public CloudSmallFileUploadTask(TransferContext transferContext, CloudIOFile cloudIOFile,
            CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudIOTransferListener = cloudIOTransferListener;
        this.transferContext = transferContext;
        // Registering here lets a stop raised on the shared context reach onStop and cancel the
        // request while it is in flight.
        transferContext.addCloudIStopListener(this);
    }

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return cloudIOFile;
    }

    @Override
    @WorkerThread
    public void run() {
        if (checkStop("run upload small file first stop ")) {
            return;
        }
        CloudIOLogger.i(TAG, "run start upload small file " + getLogMsg());
        if (checkStop("run upload small file ready stop ")) {
            return;
        }
        CloudIOLogger.i(TAG, "run start  upload small file get md5 success " + getLogMsg()
                + ", fileSize:" + cloudIOFile.getFileSize());
        HashMap<String, String> heads = new HashMap<>();
        heads.put("CLOUD-KIT-SPACE-APPLYID", cloudIOFile.getSpaceId());
        heads.put("CLOUD-KIT-OOS-RULEID", cloudIOFile.getSliceRuleId());
        // The chunk size is the whole file size, because the file goes up as one piece.
        heads.put("CLOUD-KIT-CHUNK-SIZE", String.valueOf(cloudIOFile.getFileSize()));

        // Body covers offset 0 up to the full file size, so the upload is a single slice; each
        // progress tick passes the current byte count to the limiting helper, and the max value is
        // not used.
        CloudTransferRequestBody cloudTransferRequestBody = new CloudTransferRequestBody(cloudIOFile, 0,
                (int) cloudIOFile.getFileSize(), new ProgressHandler() {
            @Override
            public void onProgress(long current, long max) {
                limitFileProgressHelper.onNormalFileTotalProcess(cloudIOFile, cloudDataType, current,
                        cloudIOTransferListener);
            }
        });
        // The host service is picked per file rather than shared, so different files may go to
        // different hosts.
        CloudHostService cloudHostService = CloudHelper.getHostService(cloudIOFile);

        uploadSmallFileCall = cloudHostService.uploadSmallFile(cloudIOFile.getModule(), cloudDataType.getType(),
                heads, cloudTransferRequestBody);
        // Blocks until the server answers or onStop cancels the call.
        CloudBaseResponse<CloudSmallFileUploadData> rsp = CloudIOHttpProxy.execute(uploadSmallFileCall);
        // Clears the field under the same lock as onStop, so a later stop does not try to cancel a
        // call that has already completed.
        this.releaseCall();
        // A stop that arrived during the request wins over the response: the stop error is
        // reported even if the server accepted the file.
        if (checkStop("run upload small file rsp real stop ")) {
            return;
        }
        // The local file must still exist after the upload; if it was removed meanwhile, the task
        // fails with UPLOAD_NOT_FIND_LOCAL_FILE whatever the server replied.
        if (!CloudFileIOUtil.isExist(transferContext.getContext(), cloudIOFile)) {
            CloudIOLogger.e(TAG, "run upload small file failed not find local file " + getLogMsg());
            onFinish(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE);
            return;
        }
        CloudKitError cloudKitError = isUploadSmallFileRspSuccess(rsp);
        if (!cloudKitError.isSuccess()) {
            onFinish(cloudKitError);
            return;
        } else {
            // These dereferences cannot hit null, because isUploadSmallFileRspSuccess only returns
            // success when data, bizResult and a non-empty ocloudId are all present.
            String ocloudId = rsp.data.bizResult.ocloudId;
            String checkPayload = rsp.data.bizResult.checkPayload;
            cloudIOFile.setCloudId(ocloudId);
            cloudIOFile.setCheckPayload(checkPayload);
            // An empty checkPayload is only logged; the upload still finishes as a success.
            if (TextUtils.isEmpty(rsp.data.bizResult.checkPayload)) {
                CloudIOLogger.e(TAG, "run upload small file rsp checkPayload is empty");
            }
            CloudIOLogger.i(TAG, "run upload small file success ocloudId:"
                    + ocloudId
                    + ", checkPayload:"
                    + checkPayload + ", " + getLogMsg());
            onFinish(CloudKitError.NO_ERROR);
        }
    }

    /**
     * Returns true after reporting the stop error built from the context's stop type and limit
     * code; callers must return at once so onFinish is not called twice.
     */
    private boolean checkStop(String from) {
        if (transferContext.isStop()) {
            CloudKitLog.debug(TAG, "upload small file checkStop stop success , from:" + from + getLogMsg());
            onFinish(CloudIOUploadTask.getUploadStopError(cloudIOFile, transferContext.getStopType(),
                    transferContext.getLimitErrorCode()));
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: the proxy's network-error code first, then any other non-200 code, then
     * a missing cloud id. For example, code 500 with errmsg "busy" becomes
     * UPLOAD_SMALL_FILE_RSP_FAIL formatted with "500" and "busy", with the server response info
     * attached.
     */
    private CloudKitError isUploadSmallFileRspSuccess(CloudBaseResponse<CloudSmallFileUploadData> rsp) {
        if (rsp.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()) {
            CloudKitError cloudKitError = CloudKitError.UPLOAD_SMALL_FILE_RSP_NETWORK_ERROR;
            CloudIOLogger.e(TAG, "run upload small file rsp failed code:"
                    + rsp.code + ", errMsg:" + rsp.errmsg + " innerCode:"
                    + cloudKitError.getInnerErrorCode() + ", " + getLogMsg());
            return CloudKitError.createByFormat(cloudKitError, String.valueOf(rsp.code), rsp.errmsg);
        }
        if (rsp.code != 200) {
            CloudKitError cloudKitError = CloudKitError.UPLOAD_SMALL_FILE_RSP_FAIL;
            CloudIOLogger.e(TAG, "run upload small file rsp failed code:"
                    + rsp.code + ", errMsg:" + rsp.errmsg + " innerCode:"
                    + cloudKitError.getInnerErrorCode() + ", " + getLogMsg());
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.UPLOAD_SMALL_FILE_RSP_FAIL, String.valueOf(rsp.code), rsp.errmsg);
            CloudKitError.setServerRspInfo(error, rsp);
            return error;
        }
        boolean rspSuccess = !(rsp.data == null || rsp.data.bizResult == null || TextUtils.isEmpty(rsp.data.bizResult.ocloudId));
        if (!rspSuccess) {
            CloudKitError cloudKitError = CloudKitError.UPLOAD_SMALL_FILE_RSP_ID_EMPTY;
            CloudIOLogger.e(TAG, cloudKitError.getErrorMsg() + getLogMsg());
            return cloudKitError;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * Records the error on the file itself before the callback, so the listener sees the code and
     * message on the CloudIOFile it receives.
     */
    private void onFinish(CloudKitError cloudKitError) {
        this.cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
        this.cloudIOFile.setErrorMsg(cloudKitError.getErrorMsg());
        this.cloudIOTransferListener.onFinish(this.cloudIOFile, cloudDataType, cloudKitError);
    }

    @Override
    public void abort(CloudIOFile cloudIOFile, CloudKitError cloudKitError) {

    }

    /**
     * Only flags the shared context; run notices it at its next checkStop.
     */
    @Override
    public void stop(int stopType, int limitErrorCode) {
        transferContext.stop(stopType, limitErrorCode);
    }

    private synchronized void releaseCall() {
        this.uploadSmallFileCall = null;
    }

    @Override
    public synchronized void onStop(int stopType, int limitErrorCode) {
        if (uploadSmallFileCall != null) {
            CloudIOLogger.i(TAG, "onStop uploadSmallFileCall.cancel stopType:" + stopType + " limitErrorCode:" + limitErrorCode + " " + getLogMsg());
            uploadSmallFileCall.cancel();
        }
    }

    private String getLogMsg() {
        return CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

    @Override
    public boolean isAbortOtherTask() {
        return false;
    }
}
