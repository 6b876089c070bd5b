/*
 * Static helpers for cloud storage space: applying for space, asking whether files already exist
 * in the cloud, and releasing space that was applied for. Each helper gets CloudHostService,
 * executes one blocking request and treats HTTP code 200 as success, while other codes become a
 * formatted CloudKitError carrying the server response info. The public applySpace hands its work
 * to the network thread pool and delivers the result through a callback; a successful reply also
 * saves the user route and slice rule it carries. The releaseSpace overloads all end in the
 * list-based one, and the bulk and single-file versions also clear released space ids from the
 * local database once the server accepts.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.compat.CloudHelper;
import app.util.ThreadPoolUtil;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.ext.ICloudApplySpaceCallback;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CancelSpaceRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSpaceApplyRspData;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import route.CloudIORouteController;

public class CloudSpaceController {
    private static final String TAG = "ApplySpaceController";

    private CloudSpaceController() {
    }

    /**
     * Returns at once; the request and the callback both run on a network pool thread, so the
     * callback must not assume it is on the caller's thread.
     */
    @WorkerThread
    public static void applySpace(@NonNull final String module, @NonNull final CloudDataType cloudDataType,
                                  @NonNull final CloudApplySpaceRequest cloudApplySpaceRequest,
                                  @NonNull final ICloudApplySpaceCallback callback) {
        ThreadPoolUtil.executeNet(new Runnable() {
            @Override
            public void run() {
                deliverApplySpaceResult(module, cloudDataType,
                        cloudApplySpaceRequest, callback);
            }
        });
    }

    /**
     * Blocks on the request and never returns null. A 200 reply with no data gives
     * IO_FILE_EXIST_RSP_NULL_ERROR and an empty file list; a non-200 reply gives
     * IO_FILE_EXIST_RSP_ERROR formatted with the code and message.
     */
    @WorkerThread
    @NonNull
    public static CloudFilesInCloudResult isFilesExist(@NonNull String module,
                                                       @NonNull CloudDataType cloudDataType,
                                                       @NonNull CloudFileExistRequest cloudFileExistRequest) {
        CloudIOLogger.i(TAG, String.format("isFilesExist cloudFileDescList: %s", cloudFileExistRequest));
        CloudHostService cloudWalletService = ((CloudHostService) CloudHelper.getService(CloudHostService.class));
        CloudBaseResponse<CloudFileExistRspData> rsp =
                CloudHttpProxy.execute(cloudWalletService.isFilesInCloud(module, cloudDataType.getType(), cloudFileExistRequest));
        CloudFilesInCloudResult cloudFilesInCloudResult = new CloudFilesInCloudResult();
        if (rsp.code == 200) {
            if (rsp.data != null) {
                cloudFilesInCloudResult.setCloudKitError(CloudKitError.NO_ERROR);
                cloudFilesInCloudResult.setCloudFileExists(rsp.data.getCloudExistFiles());
            } else {
                cloudFilesInCloudResult.setCloudKitError(CloudKitError.IO_FILE_EXIST_RSP_NULL_ERROR);
                CloudIOLogger.e(TAG, "isFilesExist rsp.data == null");
            }
        } else {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.IO_FILE_EXIST_RSP_ERROR,
                    String.valueOf(rsp.code), rsp.errmsg);
            CloudKitError.setServerRspInfo(error, rsp);
            CloudIOLogger.e(TAG, "isFilesExist rsp error " + error.getErrorMsg());
            cloudFilesInCloudResult.setCloudKitError(error);
        }
        return cloudFilesInCloudResult;
    }

    private static void deliverApplySpaceResult(String module, CloudDataType cloudDataType,
                                                CloudApplySpaceRequest cloudApplySpaceRequest,
                                                ICloudApplySpaceCallback callback) {
        final CloudApplySpaceResult applySpaceResult = applySpace(module, cloudDataType, cloudApplySpaceRequest);
        callback.onResult(applySpaceResult);
    }

    /**
     * A 200 reply is a success only if both data and spaceApply are present; each missing part has
     * its own error code.
     */
    private static CloudApplySpaceResult applySpace(String module, CloudDataType cloudDataType, CloudApplySpaceRequest cloudApplySpaceRequest) {
        CloudIOLogger.i(TAG, "applySpace module:" + module
                + ", cloudDataType:" + cloudDataType + ", SpaceRequestID:" + cloudApplySpaceRequest.requestId);
        CloudHostService cloudWalletService = ((CloudHostService) CloudHelper.getService(CloudHostService.class));
        CloudBaseResponse<CloudSpaceApplyRspData> rsp =
                CloudHttpProxy.execute(cloudWalletService.applySpace(module, cloudDataType.getType(), cloudApplySpaceRequest));
        if (rsp.code == 200) {
            if (rsp.data == null) {
                CloudIOLogger.e(TAG, "isFilesExist rsp.data == null");
                return new CloudApplySpaceResult(CloudKitError.IO_FILE_APPLY_SPACE_DATA_NULL);
            }
            if (rsp.data.spaceApply == null) {
                CloudIOLogger.e(TAG, "isFilesExist rsp.data.spaceApply == null");
                return new CloudApplySpaceResult(CloudKitError.IO_FILE_APPLY_SPACE_SPACEAPPLY_NULL);
            }
            // Route and slice rule are optional; they are saved when present and their absence
            // does not fail the application.
            if (rsp.data.userRoute != null) {
                CloudIORouteController.saveUserRoute(rsp.data.userRoute, "applySpace");
            }
            if (rsp.data.sliceRule != null) {
                // 保存分片信息
                CloudSliceRuleController.saveSliceRule(rsp.data.sliceRule);
            }
            return new CloudApplySpaceResult(CloudKitError.NO_ERROR,
                    rsp.data.spaceApply, rsp.data.applySucFiles);
        } else {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.IO_FILE_APPLY_SPACE_RSP_ERROR,
                    String.valueOf(rsp.code), rsp.errmsg);
            CloudKitError.setServerRspInfo(error, rsp);
            CloudIOLogger.e(TAG, "applySpace rsp error " + error.getErrorMsg());
            return new CloudApplySpaceResult(error);
        }
    }

    /**
     * Groups space ids by module so that one cancel request goes out per module. For example,
     * upload files in modules A, A and B give two requests: A with two ids, B with one. Files
     * marked to ignore space logic, with no module, not of upload type or with no space id are
     * skipped.
     */
    public static void releaseSpace(CloudDataType type, List<CloudIOFile> cloudIOFiles) {
        HashMap<String, List<String>> hashMap = new HashMap<>();
        for (CloudIOFile cloudIOFile : cloudIOFiles) {
            if (cloudIOFile.getIgnoreSpaceLogic() == 1) {
                continue;
            }
            String module = cloudIOFile.getModule();
            if (TextUtils.isEmpty(module)) {
                continue;
            }
            if (cloudIOFile.getType() != CloudIOType.UPLOAD.getType()) {
                continue;
            }
            if (TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
                continue;
            }

            List<String> spaceIdArrayList = hashMap.get(module);
            // A new list is only made for the first file of a module; later files of that module
            // append to it.
            if (spaceIdArrayList == null || spaceIdArrayList.isEmpty()) {
                spaceIdArrayList = new ArrayList<>();
                hashMap.put(module, spaceIdArrayList);
            }
            spaceIdArrayList.add(cloudIOFile.getSpaceId());
        }
        // The database is chosen by data type, so every module's ids are cleared in the same
        // database.
        CloudDataBase cloudDataBase = CloudDataBase.getInstanceForType(type);
        for (Map.Entry<String, List<String>> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            List<String> spaceIds = entry.getValue();
            // Local space ids are cleared only for modules whose cancel request returned 200; ids
            // of failed modules stay stored.
            if (releaseSpace(key, type, spaceIds)) {
                CloudIOLogger.i(TAG, "releaseSpace1 clearUploadSpaceIdResult:" + cloudDataBase.getCloudHelper().getDatabase().getCloudIOFileDao().clearUploadSpaceId(spaceIds) + " spaceIds:" + spaceIds);
            }
        }
    }

    /**
     * Applies the same filters as the bulk version except the module check, releases the one space
     * id, and returns whether the server accepted it.
     */
    public static boolean releaseSpace(CloudIOFile cloudIOFile, CloudDataType type) {
        if (cloudIOFile.getIgnoreSpaceLogic() == 1) {
            return false;
        }
        if (cloudIOFile.getType() != CloudIOType.UPLOAD.getType()) {
            return false;
        }
        if (TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
            return false;
        }
        ArrayList<String> spaceIdArrayList = new ArrayList<>();
        spaceIdArrayList.add(cloudIOFile.getSpaceId());
        boolean releaseResult = releaseSpace(cloudIOFile.getModule(), type, spaceIdArrayList);
        if (releaseResult) {
            CloudIOLogger.i(TAG, "releaseSpace2 clearUploadSpaceIdResult:" + CloudDataBase.getInstanceForType(type).getCloudHelper().getDatabase().getCloudIOFileDao().clearUploadSpaceId(spaceIdArrayList) + " spaceIds:" + spaceIdArrayList + "," + CloudIOLogger.getPrintLog(type, cloudIOFile));
        } else {
            CloudIOLogger.i(TAG, "releaseSpace2 fail spaceIds:" + spaceIdArrayList + "," + CloudIOLogger.getPrintLog(type, cloudIOFile));
        }
        return releaseResult;

    }

    /**
     * Unlike the file-based overloads, this one only calls the server and leaves the local
     * database unchanged.
     */
    public static boolean releaseSpace(String module, CloudDataType cloudDataType, String spaceId) {
        if (TextUtils.isEmpty(spaceId)) {
            return false;
        }
        ArrayList<String> spaceIds = new ArrayList<>();
        spaceIds.add(spaceId);
        return releaseSpace(module, cloudDataType, spaceIds);
    }

    /**
     * A null or empty list returns false without a request; otherwise true only when the server
     * answers 200, and no database change is made here.
     */
    public static boolean releaseSpace(String module, CloudDataType cloudDataType, List<String> spaceIds) {
        if (spaceIds == null || spaceIds.isEmpty()) {
            CloudIOLogger.i(TAG, "releaseSpace no need, spaceIds is empty , " + spaceIds);
            return false;
        }
        CancelSpaceRequest cancelSpaceRequest = new CancelSpaceRequest();
        cancelSpaceRequest.setApplyIds(spaceIds);
        CloudHostService cloudWalletService = ((CloudHostService) CloudHelper.getService(CloudHostService.class));
        CloudBaseResponse<?> rsp =
                CloudHttpProxy.execute(cloudWalletService.cancelSpace(module, cloudDataType.getType(), cancelSpaceRequest));
        if (rsp.code == 200) {
            return true;
        } else {
            CloudIOLogger.e(TAG, "releaseSpace fail spaceIds:" + spaceIds + " code:" + rsp.code
                    + " errmsg:" + rsp.errmsg);
            return false;
        }
    }
}
