// Stands in for the cloud SDK's GetSwitchCacheResult (com.heytap.cloudkit, vendor code): a switch read from the
// switch store; a null state means none was stored.
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;

public class GetSwitchCacheResult {
    public final boolean isSuccess;
    public final String errorMsg;
    public final CloudSwitchState cloudSwitchState;

    public GetSwitchCacheResult(boolean isSuccess, CloudSwitchState cloudSwitchState) {
        this(isSuccess, null, cloudSwitchState);
    }

    public GetSwitchCacheResult(boolean isSuccess, String errorMsg, CloudSwitchState cloudSwitchState) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.cloudSwitchState = cloudSwitchState;
    }
}
