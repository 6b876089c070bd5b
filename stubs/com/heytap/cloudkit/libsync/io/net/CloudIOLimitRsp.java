// Stands in for the cloud SDK's CloudIOLimitRsp (com.heytap.cloudkit, vendor code): the server's speed limit, which
// every file transfer answer may carry.
package com.heytap.cloudkit.libsync.io.net;

public class CloudIOLimitRsp {
    private CloudIOLimitResult limitSpeedMin;

    public CloudIOLimitResult getLimitSpeedMin() {
        return limitSpeedMin;
    }
}
