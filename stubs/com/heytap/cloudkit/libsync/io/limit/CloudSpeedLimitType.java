// Stands in for the cloud SDK's CloudSpeedLimitType (com.heytap.cloudkit, vendor code): the names of the two
// speed-limit sources.
package com.heytap.cloudkit.libsync.io.limit;

public enum CloudSpeedLimitType {
    SERVER("server"),
    APP("app");

    public final String type;

    CloudSpeedLimitType(String type) {
        this.type = type;
    }
}
