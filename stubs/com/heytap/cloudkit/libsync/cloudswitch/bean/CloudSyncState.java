// Stands in for the cloud SDK's CloudSyncState (com.heytap.cloudkit, vendor code): the app's sync run state.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum CloudSyncState {
    DEFAULT(0),
    START(1),
    FINISH(2);

    public final int state;

    CloudSyncState(int state) {
        this.state = state;
    }

    public static CloudSyncState getCloudSyncState(int state) {
        for (CloudSyncState syncState : values()) {
            if (syncState.state == state) {
                return syncState;
            }
        }
        return DEFAULT;
    }
}
