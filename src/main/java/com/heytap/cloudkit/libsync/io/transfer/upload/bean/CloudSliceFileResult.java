/*
 * Immutable result of a slice step, pairing a file and its slice record with an error. The
 * error-only constructor leaves both references null, so readers must check them before use.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import app.cloud.db.CloudSliceFile;

public class CloudSliceFileResult {
    public final CloudIOFile file;
    public final CloudSliceFile cloudSliceFile;
    public final CloudKitError cloudSyncError;

    public CloudSliceFileResult(CloudIOFile file, CloudSliceFile cloudSliceFile, CloudKitError cloudSyncError) {
        this.file = file;
        this.cloudSliceFile = cloudSliceFile;
        this.cloudSyncError = cloudSyncError;
    }

    /**
     * For failures, where only the error is known.
     */
    public CloudSliceFileResult(CloudKitError cloudSyncError) {
        this.file = null;
        this.cloudSliceFile = null;
        this.cloudSyncError = cloudSyncError;
    }

    public CloudKitError getCloudSyncError() {
        return cloudSyncError;
    }

}
