// Stands in for the cloud SDK's CloudEnv (com.heytap.cloudkit, vendor code): the server environment.
package com.heytap.cloudkit.libcommon.config;

public enum CloudEnv {
    RELEASE,
    TEST
}
