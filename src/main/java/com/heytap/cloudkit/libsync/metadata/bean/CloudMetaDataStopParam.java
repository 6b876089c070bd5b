/*
 * Carries the CloudKitError the metadata SDK reports when a task is told to stop. The error is
 * null until setCloudKitError is called.
 */
package com.heytap.cloudkit.libsync.metadata.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * Params that metadata sdk notify to stop task
 *  */

public class CloudMetaDataStopParam {
    private CloudKitError cloudKitError;

    public CloudMetaDataStopParam() {
    }

    @Override
    public String toString() {
        return "CloudMetaDataStopParam{" +
                "cloudKitError=" + cloudKitError +
                '}';
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public void setCloudKitError(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

}
