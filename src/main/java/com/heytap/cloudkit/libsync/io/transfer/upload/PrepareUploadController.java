/*
 * Decides whether an upload needs cloud space reserved before its data is sent, and asks the
 * server for it when it does. doProcess first checks the file's ignore flag and any space id it
 * already holds. Only when neither settles the case does it call prepare, which sends the size,
 * md5 and share info and stores the returned user route and slice rule. The reply becomes a
 * PrepareUploadResult: an error, a file the server already has (cloud id and check payload written
 * to the CloudIOFile and the database), or a new space id saved the same way.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import app.compat.CloudHelper;
import route.CloudIORouteController;

class PrepareUploadController {
    private static final String TAG = "PrepareUploadController";

    /**
     * Bytes per megabyte, used for the whole-megabyte size the request carries.
     */
    private static final int MB = 1024 * 1024;

    /**
     * The class is used only through static methods, and this constructor throws to stop
     * instantiation.
     */
    private PrepareUploadController() {
        throw new IllegalStateException("new PrepareUploadController");
    }

    /**
     * In the result, the first flag is true when the upload may go on and the second flag is true
     * only when the server reports the file exists. Every success path returns NO_ERROR. On server
     * success the CloudIOFile is changed in place.
     */
    public static PrepareUploadResult doProcess(@NonNull CloudIOFile cloudIOFile,
                                                @NonNull CloudDataType cloudDataType) {
        String cloudIoLogString = CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
        // When the ignore flag is 1, no request is made. The file must already carry a space id,
        // or the result fails with UPLOAD_CLOUD_IGNORE_SPACE_ID_EMPTY.
        if (cloudIOFile.getIgnoreSpaceLogic() == 1) {
            if (TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
                CloudIOLogger.i(TAG, String.format("run YES_IGNORE prepare failed spaceId is null %s",
                        cloudIoLogString));
                return new PrepareUploadResult(false, false, CloudKitError.UPLOAD_CLOUD_IGNORE_SPACE_ID_EMPTY);
            }
            CloudIOLogger.i(TAG, String.format("run YES_IGNORE no need prepare spaceId:%s, %s",
                    cloudIOFile.getSpaceId(), cloudIoLogString));
            return new PrepareUploadResult(true, false, CloudKitError.NO_ERROR);
        }
        // A file that already holds a space id, such as one saved by an earlier prepare, skips the
        // request and succeeds.
        if (!TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
            CloudIOLogger.i(TAG, "no need prepare spaceId:" + cloudIOFile.getSpaceId() + ", " + cloudIoLogString);
            return new PrepareUploadResult(true, false, CloudKitError.NO_ERROR);
        }
        CloudIOLogger.i(TAG, "need prepare , spaceId is empty " + cloudIoLogString);
        CloudBaseResponse<PrepareUploadRspData> prepareRsp = prepare(cloudIOFile, cloudDataType);

        // Any code other than 200 fails. Each branch records a tracked space result and builds a
        // matching error, and the server's response details are attached before returning.
        if (prepareRsp.code != 200) {
            CloudIOLogger.e(TAG, String.format("run prepare failed,  code:%s, error_msg:%s, %s",
                    prepareRsp.code, prepareRsp.errmsg, cloudIoLogString));
            //上报：云空间申请失败
            CloudKitError error;
            // Code 9530 is handled as no cloud space. If the reply still carries spaceApply, its
            // freeSpace is copied into the error.
            if (prepareRsp.code == 9530) {
                CloudIOTrack.cloudSpaceResult(cloudIOFile, CloudIOTrack.CloudSpaceResultType.NO_SPACE, prepareRsp.code, prepareRsp.errmsg);
                error = CloudKitError.createByTemplate(CloudKitError.UPLOAD_NO_CLOUD_SPACE);
                if (prepareRsp.data != null && prepareRsp.data.spaceApply != null) {
                    CloudIOLogger.w(TAG, "freeSpace " + prepareRsp.data.spaceApply.freeSpace);
                    error.setFreeSpace(prepareRsp.data.spaceApply.freeSpace);
                }
            } else if (prepareRsp.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()) {
                // A network error from CloudHttpProxy gets its own error and track type, and every
                // other code falls through to PREPARE_UPLOAD_FAIL.
                CloudIOTrack.cloudSpaceResult(cloudIOFile, CloudIOTrack.CloudSpaceResultType.NETWORK_ERROR, prepareRsp.code, prepareRsp.errmsg);
                error = CloudKitError.createByFormat(CloudKitError.PREPARE_UPLOAD_NETWORK_ERROR, String.valueOf(prepareRsp.code), prepareRsp.errmsg);
            } else {
                CloudIOTrack.cloudSpaceResult(cloudIOFile, CloudIOTrack.CloudSpaceResultType.FAIL, prepareRsp.code, prepareRsp.errmsg);
                error = CloudKitError.createByFormat(CloudKitError.PREPARE_UPLOAD_FAIL, String.valueOf(prepareRsp.code), prepareRsp.errmsg);
            }
            //带上服务端返回的错误信息
            CloudKitError.setServerRspInfo(error, prepareRsp);
            return new PrepareUploadResult(false, false, error);
        }

        // A 200 reply is taken to carry data, which is read here without a null check.
        CloudDataBase cloudDataBase = CloudDataBase.getInstanceForType(cloudDataType);
        // A non-empty cloud id in existingFile means the server already has this file, so the
        // second flag of the result is set.
        if (prepareRsp.data.existingFile != null && !TextUtils.isEmpty(prepareRsp.data.existingFile.getOcloudId())) {
            cloudIOFile.setCloudId(prepareRsp.data.existingFile.getOcloudId());

            // An empty check payload is only logged, and is still stored.
            if (TextUtils.isEmpty(prepareRsp.data.existingFile.getCheckPayload())) {
                CloudIOLogger.e(TAG, "run prepare exist checkPayload is empty " + cloudIoLogString);
            }
            //上报：已经存在，不需要上传
            CloudIOTrack.fileExist(cloudIOFile);
            String checkPayload = prepareRsp.data.existingFile.getCheckPayload();
            cloudIOFile.setCheckPayload(checkPayload);

            // The cloud id and check payload are set on cloudIOFile first because this update
            // reads them back from it. The returned row count is only logged.
            int result = cloudDataBase.getCloudHelper().updateFileStatus(cloudIOFile.getCloudId()
                    , cloudIOFile.getCheckPayload(), cloudIOFile);
            CloudIOLogger.i(TAG, String.format("run prepare upload success exist in server db.result:%s,checkPayload:%s, %s",
                    result, checkPayload, cloudIoLogString));
            return new PrepareUploadResult(true, true, CloudKitError.NO_ERROR);
        } else if (prepareRsp.data.spaceApply != null && !TextUtils.isEmpty(prepareRsp.data.spaceApply.applyId)) {
            //上报：云空间申请成功
            CloudIOTrack.cloudSpaceResult(cloudIOFile, CloudIOTrack.CloudSpaceResultType.SUCCESS, 0, "success");
            // The space id is set in memory and written to the stored row matched by module, zone,
            // type, uri, md5 and share info. A later doProcess on this file then takes the early
            // space-id return.
            cloudIOFile.setSpaceId(prepareRsp.data.spaceApply.applyId);
            int result = cloudDataBase.getCloudHelper().getDatabase().getCloudIOFileDao().updateSpaceId(prepareRsp.data.spaceApply.applyId,
                    cloudIOFile.getModule(), cloudIOFile.getZone(), cloudIOFile.getType(),
                    cloudIOFile.getFileUri(), cloudIOFile.getMd5(), cloudIOFile.getShareInfo());
            CloudIOLogger.i(TAG, String.format("run prepare success , applyId:%s, db.result:%s, %s",
                    cloudIOFile.getSpaceId(),
                    result, cloudIoLogString));
            return new PrepareUploadResult(true, false, CloudKitError.NO_ERROR);
        }

        // A 200 reply with neither a known file nor an apply id fails with RSP_SPACE_ID_EMPTY,
        // tracked with code -100.
        CloudIOLogger.e(TAG, String.format("run prepare failed, rsp spaceId is empty, %s",
                cloudIoLogString));
        //上报：云空间申请失败
        CloudIOTrack.cloudSpaceResult(cloudIOFile, CloudIOTrack.CloudSpaceResultType.FAIL, -100,
                "run prepare failed, rsp spaceId is empty");
        return new PrepareUploadResult(false, false, CloudKitError.RSP_SPACE_ID_EMPTY);
    }


    /**
     * Returns the raw response whatever its code. On 200 it also stores the user route and slice
     * rule through their controllers, and a missing one is only logged.
     */
    @NonNull
    private static CloudBaseResponse<PrepareUploadRspData> prepare(@NonNull CloudIOFile cloudIOFile,
                                                                   @NonNull CloudDataType cloudDataType) {
        int sizeInM = getSizeByM(cloudIOFile.getFileSize());
        String sizeInB = String.valueOf(cloudIOFile.getFileSize());
        PrepareUploadRequest request = new PrepareUploadRequest(sizeInM, cloudIOFile.getSpaceId(),
                cloudIOFile.getMd5(), cloudIOFile.getShareInfo(), sizeInB);
        CloudBaseResponse<PrepareUploadRspData> response = CloudHttpProxy.execute(
                ((CloudHostService) CloudHelper.getService(CloudHostService.class))
                        .prepareUpload(cloudIOFile.getModule(), cloudDataType.getType(), request));

        if (response.code == 200) {
            if (response.data.userRoute != null) {
                //保存用户路由信息
                CloudIORouteController.saveUserRoute(response.data.userRoute, "prepare");
            } else {
                CloudIOLogger.e(TAG, "prepare get userRoute null "
                        + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            }

            if (response.data.sliceRule != null) {
                //保存切片规则
                CloudSliceRuleController.saveSliceRule(response.data.sliceRule);
            } else {
                CloudIOLogger.e(TAG, "prepare get sliceRule null "
                        + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            }
        }
        return response;
    }

    /**
     * Adds one to the whole-megabyte quotient, so every size rounds up, exact multiples included:
     * 0 bytes gives 1, 1,572,864 bytes gives 1 + 1 = 2, and 5,242,880 bytes gives 5 + 1 = 6.
     */
    private static int getSizeByM(long sizeInByte) {
        return (int) (sizeInByte / MB + 1);
    }
}
