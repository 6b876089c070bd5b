// Stands in for the cloud SDK's CloudIOStatus (com.heytap.cloudkit, vendor code): a file transfer's state.
package com.heytap.cloudkit.libcommon.bean.io;

public enum CloudIOStatus {
    INIT(0),
    SUCCESS(1),
    FAIL(2);

    private final int status;

    CloudIOStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
