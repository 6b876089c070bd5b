// Stands in for the cloud SDK's CloudBizError (com.heytap.cloudkit, vendor code): the business result kinds.
package com.heytap.cloudkit.libcommon.netrequest.error;

public enum CloudBizError {
    SUCCESS(0),
    FAIL(1),
    NETWORK(2),
    MANUAL_STOP(3),
    LIMIT_STOP(4),
    NO_FIND_LOCAL_FILE(5),
    SWITCH_NOT_SUPPORT(6);

    private final int code;

    CloudBizError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
