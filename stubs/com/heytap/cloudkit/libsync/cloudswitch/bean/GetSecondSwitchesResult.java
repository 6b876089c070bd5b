// Stands in for the cloud SDK's GetSecondSwitchesResult (com.heytap.cloudkit, vendor code): a second switch's
// state as read, with its error.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetSecondSwitchesResult {
    public final CloudKitError cloudKitError;
    public final int switchState;

    public GetSecondSwitchesResult(CloudKitError cloudKitError, int switchState) {
        this.cloudKitError = cloudKitError;
        this.switchState = switchState;
    }

    @Override
    public String toString() {
        return "GetSecondSwitchesResult{cloudKitError=" + cloudKitError + ", switchState=" + switchState + '}';
    }
}
