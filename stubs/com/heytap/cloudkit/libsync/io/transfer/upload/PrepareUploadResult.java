// Stands in for the cloud SDK's PrepareUploadResult (com.heytap.cloudkit, vendor code): the outcome of "prepare
// upload": whether it went well, whether the cloud has the file already, and the error.
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class PrepareUploadResult {
    private final boolean success;
    private final boolean exist;
    private final CloudKitError cloudSyncError;

    public PrepareUploadResult(boolean success, boolean exist, CloudKitError cloudSyncError) {
        this.success = success;
        this.exist = exist;
        this.cloudSyncError = cloudSyncError;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isExist() {
        return exist;
    }

    public CloudKitError getCloudSyncError() {
        return cloudSyncError;
    }
}
