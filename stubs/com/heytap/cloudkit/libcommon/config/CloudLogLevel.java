// Stands in for the cloud SDK's CloudLogLevel (com.heytap.cloudkit, vendor code): log levels, lowest first.
package com.heytap.cloudkit.libcommon.config;

public enum CloudLogLevel {
    LEVEL_DEBUG(1),
    LEVEL_INFO(2),
    LEVEL_WARNING(3),
    LEVEL_ERROR(4),
    LEVEL_NONE(5);

    public final int logLevel;

    CloudLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
