// Stands in for the cloud SDK's CloudIOLimitResult (com.heytap.cloudkit, vendor code): a speed limit from the server:
// the share of the speed allowed, for how many minutes.
package com.heytap.cloudkit.libsync.io.net;

public class CloudIOLimitResult {
    public double speedRate;
    public long limitSpeedMin;
}
