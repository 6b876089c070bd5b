/*
 * Pairs a CloudKitError with an integer sync switch state as the outcome of a switch query.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * 查询云同步开关结果实体。
 */
public class GetSyncSwitchResult {
    /**
     * Leaves switchState at its default of 0; use the two-argument constructor to carry a state.
     */
    public GetSyncSwitchResult(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    @Override
    public String toString() {
        return "GetSyncSwitchResult{" +
                "cloudKitError=" + cloudKitError +
                ", switchState=" + switchState +
                '}';
    }

    public final CloudKitError cloudKitError;
    public int switchState;

    public GetSyncSwitchResult(CloudKitError cloudKitError, int switchState) {
        this.cloudKitError = cloudKitError;
        this.switchState = switchState;
    }
}
