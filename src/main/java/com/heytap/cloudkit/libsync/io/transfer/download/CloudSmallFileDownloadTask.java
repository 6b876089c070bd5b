/*
 * Downloads one small file in a single blocking HTTP request and saves it into a cache file made
 * for it. run() checks for a stop before it prepares the cache file, before it sends the request,
 * after the response and after the save. The response must pass the HTTP status, a Base64 JSON
 * result header, a server MD5 and a body before the body is streamed to disk. The result is
 * recorded on the CloudIOFile and the listener is notified through onFinish. A stop can come in
 * from another thread while the request runs: the shared TransferContext and the call field,
 * guarded by this object's lock, let onStop cancel the request.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import util.LogUtil;
import util.StringBuilders;
import app.cloud.CloudKitLog;
import app.compat.CloudHelper;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class CloudSmallFileDownloadTask implements ICloudIOTransferTask, CloudIStopListener {

    private static final String TAG = "CloudSmallFileDownloadTask";
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    private final CloudIOTransferListener cloudIOFileListener;
    /**
     * Holds the request while it is in flight so onStop can cancel it; it is set and cleared only
     * under this object's lock.
     */
    private Call<ResponseBody> call;
    /**
     * Reports progress to the listener; it gets only the current read length from
     * onNormalFileProgress.
     */
    private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);
    private final TransferContext transferContext;

    public CloudSmallFileDownloadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener cloudIOFileListener) {
        this(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOFileListener);
    }

    public CloudSmallFileDownloadTask(TransferContext transferContext, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener cloudIOFileListener) {
        this.cloudIOFile = cloudIOFile;
        this.cloudIOFileListener = cloudIOFileListener;
        this.cloudDataType = cloudDataType;
        this.transferContext = transferContext;
        // Registers this task so the context can call onStop when a stop is requested; stop()
        // forwards to the same context.
        this.transferContext.addCloudIStopListener(this);
    }

    @Override
    public void run() {
        // Each checkStop that returns true has already reported the stop error, so run must return
        // without calling onFinish again.
        if (checkStop("download small file first stop ")) {
            return;
        }
        CacheFileDeleteFilter.appendAndLog(new StringBuilder("start download small file "), getLogMsg(), TAG);
        //获取缓存文件
        GetDownloadCacheFileResult getDownloadCacheFileResult = CloudDownloadCacheUtil.newDownloadCacheFile(transferContext.getContext(), cloudIOFile);
        // A failed cache-file result becomes either a no-space error or a cache-dir error with its
        // message; success comes back as NO_ERROR.
        CloudKitError error = parseGetDownloadCacheFileResult(getDownloadCacheFileResult);
        if (!error.isSuccess()) {
            StringBuilders.logAppended(new StringBuilder().append(error.getErrorMsg()), getLogMsg(), TAG);
            onFinish(error);
            return;
        }
        CacheFileDeleteFilter.appendAndLog(new StringBuilder("download small file start download, savePath:").append(getDownloadCacheFileResult.file.getAbsolutePath()), getLogMsg(), TAG);
        if (checkStop("download small file second stop ")) {
            return;
        }
        Map<String, String> headers = getHeaders(cloudIOFile);
        // An empty thumb string is passed as null, so empty and missing thumb info are sent the
        // same way.
        String thumbInfo = TextUtils.isEmpty(getThumbInfo(cloudIOFile)) ? null : getThumbInfo(cloudIOFile);
        retrofit2.Response<ResponseBody> callResult = null;
        try {
            Call<ResponseBody> downloadFile = CloudHelper.getHostService(cloudIOFile).downloadFile(cloudIOFile.getIoUrl(), headers, thumbInfo);
            // Publishing the call and checking the stop flag under the same lock as onStop closes
            // a gap: if onStop ran while call was still null, it cancelled nothing, so the call is
            // cancelled here instead.
            synchronized (this) {
                call = downloadFile;
                if (transferContext.isStop()) {
                    downloadFile.cancel();
                }
            }
            // This blocks until the response arrives; a cancelled call throws, and doException
            // then reports the stop rather than a network error.
            callResult = downloadFile.execute();
            // A true result means the error or stop has already been reported; false means the
            // body is saved and MD5-checked in the cache file.
            if (isDownloadRspError(callResult, getDownloadCacheFileResult)) {
                return;
            }
            // The cache URI is set only after a successful save, then the database row is updated
            // from that URI and the file.
            cloudIOFile.setCacheUri(getDownloadCacheFileResult.file.toURI().toString());
            getCloudDataBase().getCloudHelper().updateFileByPath(cloudIOFile.getCacheUri(), cloudIOFile);
            CloudIOLogger.i(TAG, "download small file and save success " + getLogMsg());
            onFinish(CloudKitError.NO_ERROR);
        } catch (Exception e) {
            doException(e);
        } finally {
            // The body is closed on every path, whether it was read, left unread or failed.
            if (callResult != null && callResult.body() != null) {
                callResult.body().close();
            }
            // Clears the call so a later onStop finds nothing to cancel once this request has
            // ended.
            releaseCall();
        }
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstanceForType(cloudDataType);
    }

    /**
     * The stop error is built from the context's stop type and limit error code at the moment of
     * the check.
     */
    private boolean checkStop(String fromWhere) {
        if (transferContext.isStop()) {
            CloudKitLog.info(TAG, new StringBuilder("download small file checkStop stop success, from:").append(fromWhere).append(getLogMsg()).toString());
            onFinish(CloudIODownloadTask.getDownloadStopError(cloudIOFile, transferContext.getStopType(), transferContext.getLimitErrorCode()));
            return true;
        }
        return false;
    }

    /**
     * The share header is added only when the file has non-empty share info; otherwise the map is
     * empty.
     */
    private Map<String, String> getHeaders(CloudIOFile file) {
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(file.getShareInfo())) {
            headers.put("CLOUD-KIT-OOS-SHARE", file.getShareInfo());
        }
        return headers;
    }

    private String getThumbInfo(CloudIOFile file) {
        return file.getCloudThumbInfo();
    }

    private String getLogMsg() {
        return CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

    /**
     * The error code and message are copied onto the file before the listener is called, so the
     * listener sees them already set.
     */
    private void onFinish(CloudKitError error) {
        String errorMsg = error.getErrorMsg();
        cloudIOFile.setErrorCode(error.getInnerErrorCode());
        cloudIOFile.setErrorMsg(errorMsg);
        cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, error);
    }

    private synchronized void releaseCall() {
        call = null;
    }

    /**
     * Checking for a stop first makes a cancel caused by stop() report the stop error and not a
     * failure. Only one level of cause is unwrapped before classification. A network error gets
     * its own error with the numeric code; every other exception maps to RSP_FAIL with an empty
     * code and the exception message.
     */
    private void doException(Exception e) {
        CacheFileDeleteFilter.appendAndLog(new StringBuilder("download small file response onFailure ").append(e.getMessage()), getLogMsg(), TAG);
        Throwable exception = e;
        if (checkStop("download small file stop in exception")) {
            return;
        }
        if (e.getCause() != null) {
            exception = e.getCause();
        }
        int errorCode = CloudNetworkException.doException(exception);
        if (errorCode == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()) {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_NETWORK_ERROR, String.valueOf(errorCode), e.getMessage());
            CloudKitLog.error(TAG, new StringBuilder("download small file response fail network error").append(getLogMsg()).toString());
            onFinish(error);
            return;
        }
        onFinish(CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL, "", new StringBuilder("rsp exception ").append(e.getMessage()).toString()));
    }

    /**
     * Runs the response checks in a fixed order and returns true once any of them has reported a
     * result through onFinish. For example, an HTTP 206 fails the status check with code "206" and
     * subServerErrorCode 206. A header whose decoded JSON code is 500 gives a biz error with "500"
     * and the server info attached. An IOException from reading the body goes up to run's catch.
     */
    private boolean isDownloadRspError(retrofit2.Response<ResponseBody> callResult, GetDownloadCacheFileResult cacheFileResult) throws IOException {
        if (checkStop("download small file after rsp real stop ")) {
            return true;
        }
        okhttp3.Response rawResponse = callResult.raw();
        int statusCode = rawResponse.code();
        // Only exactly 200 is accepted; any other status, including other 2xx codes, is treated as
        // a failure.
        if (statusCode != 200) {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL, String.valueOf(statusCode), new StringBuilder("HttpStatus Error ").append(callResult.raw().message()).toString());
            error.setSubServerErrorCode(callResult.raw().code());
            StringBuilders.logAppended(new StringBuilder().append("download small file rsp fail ").append(error.getErrorMsg()).append(" "), getLogMsg(), TAG);
            onFinish(error);
            return true;
        }
        // The server reports the download result as Base64-encoded JSON in a response header
        String downloadInfo = rawResponse.header("CLOUD-KIT-OOS-DOWNLOAD");
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo)) {
            // NO_WRAP matches a header value without line breaks; the decoded bytes become a
            // string in the platform default charset.
            String json = new String(Base64.decode(downloadInfo, Base64.NO_WRAP));
            CloudBaseResponse<CloudSmallFileDownloadData> baseRsp = (CloudBaseResponse<CloudSmallFileDownloadData>) CloudHelper.parseJson(json, new TypeToken<CloudBaseResponse<CloudSmallFileDownloadData>>() {
            }.getType());
            CacheFileDeleteFilter.appendAndLog(LogUtil.newBuilder("download small file response ", json, " "), getLogMsg(), TAG);
            int code = baseRsp.code;
            if (code != HttpURLConnection.HTTP_OK) {
                CloudKitError bizError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL,
                    String.valueOf(code), new StringBuilder("biz Error ").append(baseRsp.errmsg).toString());
                CloudKitError.setServerRspInfo(bizError, baseRsp);
                StringBuilders.logAppended(new StringBuilder().append("download small file rsp biz fail ").append(bizError.getErrorMsg()).append(" "), getLogMsg(), TAG);
                onFinish(bizError);
                return true;
            }
            // The server's minimum speed limit is applied to the shared controller before the MD5
            // and body checks run, so it is applied even if those checks then fail.
            CloudSpeedLimitController.getInstance().setServerLimitConfig(baseRsp.data.getLimitSpeedMin());
            String rspMd5 = baseRsp.data.bizResult.fileMd5;
            if (TextUtils.isEmpty(rspMd5)) {
                CacheFileDeleteFilter.appendAndLog(new StringBuilder("download small file response md5 is null "), getLogMsg(), TAG);
                onFinish(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_MD5_NULL);
                return true;
            } else if (callResult.body() == null) {
                CacheFileDeleteFilter.appendAndLog(new StringBuilder("download small file response is null "), getLogMsg(), TAG);
                onFinish(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_BODY_NULL);
                return true;
            } else {
                // The save checks the stream against the server MD5 while it writes the cache
                // file; type 1 sends progress back to this task through onDownloadProgress.
                CloudDownloadSaveUtil.CloudDownloadSaveResult result = CloudDownloadSaveUtil.save(cacheFileResult.file, rspMd5, callResult.body().source().inputStream(), callResult.body().contentLength(), new DownloadProgressForwarder(this, 1));
                // A stop that arrives during the save wins over the save result, even if the save
                // succeeded.
                if (checkStop("download small file after save real stop ")) {
                    return true;
                }
                if (!result.isSuccess) {
                    onFinish(doSaveFileFail(result));
                    return true;
                }
                return false;
            }
        }
        // Reached when the result header is missing or empty: the status was 200, but there is no
        // server result to verify against.
        CacheFileDeleteFilter.appendAndLog(new StringBuilder("download small file response header CLOUD-KIT-OOS-DOWNLOAD is null "), getLogMsg(), TAG);
        onFinish(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_HEAD_ERROR);
        return true;
    }

    private CloudKitError doSaveFileFail(CloudDownloadSaveUtil.CloudDownloadSaveResult result) {
        // An MD5 mismatch keeps the save utility's message; any other save failure maps to the
        // generic save-fail error.
        if (result.isMd5NotMatchError) {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_MD5_FAIL, result.errorMsg);
            StringBuilders.logAppended(new StringBuilder().append(error.getErrorMsg()), getLogMsg(), TAG);
            return error;
        }
        CacheFileDeleteFilter.appendAndLog(new StringBuilder("download small file save fail "), getLogMsg(), TAG);
        return CloudKitError.DOWNLOAD_SMALL_FILE_SAVE_FAIL;
    }

    private CloudKitError parseGetDownloadCacheFileResult(GetDownloadCacheFileResult fileResult) {
        CloudKitError error;
        if (!fileResult.isSuccess) {
            if (fileResult.isNoSpace) {
                error = CloudKitError.DOWNLOAD_SMALL_FILE_NO_LOCAL_SPACE;
            } else {
                error = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_CACHE_DIR_FAIL, fileResult.errorMsg);
            }
            StringBuilders.logAppended(new StringBuilder().append(error.getErrorMsg()), getLogMsg(), TAG);
            return error;
        }
        return CloudKitError.NO_ERROR;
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
    public boolean isAbortOtherTask() {
        return false;
    }

    @Override
    public void abort(CloudIOFile file, CloudKitError error) {

    }

    /**
     * Only currentReadLength goes to the helper; the helper reports progress to the listener.
     */
    private void onNormalFileProgress(long currentReadLength, long totalReadLength) {
        limitFileProgressHelper.onNormalFileTotalProcess(cloudIOFile, cloudDataType, currentReadLength, cloudIOFileListener);
    }

    /**
     * Static bridge that DownloadProgressForwarder uses to reach the private progress method.
     */
    public static void onDownloadProgress(CloudSmallFileDownloadTask cloudSmallFileDownloadTask, long currentReadLength, long totalLength) {
        cloudSmallFileDownloadTask.onNormalFileProgress(currentReadLength, totalLength);
    }

    @Override
    public void stop(int stopType, int limitErrorCode) {
        this.transferContext.stop(stopType, limitErrorCode);
    }

    @Override
    public synchronized void onStop(int stopType, int limitErrorCode) {
        if (call != null) {
            CloudIOLogger.i(TAG, "onStop stopType:" + stopType + " limitErrorCode:" + limitErrorCode + " " + getLogMsg());
            call.cancel();
        }
    }
}
