/*
 * Forwards a tracking result, a list plus a count, to one of three static dispatch methods on
 * CloudMetaDataTrack, adding the container name, data type and request source fixed at
 * construction.
 */
package com.heytap.cloudkit.libsync.metadata.track;

import java.util.List;

public final class MetaDataTrackCallback implements CloudMetaDataTrack.Callback {
    /**
     * Fixed at construction: 0 routes to dispatchBackupErrorData, 1 to
     * dispatchRecoveryResponseData, and any other value to dispatchBackupSuccessData.
     */
    public final int kind;
    public final String containerName;
    public final String dataType;
    public final String requestSource;

    public MetaDataTrackCallback(String containerName, String dataType, String requestSource, int kind) {
        this.kind = kind;
        this.containerName = containerName;
        this.dataType = dataType;
        this.requestSource = requestSource;
    }

    @Override
    public final void call(List list, int count) {
        // kind selects which dispatch method receives the result
        switch (this.kind) {
            case 0:
                CloudMetaDataTrack.dispatchBackupErrorData(this.containerName, this.dataType, this.requestSource, list, count);
                return;
            case 1:
                CloudMetaDataTrack.dispatchRecoveryResponseData(this.containerName, this.dataType, this.requestSource, list, count);
                return;
            // Any other kind, such as 2 or -1, ends up here, so an unexpected value is handled as
            // backup success.
            default:
                CloudMetaDataTrack.dispatchBackupSuccessData(this.containerName, this.dataType, this.requestSource, list, count);
                return;
        }
    }
}
