/*
 * Lists where a backup request came from, each carrying the string that getType returns. toString
 * wraps that string for logging, so use getType when the raw value is needed.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudBackupRequestSource{

    DATA_CHANGE("dataChange"),
    MANUAL("manual"),
    OTHERS("others");

    private String type;

    CloudBackupRequestSource(String type){
        this.type = type;
    }

    @Override
    public String toString() {
        return "CloudBackupRequestSource{" +
                "type='" + type + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }
}
