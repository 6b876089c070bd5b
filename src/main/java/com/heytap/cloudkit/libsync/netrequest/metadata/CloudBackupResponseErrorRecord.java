/*
 * Element type of CloudBackupResponseData.errorRecords: one record identified by sysRecordId, with
 * the ocloud ids tied to the failure, its info strings, and an int error code with a message.
 * Getters and setters only store and return values, and toString renders them for logs.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import util.StringBuilders;
import text.StringBuilderUtils;

import java.util.List;

public class CloudBackupResponseErrorRecord {
    private String customRecordInfo;
    /**
     * An int has no null state, so an instance whose setter never ran reports 0, which cannot be
     * told apart from an explicit code of 0.
     */
    private int errorCode;
    private String errorMsg;
    /**
     * Stored by reference, and a null list prints as null in toString.
     */
    private List<String> errorOcloudIds;
    private String sysRecordId;
    private String sysRecordInfo;

    /**
     * Fields print in the order sysRecordId, errorOcloudIds, sysRecordInfo, customRecordInfo,
     * errorCode, errorMsg; for example, errorCode 500 appears as errorCode=500 between
     * customRecordInfo and errorMsg.
     */
    public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("CloudBackupResponseErrorRecord{sysRecordId='");
        StringBuilderUtils.appendField(builder, this.sysRecordId, '\'', ", errorOcloudIds=");
        builder.append(this.errorOcloudIds);
        builder.append(", sysRecordInfo='");
        StringBuilderUtils.appendField(builder, this.sysRecordInfo, '\'', ", customRecordInfo='");
        StringBuilderUtils.appendField(builder, this.customRecordInfo, '\'', ", errorCode=");
        builder.append(this.errorCode);
        builder.append(", errorMsg='");
        return StringBuilders.finish(builder, this.errorMsg, '\'', '}');
    }

    public String getCustomRecordInfo() {
        return this.customRecordInfo;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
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

    public void setCustomRecordInfo(String customRecordInfo) {
        this.customRecordInfo = customRecordInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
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
