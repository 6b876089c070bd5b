/*
 * Resets the signed-in user's local cloud data for the PRIVATE data type, with one path for the
 * app side and one for the service side.
 */
package com.heytap.cloudkit.libsync.helper;

import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import app.interceptor.CloudHeaderInterceptor;

public class CloudClearDataHelper {

    public static void clearUserDataByBizApp() {

        CloudSyncManager.getInstance().clearUserStatus();
        clearUserDataInApp();
        CloudSyncManager.getInstance().deleteTransferFilesByDataType(CloudDataType.PRIVATE);
        CloudSyncManager.getInstance().deleteRepeatRecords(CloudDataType.PRIVATE);
    }

    public static void clearUserDataInApp() {
        // Empties the shared header token; it stays empty until a later successful requestInit
        // stores a new one.
        CloudHeaderInterceptor.schrToken = "";
        CloudMetaDataSyncMgr.clearSysVersionByDataType(CloudDataType.PRIVATE);
    }

    public static void clearUserDataInService() {
        CloudHeaderInterceptor.schrToken = "";
        // Unlike the app path, transfer and repeat records are removed directly through the IO and
        // interceptor classes rather than through CloudSyncManager.
        CloudIOManager.deleteByDataType(CloudDataType.PRIVATE);
        CloudRepeatTransferInterceptor.removeRecords(CloudDataType.PRIVATE);
    }

    private CloudClearDataHelper() {
    }
}
