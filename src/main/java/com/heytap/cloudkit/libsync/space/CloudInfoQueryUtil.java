/*
 * Fetches cloud space info through CloudCommonService and offers three ways to receive it. A
 * blocking method returns the raw CloudBaseResponse, and two overloads run the work on
 * ThreadPoolUtil.executeNet and answer through a callback. The ICloudResponseCallback overload
 * reuses the blocking call and turns a non-200 body code into a formatted CloudKitError. The
 * ICloudSpaceInfoInterface overload makes its own Retrofit call and collapses every failure into
 * onResult(null). No state is kept between calls.
 */
package com.heytap.cloudkit.libsync.space;

import util.StringBuilders;
import app.util.ThreadPoolUtil;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;
import com.heytap.cloudkit.libsync.service.ICloudSpaceInfoInterface;

import app.cloud.CloudKitLog;

import app.compat.CloudHelper;

import retrofit2.Response;

public class CloudInfoQueryUtil {
    private static final String TAG = "CloudQueryUtil";

    /**
     * Runs on the pool thread, and success needs body code 200 with non-null data. A null callback
     * is allowed: the outcome is still logged, but nothing is delivered.
     */
    private static void handleSpaceInfoCallback(ICloudResponseCallback iCloudResponseCallback) {
        CloudKitLog.info(TAG, "requestCloudSpaceInfo callback");
        CloudBaseResponse<CloudSpaceInfo> requestCloudSpaceInfo = requestCloudSpaceInfo();
        // Only the code field of the returned CloudBaseResponse decides success on this path.
        int code = requestCloudSpaceInfo.code;
        if (code == 200) {
            CloudSpaceInfo cloudSpaceInfo = requestCloudSpaceInfo.data;
            if (cloudSpaceInfo == null) {
                CloudKitLog.error(TAG, "requestCloudSpaceInfo cloudSpaceInfo is null");
                if (iCloudResponseCallback != null) {
                    // A 200 response without data is reported with its own fixed error constant
                    // instead of a formatted one.
                    iCloudResponseCallback.onError(CloudKitError.GET_SPACE_INFO_IS_NULL);
                    return;
                }
                return;
            }
            CloudKitLog.info(TAG, "requestCloudSpaceInfo result " + cloudSpaceInfo);
            if (iCloudResponseCallback != null) {
                iCloudResponseCallback.onSuccess(cloudSpaceInfo);
                return;
            }
            return;
        }
        // For any non-200 code, GET_SPACE_INFO_ERROR is formatted with the code and errmsg, and
        // the response is passed to setServerRspInfo before logging and delivery. For example,
        // code 401 with errmsg "token expired" produces an error built from "401" and that
        // message.
        CloudKitError createByFormat = CloudKitError.createByFormat(CloudKitError.GET_SPACE_INFO_ERROR, String.valueOf(code), requestCloudSpaceInfo.errmsg);
        CloudKitError.setServerRspInfo(createByFormat, requestCloudSpaceInfo);
        CloudKitLog.error(TAG, "requestCloudSpaceInfo error" + createByFormat);
        if (iCloudResponseCallback != null) {
            iCloudResponseCallback.onError(createByFormat);
        }
    }

    /**
     * Every failure path reports onResult(null), so the receiver must handle null. An exception,
     * including one thrown by onResult itself, is logged and then reported as onResult(null).
     */
    public static void requestCloudSpaceInfo(ICloudSpaceInfoInterface iCloudSpaceInfoInterface) {
        ThreadPoolUtil.executeNet(new Runnable() {
            public void run() {
                CloudKitLog.info(CloudInfoQueryUtil.TAG, "requestCloudSpaceInfo");
                try {
                    // execute() runs synchronously on the pool thread. Any exception it throws,
                    // such as an IOException, jumps to the catch and ends in onResult(null).
                    Response<CloudBaseResponse<CloudSpaceInfo>> response = ((CloudCommonService) CloudHelper.getService(CloudCommonService.class)).getCloudSpaceInfo().execute();
                    // The check has two stages: first the HTTP status, then the body. For example,
                    // HTTP 503 stops here, while HTTP 200 with body code 500 passes here and fails
                    // the next check; both cases report onResult(null).
                    if (response == null || 200 != response.code()) {
                        StringBuilder m = new StringBuilder("requestCloudSpaceInfo status error: ");
                        if (response == null) {
                            m.append("null");
                        } else {
                            m.append("" + response.code());
                        }
                        CloudKitLog.info(CloudInfoQueryUtil.TAG, m.toString());
                        iCloudSpaceInfoInterface.onResult(null);
                        return;
                    }
                    CloudBaseResponse<CloudSpaceInfo> cloudBaseResponse = response.body();
                    // The data must also be non-null, so a body with code 200 but no data is
                    // treated as a failure too.
                    if (cloudBaseResponse == null || 200 != cloudBaseResponse.code || cloudBaseResponse.data == null) {
                        CloudKitLog.info(CloudInfoQueryUtil.TAG, "requestCloudSpaceInfo body error: " + response.body());
                        iCloudSpaceInfoInterface.onResult(null);
                        return;
                    }
                    iCloudSpaceInfoInterface.onResult(cloudBaseResponse.data);
                } catch (Exception e) {
                    CloudKitLog.info(CloudInfoQueryUtil.TAG, StringBuilders.newBuilder("requestCloudSpaceInfo error is: ").append(e.getMessage()).toString());
                    // The inner try keeps a second failure, such as a RemoteException from
                    // onResult or a null receiver, from escaping the Runnable; that failure is
                    // only logged.
                    try {
                        iCloudSpaceInfoInterface.onResult(null);
                    } catch (Exception onResultError) {
                        CloudKitLog.info(CloudInfoQueryUtil.TAG, StringBuilders.newBuilder("requestCloudSpaceInfo onResult error is: ").append(onResultError.getMessage()).toString());
                    }
                }
            }
        });
    }

    /**
     * Returns whatever CloudHttpProxy.execute yields, on the calling thread. The
     * ICloudResponseCallback overload calls this on a pool thread through handleSpaceInfoCallback.
     */
    public static CloudBaseResponse<CloudSpaceInfo> requestCloudSpaceInfo() {
        CloudKitLog.info(TAG, "requestCloudSpaceInfo");
        return CloudHttpProxy.execute(((CloudCommonService) CloudHelper.getService(CloudCommonService.class)).getCloudSpaceInfo());
    }

    /**
     * Returns immediately, and both the request and the callback run later on the executeNet pool.
     * As a result, onSuccess or onError arrives on that pool thread, not on the caller's thread.
     */
    public static void requestCloudSpaceInfo(ICloudResponseCallback<CloudSpaceInfo> iCloudResponseCallback) {
        ThreadPoolUtil.executeNet(() -> handleSpaceInfoCallback(iCloudResponseCallback));
    }
}
