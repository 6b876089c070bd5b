/*
 * Downloads one cloud file: it checks for stop or abort, reports start, records the task in the
 * database, then fetches the file's size, download URL and md5 from the host service and saves
 * them. It then makes sure a slice rule id is set, checks that enough local storage is free, and
 * hands the transfer to a small-file or large-file task. Stop requests go through a
 * TransferContext that is shared with the child task and checked between steps. Every early exit
 * reports through onFinishUpdateStatus.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOBaseTask;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.HashMap;
import java.util.Map;

import app.cloud.CloudKitLog;
import config.CloudSdkSettings;
import app.compat.CloudHelper;

public class CloudIODownloadTask extends CloudIOBaseTask {
    private static final String TAG = "CloudIODownloadTask";

    /**
     * Each task builds its own TransferContext and passes the same instance to the child download
     * task, so stop() on this object also reaches the transfer in progress.
     */
    public CloudIODownloadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
        super(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOTransferListener);
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return cloudIOFile;
    }

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    @Override
    public void run() {
        // Abort and stop are checked before onStart, so a task cancelled before it runs reports a
        // finish without ever reporting a start.
        if (checkAbort("run first download abort")) return;
        if (checkStop("run first download stop ")) return;
        CloudIOLogger.i(TAG, "run start " + getLogMsg());
        cloudIOTransferListener.onStart(cloudIOFile, cloudDataType);
        // The record is written before the network call so that the later updateUrlAndSize and
        // updateFileWithKey calls have a row to match.
        insertOrUpdateTask(cloudIOFile, cloudDataType);
        CloudBaseResponse<GetFileInfoRspData> getFileInfoRsp = CloudHttpProxy.execute(CloudHelper.getHostService(cloudIOFile).getFileInfo(cloudIOFile.getModule(), cloudDataType.getType(), cloudIOFile.getCloudId(), getHeaders()));
        // Stop is checked again after the blocking request, so a stop that arrives during the
        // request is reported before anything acts on the response.
        if (checkStop("run real download stop after getFileInfo ")) {
            return;
        }
        CloudKitError cloudKitError = isGetFileInfoRspSuccess(getFileInfoRsp);
        if (!cloudKitError.isSuccess()) {
            onFinishUpdateStatus(cloudKitError, cloudIOFile, cloudIOTransferListener, cloudDataType);
            return;
        }
        // data.bizResult can be read without a null check here because isGetFileInfoRspSuccess
        // returns success only when data, bizResult and a non-empty downloadUrl are all present.
        cloudIOFile.setFileSize(getFileInfoRsp.data.bizResult.size);
        cloudIOFile.setIoUrl(getFileInfoRsp.data.bizResult.downloadUrl);
        // The row is found by module, zone, type, path, local md5, cloudId, thumb info and share
        // info. The server md5 is set only after this, so the match uses the md5 the caller
        // supplied.
        long result = getCloudDataBase().getCloudHelper().getDatabase().getCloudIOFileDao().updateUrlAndSize(cloudIOFile.getIoUrl(), cloudIOFile.getFileSize(), cloudIOFile.getModule(), cloudIOFile.getZone(), cloudIOFile.getType(), cloudIOFile.getFilePath(), cloudIOFile.getMd5(), cloudIOFile.getCloudId(), cloudIOFile.getCloudThumbInfo(), cloudIOFile.getShareInfo());
        CloudIOLogger.i(TAG, "getFileInfo success dbResult:" + result + " size:" + getFileInfoRsp.data.bizResult.size + ", downloadUrl:" + getFileInfoRsp.data.bizResult.downloadUrl + " " + getLogMsg());
        // A md5 mismatch is only logged and the download goes on. The server value is kept
        // separately through setServerMd5 rather than overwriting the local md5.
        if (getFileInfoRsp.data.bizResult.md5 != null && !getFileInfoRsp.data.bizResult.md5.equals(cloudIOFile.getMd5())) {
            CloudIOLogger.e(TAG, "getFileInfo bizResult.md5:" + getFileInfoRsp.data.bizResult.md5 + " not equals " + cloudIOFile.getMd5());
        }
        cloudIOFile.setServerMd5(getFileInfoRsp.data.bizResult.md5);
        // runRealDownloadTask needs a slice rule id to classify the file size. When none is set,
        // the last rule for this module and data type is used and saved; if there is none either,
        // the task finishes with GET_LAST_SLICE_RULE_FAIL.
        if (TextUtils.isEmpty(cloudIOFile.getSliceRuleId())) {

            String lastSliceRuleId = CloudSliceRuleController.getLastSliceRuleId(cloudIOFile.getModule(), cloudDataType);
            if (TextUtils.isEmpty(lastSliceRuleId)) {
                CloudIOLogger.e(TAG, "run getLastSliceRuleId failed,  " + getLogMsg());
                onFinishUpdateStatus(CloudKitError.GET_LAST_SLICE_RULE_FAIL, cloudIOFile, cloudIOTransferListener, cloudDataType);
                return;
            }
            cloudIOFile.setSliceRuleId(lastSliceRuleId);
            long updateDBResult = getCloudDataBase().getCloudHelper().updateFileWithKey(lastSliceRuleId, cloudIOFile);
            CloudIOLogger.i(TAG, "run lastSliceRuleId:" + lastSliceRuleId + " result:" + updateDBResult);

        }
        if (checkStop("run ready download but real stop ")) {
            return;
        }
        // The check fails on equality too: with a configured minimum of 100 and 100 available, the
        // task finishes with DOWNLOAD_NOT_LOCAL_SPACE, which carries both numbers.
        long availableStorage = CloudDownloadCacheUtil.availableStorage();
        if (availableStorage <= CloudSdkSettings.cloudConfig.getMinAvailableLocalSpace()) {
            CloudKitError availableLocalSpace = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_NOT_LOCAL_SPACE, String.valueOf(availableStorage), String.valueOf(CloudSdkSettings.cloudConfig.getMinAvailableLocalSpace()));
            CloudIOLogger.e(TAG, "download fail no local space " + availableLocalSpace.getErrorMsg() + " " + getLogMsg());
            onFinishUpdateStatus(availableLocalSpace, cloudIOFile, cloudIOTransferListener, cloudDataType);
            return;
        }
        runRealDownloadTask();
    }

    /**
     * When stopped, this already reports the finish with the stop error and returns true. Callers
     * must return at once so that no second finish is reported.
     */
    private boolean checkStop(String from) {
        if (transferContext.isStop()) {
            CloudKitLog.info(TAG, "download checkStop stop success call finish stopType" + ":" + transferContext.getStopType() + ", limitErrorCode" + transferContext.getLimitErrorCode() + ", from:" + from + getLogMsg());
            onFinishUpdateStatus(getDownloadStopError(cloudIOFile, transferContext.getStopType(), transferContext.getLimitErrorCode()), cloudIOFile, cloudIOTransferListener, cloudDataType);
            return true;
        }
        return false;
    }

    /**
     * Every callback is passed straight through except onFinish. It checks stop first, so a stop
     * during the transfer is reported as a stop error instead of the child's own result. Otherwise
     * the status update goes through onFinishUpdateStatus with the wrapped listener.
     */
    private CloudIOTransferListener createDownloadFileTransferListener(CloudIOTransferListener cloudIOTransferListener) {
        return new CloudIOTransferListener() {
            @Override
            public void onStart(CloudIOFile mCloudIOFile, CloudDataType cloudDataType) {
                cloudIOTransferListener.onStart(mCloudIOFile, cloudDataType);
            }

            @Override
            public void onProcess(CloudIOFile mCloudIOFile, CloudDataType cloudDataType, long currentLength, long totalLength) {
                cloudIOTransferListener.onProcess(mCloudIOFile, cloudDataType, currentLength, totalLength);
            }

            @Override
            public void onProcessLimitCall(CloudIOFile mCloudIOFile, CloudDataType cloudDataType, long currentLength, long totalLength) {
                cloudIOTransferListener.onProcessLimitCall(mCloudIOFile, cloudDataType, currentLength, totalLength);
            }

            @Override
            public void onFinish(CloudIOFile mCloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) {
                if (checkStop("onFinish download stop")) {
                    return;
                }
                onFinishUpdateStatus(cloudKitError, mCloudIOFile, cloudIOTransferListener, cloudDataType);
            }

            @Override
            public void onResumeProgress(long currentLength, CloudIOFile mCloudIOFile, CloudDataType cloudDataType) {
                cloudIOTransferListener.onResumeProgress(currentLength, mCloudIOFile, cloudDataType);
            }
        };
    }

    @Override
    public void updateDbCloudIoFile(CloudDataBase cloudDataBase, CloudIOFile oriCloudIOFile, long transferErrorNo, CloudIOFile ioFile, String operation) {
        // Status is reset to INIT. Error fields, update time, limit type and the key columns come
        // from oriCloudIOFile, while priority, extra and recordId come from ioFile.
        int result = cloudDataBase.getCloudHelper().getDatabase().getCloudIOFileDao().updateFullRecordByPath(CloudIOStatus.INIT.getStatus(), oriCloudIOFile.getErrorCode(), oriCloudIOFile.getSubErrorCode(), oriCloudIOFile.getErrorMsg(), oriCloudIOFile.getUpdateTime(), ioFile.getPriority(), ioFile.getExtra(), ioFile.getRecordId(), oriCloudIOFile.getLimitType(), oriCloudIOFile.getModule(), oriCloudIOFile.getZone(), oriCloudIOFile.getType(), oriCloudIOFile.getFilePath(), oriCloudIOFile.getMd5(), oriCloudIOFile.getCloudId(), oriCloudIOFile.getCloudThumbInfo(), oriCloudIOFile.getShareInfo());
        CloudIOLogger.i(TAG, "ready exit update result:" + result + " " + operation);

    }

    private void runRealDownloadTask() {
        boolean useSmallFileDownload = false;
        // The condition reduces to "thumb info present OR isSmallFile". Any non-empty thumb info
        // forces the small-file path. With empty thumb info and isSmallFile false, the large-file
        // task is used.
        if (!(TextUtils.isEmpty(cloudIOFile.getCloudThumbInfo()) && !CloudSliceRuleController.isSmallFile(cloudIOFile.getSliceRuleId(), cloudIOFile.getFileSize()))) {
            useSmallFileDownload = true;
        }
        if (useSmallFileDownload) {
            CloudIOLogger.i(TAG, "runReal start CloudSmallFileDownloadTask " + getLogMsg());
            // The child task runs synchronously on this thread and shares transferContext, so a
            // later stop() call still reaches it.
            new CloudSmallFileDownloadTask(transferContext, cloudIOFile, cloudDataType, createDownloadFileTransferListener(cloudIOTransferListener)).run();
        } else {
            CloudIOLogger.i(TAG, "runReal start CloudBigFileDownloadTask " + getLogMsg());
            new CloudLargerFileDownloadTask(transferContext, cloudIOFile, cloudDataType, createDownloadFileTransferListener(cloudIOTransferListener)).run();
        }
    }

    /**
     * Besides building the error, this writes the error code, message and sub error code onto
     * cloudIOFile.
     */
    public static CloudKitError getDownloadStopError(CloudIOFile cloudIOFile, int stopType, int limitErrorCode) {
        CloudKitError cloudKitError = CloudKitError.STOP_DOWNLOAD_MANUAL;
        // stop type 2 means the transfer was stopped by a limit
        if (stopType == 2) {
            cloudKitError = CloudKitError.STOP_DOWNLOAD_LIMIT;
        }
        cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(cloudKitError.getErrorMsg());
        cloudIOFile.setSubErrorCode(limitErrorCode);
        return CloudKitError.createStopError(cloudKitError, limitErrorCode);
    }

    @Override
    public void abort(CloudIOFile cloudIOFile, CloudKitError cloudKitError) {
        // The abort flag is set only when needAbort accepts the error. In this class it is read
        // only by the check at the start of run.
        if (needAbort(cloudKitError)) {
            CloudKitLog.debug(TAG, "download abort " + getLogMsg());
            setAbort(cloudKitError);
        }
    }

    @Override
    public void stop(int type, int limitErrorCode) {
        // This only records the request. It takes effect at the next checkStop here, or wherever
        // the child task reads transferContext.
        transferContext.stop(type, limitErrorCode);
    }

    /**
     * The response code decides the error. NETWORK_ERROR becomes GET_FILE_RSP_NETWORK_ERROR
     * carrying the code and message. A 200 also needs data, bizResult and a non-empty downloadUrl,
     * or it becomes GET_FILE_RSP_NULL or GET_FILE_RSP_DOWNLOAD_URL_NULL. Any other code becomes
     * GET_FILE_RSP_FAIL with the server response info attached.
     */
    private CloudKitError isGetFileInfoRspSuccess(CloudBaseResponse<GetFileInfoRspData> getFileInfoRsp) {
        if (getFileInfoRsp.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()) {
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.GET_FILE_RSP_NETWORK_ERROR, String.valueOf(getFileInfoRsp.code), getFileInfoRsp.errmsg);
            CloudIOLogger.e(TAG, "getFileInfo failed net error " + cloudKitError.getErrorMsg() + " " + getLogMsg());
            return cloudKitError;
        } else if (getFileInfoRsp.code == 200) {
            if (getFileInfoRsp.data != null && getFileInfoRsp.data.bizResult != null) {
                CloudIOLogger.i(TAG, "getFileInfo rsp " + getFileInfoRsp.data.bizResult + " " + getLogMsg());
                if (getFileInfoRsp.data.bizResult.downloadUrl != null && !TextUtils.isEmpty(getFileInfoRsp.data.bizResult.downloadUrl)) {
                    return CloudKitError.NO_ERROR;
                }
                CloudIOLogger.e(TAG, "getFileInfo failed downloadUrl is empty " + getLogMsg());
                return CloudKitError.GET_FILE_RSP_DOWNLOAD_URL_NULL;
            }
            CloudIOLogger.e(TAG, "getFileInfo failed bizResult is null  " + getLogMsg());
            return CloudKitError.GET_FILE_RSP_NULL;
        } else {
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.GET_FILE_RSP_FAIL, String.valueOf(getFileInfoRsp.code), getFileInfoRsp.errmsg);
            CloudKitError.setServerRspInfo(cloudKitError, getFileInfoRsp);
            CloudIOLogger.e(TAG, "getFileInfo failed rsp error " + cloudKitError.getErrorMsg() + " " + getLogMsg());
            return cloudKitError;
        }
    }

    private void insertOrUpdateTask(CloudIOFile io, CloudDataType cloudDataType) {
        // The existing record, if any, is looked up first, and the inherited overload then decides
        // whether to insert or update.
        CloudIOFile oriCloudIOFile = CloudDataBase.getInstanceForType(cloudDataType).getCloudHelper().queryExistFile(io);
        insertOrUpdateTask(io, oriCloudIOFile, cloudDataType);
    }

    private CloudDataBase getCloudDataBase() {
        // The database instance is chosen per data type, so uploads and downloads of different
        // types use separate stores.
        return CloudDataBase.getInstanceForType(cloudDataType);
    }

    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The share header is added only when share info is non-empty. Otherwise the request is
        // sent with an empty header map.
        if (!TextUtils.isEmpty(cloudIOFile.getShareInfo())) {
            headers.put("CLOUD-KIT-OOS-SHARE", cloudIOFile.getShareInfo());
        }
        return headers;
    }
}
