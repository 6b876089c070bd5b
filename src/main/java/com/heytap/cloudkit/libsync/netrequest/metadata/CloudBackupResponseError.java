/*
 * Describes one failed backup record by its system id, its info strings and the ocloud ids
 * involved. The failure is carried as a CloudKitError object rather than the int code and message
 * string used by CloudBackupResponseErrorRecord. Only accessors and a toString are defined, and
 * nothing here converts between the two types.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import util.StringBuilders;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import text.StringBuilderUtils;

import java.util.List;

public class CloudBackupResponseError {
    /**
     * Stays null until setCloudKitError runs, and toString then prints it as null.
     */
    private CloudKitError cloudKitError;
    private String customRecordInfo;
    /**
     * The setter keeps the given list itself rather than a copy.
     */
    private List<String> errorOcloudIds;
    private String sysRecordId;
    private String sysRecordInfo;

    /**
     * Output order is sysRecordId, errorOcloudIds, sysRecordInfo, customRecordInfo, then the error
     * through its own toString, with the closing brace appended directly here.
     */
    public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("CloudBackupResponseError{sysRecordId='");
        StringBuilderUtils.appendField(builder, this.sysRecordId, '\'', ", errorOcloudIds=");
        builder.append(this.errorOcloudIds);
        builder.append(", sysRecordInfo='");
        StringBuilderUtils.appendField(builder, this.sysRecordInfo, '\'', ", customRecordInfo='");
        StringBuilderUtils.appendField(builder, this.customRecordInfo, '\'', ", cloudKitError=");
        builder.append(this.cloudKitError);
        builder.append('}');
        return builder.toString();
    }

    public CloudKitError getCloudKitError() {
        return this.cloudKitError;
    }

    public String getCustomRecordInfo() {
        return this.customRecordInfo;
    }

    public List<String> getErrorOcloudIds() {
        return this.errorOcloudIds;
    }

    public String getSysRecordId() {
        return this.sysRecordId;
    }

    public String getSysRecordInfo() {
        return this.sysRecordInfo;
    }

    public void setCloudKitError(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    public void setCustomRecordInfo(String customRecordInfo) {
        this.customRecordInfo = customRecordInfo;
    }

    public void setErrorOcloudIds(List<String> errorOcloudIds) {
        this.errorOcloudIds = errorOcloudIds;
    }

    public void setSysRecordId(String sysRecordId) {
        this.sysRecordId = sysRecordId;
    }

    public void setSysRecordInfo(String sysRecordInfo) {
        this.sysRecordInfo = sysRecordInfo;
    }
}
