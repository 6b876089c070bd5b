// Stands in for the cloud SDK's SetSwitchStateResult (com.heytap.cloudkit, vendor code): the result of sending a
// switch state to the server.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class SetSwitchStateResult {
    private final CloudKitError cloudKitError;

    public SetSwitchStateResult(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    @Override
    public String toString() {
        return "SetSwitchStateResult{cloudKitError=" + cloudKitError + '}';
    }
}
