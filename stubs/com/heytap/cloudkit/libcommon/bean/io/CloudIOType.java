// Stands in for the cloud SDK's CloudIOType (com.heytap.cloudkit, vendor code): upload or download.
package com.heytap.cloudkit.libcommon.bean.io;

public enum CloudIOType {
    UPLOAD(1),
    DOWNLOAD(2);

    private final int type;

    CloudIOType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static CloudIOType getType(int type) {
        return type == DOWNLOAD.type ? DOWNLOAD : UPLOAD;
    }
}
