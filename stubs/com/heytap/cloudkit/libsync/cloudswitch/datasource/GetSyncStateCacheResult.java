// Stands in for the cloud SDK's GetSyncStateCacheResult (com.heytap.cloudkit, vendor code): the sync run state read
// from the switch store.
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;

public class GetSyncStateCacheResult {
    public final boolean isSuccess;
    public final String errorMsg;
    public final CloudSyncState cloudSyncState;

    public GetSyncStateCacheResult(boolean isSuccess, CloudSyncState cloudSyncState) {
        this(isSuccess, null, cloudSyncState);
    }

    public GetSyncStateCacheResult(boolean isSuccess, String errorMsg, CloudSyncState cloudSyncState) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.cloudSyncState = cloudSyncState;
    }
}
