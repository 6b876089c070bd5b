package com.heytap.cloudkit.libsync.metadata.check;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import app.cloud.CloudKitLog;

/**
 * metadata checker, used as base condition
 *
 *
 */

public class CloudMetaDataChecker implements ICloudChecker {
    private static final String TAG = "CloudMetaDataChecker";

    /**
     * Never returns anything but NO_ERROR, so this check never blocks. It logs on every call.
     */
    @Override
    public CloudKitError check() {
        // Base condition is always true.
        CloudKitLog.info(TAG, "check result: all condition satisfied");
        return CloudKitError.NO_ERROR;
    }
}
