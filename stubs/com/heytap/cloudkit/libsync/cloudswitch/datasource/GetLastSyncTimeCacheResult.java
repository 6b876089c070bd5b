// Stands in for the cloud SDK's GetLastSyncTimeCacheResult (com.heytap.cloudkit, vendor code): the last sync time
// read from the switch store.
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

public class GetLastSyncTimeCacheResult {
    public final boolean isSuccess;
    public final String errorMsg;
    public final long lastSyncTime;

    public GetLastSyncTimeCacheResult(boolean isSuccess, long lastSyncTime) {
        this(isSuccess, null, lastSyncTime);
    }

    public GetLastSyncTimeCacheResult(boolean isSuccess, String errorMsg, long lastSyncTime) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.lastSyncTime = lastSyncTime;
    }
}
