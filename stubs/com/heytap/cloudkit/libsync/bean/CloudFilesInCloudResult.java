// Stands in for the cloud SDK's CloudFilesInCloudResult (com.heytap.cloudkit, vendor code): which of the files asked
// about the cloud has.
package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;

public class CloudFilesInCloudResult {
    private CloudKitError cloudKitError;
    private List<CloudFileExist> cloudFileExists;

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public void setCloudKitError(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    public List<CloudFileExist> getCloudFileExists() {
        return cloudFileExists;
    }

    public void setCloudFileExists(List<CloudFileExist> cloudFileExists) {
        this.cloudFileExists = cloudFileExists;
    }
}
