/*
 * Downloads one byte range of a remote file into a local cache file as a task run on an executor,
 * sharing stop and fail state with the other slices through a TransferContext. call() builds a
 * Range header from the slice offset and chunk size and runs the HTTP request through a Call that
 * onStop can cancel from another thread. It then decodes a Base64 JSON response header carrying
 * the server result and range MD5, and writes the body into the cache file at the slice offset.
 * Each return goes through setDownloadSliceResult, which records the slice status in the database,
 * marks the shared context failed on error and notifies the listener.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import app.cloud.CloudKitLog;
import app.cloud.db.CloudSliceFile;
import app.compat.CloudHelper;

import okhttp3.ResponseBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Response;

class CloudSliceFileDownloadTask implements Callable<CloudSliceFileResult>, CloudIStopListener {
    private static final String TAG = "CloudSliceFileDownloadTask";
    private final TransferContext transferContext;
    private final CloudIOFile cloudIOFile;
    private final CloudSliceFileListener cloudSliceFileListener;
    private final CloudSliceFile cloudSliceFile;
    private final CloudDataType cloudDataType;
    /**
     * Volatile because call() sets it on the worker thread while onStop reads it from whichever
     * thread stops the transfer; null whenever no request is in flight.
     */
    private volatile Call<ResponseBody> downloadSliceCall;

    public CloudSliceFileDownloadTask(TransferContext transferContext, CloudSliceFile cloudSliceFile, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudSliceFileListener cloudSliceFileListener) {
        this.cloudSliceFile = cloudSliceFile;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudSliceFileListener = cloudSliceFileListener;
        this.transferContext = transferContext;
        // Registering in the constructor lets a stop on the shared context reach onStop even
        // before call() begins.
        transferContext.addCloudIStopListener(this);
    }

    private void notifyProgress(long offset, long totalLength) {
        cloudSliceFileListener.onProgress(cloudIOFile, cloudSliceFile, offset, totalLength);
    }

    /**
     * Static entry point that forwards progress to the listener, tagged with this task's file and
     * slice.
     */
    public static void reportProgress(CloudSliceFileDownloadTask task, long offset, long totalLength) {
        task.notifyProgress(offset, totalLength);
    }

    /**
     * An MD5 mismatch keeps the save's own message plus the range, so the failing slice can be
     * identified; any other save failure collapses to one generic code.
     */
    private CloudKitError doDownloadStreamSuccess(CloudDownloadSaveUtil.CloudDownloadSaveResult saveResult, String range) {
        CloudKitError cloudKitError;
        if (!saveResult.isSuccess) {
            if (saveResult.isMd5NotMatchError) {
                cloudKitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_MD5_FAIL, saveResult.errorMsg + " " + range);
            } else {
                cloudKitError = CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_FAIL;
            }
        } else {
            cloudKitError = CloudKitError.NO_ERROR;
        }
        return cloudKitError;
    }


    /**
     * A stop takes priority because onStop cancels the call, which surfaces here as an exception;
     * that must be reported as a stop, not as a network fault. Otherwise the cause, or the
     * exception itself when it has none, decides between network and general errors.
     */
    private CloudKitError doExceptionError(Exception e) {
        CloudKitError cloudKitError;
        if (checkStop()) {
            cloudKitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE, "download run stop request ");
        } else {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            CloudKitLog.error(TAG, "download slice file downloadSlices fail exception :" + e.getMessage());
            if (CloudNetworkException.doException(cause) != CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()) {
                cloudKitError = CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION;
            } else {
                cloudKitError = CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR;
            }
        }
        return cloudKitError;
    }


    @Override
    public CloudSliceFileResult call() throws Exception {
        // Computed before the allow check so that even an early exit records which bytes the slice
        // covers.
        String range = getRange();
        CloudKitError allowCallResult = isAllowCall();
        if (!allowCallResult.isSuccess()) {
            return setDownloadSliceResult(allowCallResult, range);
        }
        CloudIOLogger.i(TAG, "download slice file call start size:" + cloudIOFile.getFileSize() + getLogMsg(range));
        Map<String, String> header = getHeaders(cloudIOFile);
        Response<ResponseBody> result = null;
        try {
            header.put("Range", range);
            // 获取slice 文件下载信息
            downloadSliceCall = CloudHelper.getHostService(cloudIOFile).downloadFile(cloudIOFile.getIoUrl(), header, null);
            result = downloadSliceCall.execute();
            // The request may have been cancelled or the transfer stopped while execute() blocked,
            // so the response is discarded.
            if (checkStop()) {
                return setDownloadSliceResult(CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE, "download slice after rsp stop "), range);
            }
            CloudKitError rspError = isDownloadSliceRspSuccess(result);
            if (!rspError.isSuccess()) {
                return setDownloadSliceResult(rspError, range);
            }
            //获取相关信息  从头部获取相关信息
            String headerResult = result.raw().headers().get("CLOUD-KIT-OOS-DOWNLOAD");
            if (headerResult == null || TextUtils.isEmpty(headerResult)) {
                return setDownloadSliceResult(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_HEAD_ERROR, range);
            }
            // Decoded with the platform default charset before JSON parsing.
            String data = new String(Base64.decode(headerResult, Base64.NO_WRAP));
            //把数据转换为数据实体类
            CloudBaseResponse<CloudSmallFileDownloadData> fileDownLoadInfo = (CloudBaseResponse<CloudSmallFileDownloadData>) CloudHelper.parseJson(data, new TypeToken<CloudBaseResponse<CloudSmallFileDownloadData>>() {
            }.getType());

            CloudIOLogger.i(TAG, "download slice file size:" + cloudIOFile.getFileSize() + ",response " + data + " " + getLogMsg(range));
            // Business code inside the header, checked after the HTTP status already passed as
            // 200.
            if (fileDownLoadInfo.code != 200) {
                CloudKitError errorCode = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_CODE_RSP_FAIL, String.valueOf(fileDownLoadInfo.code), fileDownLoadInfo.errmsg);
                CloudKitError.setServerRspInfo(errorCode, fileDownLoadInfo);
                return setDownloadSliceResult(errorCode, range);
            }
            // The server-provided minimum speed is pushed into the process-wide limit controller,
            // affecting transfers beyond this slice.
            CloudSpeedLimitController.getInstance().setServerLimitConfig(fileDownLoadInfo.data.getLimitSpeedMin());
            String contentMd5 = fileDownLoadInfo.data.bizResult.rangeMd5;
            // Without the range MD5 the saved bytes cannot be verified, so the slice fails before
            // anything is written.
            if (TextUtils.isEmpty(contentMd5)) {
                return setDownloadSliceResult(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_MD5_NULL, range);
            }
            //获取cacheUrl的值
            String cacheUrl = cloudIOFile.getCacheUri();
            // Writes at the slice's own offset so concurrent slices fill disjoint parts of the
            // same cache file; the save checks contentMd5 and reports progress through
            // notifyProgress.
            CloudDownloadSaveUtil.CloudDownloadSaveResult saveResult =
                    CloudDownloadSaveUtil.writeSlice(new File(Uri.parse(cacheUrl).getPath()), cloudSliceFile.getLastSliceOffset(), contentMd5, result.body().source().inputStream(), result.body().contentLength(), (offset, totalLength) -> notifyProgress(offset, totalLength));
            // A stop during the write discards the save outcome, even a successful one.
            if (checkStop()) {
                return setDownloadSliceResult(CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE, "download slice file after save stop"), range);
            }
            return setDownloadSliceResult(doDownloadStreamSuccess(saveResult, range), range);
        } catch (Exception e) {
            return setDownloadSliceResult(doExceptionError(e), range);
        } finally {
            // The body is closed on every path, including exceptions, to release the connection.
            if (result != null && result.body() != null) {
                result.body().close();
            }
            // Clearing the call means a later onStop will not cancel a request that has already
            // finished.
            releaseCall();
        }
    }

    /**
     * Any HTTP status other than 200 becomes an error carrying the status code and message.
     */
    private CloudKitError isDownloadSliceRspSuccess(Response<ResponseBody> result) {
        CloudKitError cloudKitError;
        if (result.raw().code() != 200) {
            cloudKitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL, String.valueOf(result.raw().code()), result.raw().message());
            cloudKitError.setSubServerErrorCode(result.raw().code());
            return cloudKitError;
        } else if (result.body() == null) {
            return CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_BODY_NULL;
        } else {
            return CloudKitError.NO_ERROR;
        }
    }

    /**
     * A failure in another slice marks the shared context failed, so slices that have not started
     * yet abort here without making a request.
     */
    private CloudKitError isAllowCall() {
        if (checkStop()) {
            return CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE, "download slice file call start stop");
        }
        if (transferContext.isFail()) {
            return CloudKitError.DOWNLOAD_BIG_FILE_ABORT_SLICE;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * Writes the outcome onto the slice entity, persists it as SUCCESS or FAIL keyed by fileTaskId
     * and sliceNumber, then calls the listener and wraps the result.
     */
    private CloudSliceFileResult setDownloadSliceResult(CloudKitError result, String range) {
        String errorMsg = result.getErrorMsg();
        cloudSliceFile.errorCode = result.getInnerErrorCode();
        cloudSliceFile.errorMsg = errorMsg;
        if (result.getInnerErrorCode() != CloudKitError.NO_ERROR.getInnerErrorCode()) {
            // Failing the shared context makes the remaining slices stop at isAllowCall.
            transferContext.setFail(result.getInnerErrorCode(), errorMsg);
            int dbCode = getCloudDataBase().getCloudSliceDao().updateSliceError(CloudSliceStatus.FAIL.getStatus(), cloudSliceFile.errorCode, cloudSliceFile.errorMsg, cloudSliceFile.fileTaskId, cloudSliceFile.sliceNumber);
            CloudIOLogger.i(TAG, "download slice file fail setDownloadSliceResult fileTaskId:" + cloudIOFile.getId() + " db.result:" + dbCode + " " + result.getErrorMsg() + getLogMsg(range));
        } else {
            int dbCode = getCloudDataBase().getCloudSliceDao().updateSliceError(CloudSliceStatus.SUCCESS.getStatus(), cloudSliceFile.errorCode, cloudSliceFile.errorMsg, cloudSliceFile.fileTaskId, cloudSliceFile.sliceNumber);
            CloudIOLogger.i(TAG, "download slice file success setDownloadSliceResult fileTaskId:" + cloudIOFile.getId() + " db.result:" + dbCode + getLogMsg(range));
        }
        cloudSliceFileListener.onFinish(cloudIOFile, cloudSliceFile, result);
        return new CloudSliceFileResult(cloudIOFile, cloudSliceFile, result);
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstanceForType(cloudDataType);
    }

    private boolean checkStop() {
        return transferContext.isStop();
    }

    /**
     * Synchronized with releaseCall, so the reference cannot be cleared between the null check and
     * cancel; the local copy guards against the volatile field changing.
     */
    @Override
    public synchronized void onStop(int reason, int limitError) {
        final Call<ResponseBody> call = downloadSliceCall;
        if (call != null) {
            CloudIOLogger.i(TAG, "onStop download slice stopType:" + reason + " limitErrorCode:" + limitError + " " + getLogMsg(getRange()));
            call.cancel();
        }
    }

    /**
     * Share info, when present, is forwarded in its own header; otherwise the map is empty apart
     * from the Range added later.
     */
    private Map<String, String> getHeaders(CloudIOFile file) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(file.getShareInfo())) {
            headers.put("CLOUD-KIT-OOS-SHARE", file.getShareInfo());
        }
        return headers;
    }

    private synchronized void releaseCall() {
        this.downloadSliceCall = null;
    }

    private String getLogMsg(String range) {
        return " " + range + " " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

    /**
     * 获取下载字段
     */
    private String getRange() {
        // The end is inclusive, hence the minus one: offset 1048576 with chunkSize 1048576 gives
        // "bytes=1048576-2097151", exactly chunkSize bytes.
        return "bytes=" + cloudSliceFile.getLastSliceOffset() + "-" + (cloudSliceFile.getLastSliceOffset() + cloudSliceFile.chunkSize - 1);
    }

}
