// Stands in for the cloud SDK's CloudSliceStatus (com.heytap.cloudkit, vendor code): a file slice's state.
package com.heytap.cloudkit.libcommon.bean.io;

public enum CloudSliceStatus {
    INIT(0),
    RUNNING(1),
    SUCCESS(2),
    FAIL(3);

    private final int status;

    CloudSliceStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
