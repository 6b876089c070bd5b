/*
 * Reports an offline event for a module, data type and zone to the host service and passes the
 * outcome to a callback. reportOfflineOperation hands its arguments to a TaskRunnable on the
 * network thread pool. runReportOfflineOperation calls reportOffline directly on the caller's
 * thread.
 */
package com.heytap.cloudkit.libsync.offline;

import app.cloud.CloudKitLog;
import app.compat.CloudHelper;
import app.util.ThreadPoolUtil;
import com.garberex.appcompat.statement.TaskRunnable;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public class CloudReportOfflineUtil {

    public static final String TAG = "CloudOfflineReport";

    /**
     * Waits for the HTTP call to finish, then treats only code 200 as success and calls
     * onSuccess(true). Any other code builds a REPORT_OFFLINE_ERROR from the code and the server
     * message, attaches the server response info, logs it and calls onError. A null callback skips
     * notification, but the request still runs. type must be non-null because getType is called on
     * it.
     */
    private static void reportOffline(final String module, final CloudDataType type, final String zone, final ICloudResponseCallback callback) {
        CloudKitLog.info(TAG, "CloudOfflineReport callback");
        CloudHostService service = (CloudHostService) CloudHelper.getService(CloudHostService.class);
        CloudBaseResponse cloudBaseResponse = CloudHttpProxy.execute(service.offlineReport(module, type.getType(), zone));
        int code = cloudBaseResponse.code;
        if (code != 200) {
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.REPORT_OFFLINE_ERROR, String.valueOf(code), cloudBaseResponse.errmsg);
            CloudKitError.setServerRspInfo(cloudKitError, cloudBaseResponse);
            CloudKitLog.error(TAG, "CloudOfflineReport error" + cloudKitError);
            if (callback != null) {
                callback.onError(cloudKitError);
            }
        } else if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public static void reportOfflineOperation(final String module, final CloudDataType type, final String zone, final ICloudResponseCallback<Boolean> callback) {
        // runs runReportOfflineOperation on a background thread
        ThreadPoolUtil.executeNet(new TaskRunnable(module, type, zone, callback, 3));
    }

    /**
     * Runs the report on the calling thread and blocks it until the request returns.
     */
    public static void runReportOfflineOperation(final String module, final CloudDataType type, String zone, final ICloudResponseCallback callback) {
        reportOffline(module, type, zone, callback);
    }
}
