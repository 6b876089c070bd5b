// Stands in for the cloud SDK's CloudSwitchSyncType (com.heytap.cloudkit, vendor code): whether a switch change
// has reached the server yet.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum CloudSwitchSyncType {
    NO_SYNC(0),
    SYNCED(1);

    private final int syncType;

    CloudSwitchSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getSyncType() {
        return syncType;
    }
}
