/*
 * Response data of CloudHostService.uploadBatchMetaData, splitting results into a successRecords
 * list and an errorRecords list, plus a transparent string. Only accessors and a toString for logs
 * are defined.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import util.StringBuilders;
import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudBackupResponseData {
    private List<CloudBackupResponseErrorRecord> errorRecords;
    private List<CloudBackupResponseRecord> successRecords;
    private String transparent;

    public String toString() {
        // An unset list prints as null, which sets a missing list apart from an empty one that
        // prints as [].
        StringBuilder builder = StringBuilders.newBuilder("CloudBackupResponseData{successRecords=");
        builder.append(this.successRecords);
        builder.append(", errorRecords=");
        builder.append(this.errorRecords);
        builder.append(", transparent='");
        return StringBuilders.finish(builder, this.transparent, '\'', '}');
    }

    public List<CloudBackupResponseErrorRecord> getErrorRecords() {
        return this.errorRecords;
    }

    public List<CloudBackupResponseRecord> getSuccessRecords() {
        return this.successRecords;
    }

    public String getTransparent() {
        return this.transparent;
    }

    public void setErrorRecords(List<CloudBackupResponseErrorRecord> errorRecords) {
        this.errorRecords = errorRecords;
    }

    public void setSuccessRecords(List<CloudBackupResponseRecord> successRecords) {
        this.successRecords = successRecords;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }
}
