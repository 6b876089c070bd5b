/*
 * Element type of CloudBackupResponseData.successRecords, holding one record's id, operator type,
 * version, and creation and update times. Only plain accessors and a toString for logs are
 * defined.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import util.StringBuilders;
import text.StringBuilderUtils;

public class CloudBackupResponseRecord {
    private String operatorType;
    /**
     * The three long fields stay 0 until their setters run, so 0 also stands for a value that was
     * never filled in.
     */
    private long sysCreateTime;
    private String sysRecordId;
    private long sysUpdateTime;
    private long sysVersion;

    /**
     * Prints sysRecordId, sysVersion, operatorType, sysCreateTime and sysUpdateTime in that order;
     * for sysVersion 7 the text contains sysVersion=7 right after the quoted id.
     */
    public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("CloudBackupResponseRecord{sysRecordId='");
        StringBuilderUtils.appendField(builder, this.sysRecordId, '\'', ", sysVersion=");
        builder.append(this.sysVersion);
        builder.append(", operatorType='");
        StringBuilderUtils.appendField(builder, this.operatorType, '\'', ", sysCreateTime=");
        builder.append(this.sysCreateTime);
        builder.append(", sysUpdateTime=");
        builder.append(this.sysUpdateTime);
        builder.append('}');
        return builder.toString();
    }

    public String getOperatorType() {
        return this.operatorType;
    }

    public long getSysCreateTime() {
        return this.sysCreateTime;
    }

    public String getSysRecordId() {
        return this.sysRecordId;
    }

    public long getSysUpdateTime() {
        return this.sysUpdateTime;
    }

    public long getSysVersion() {
        return this.sysVersion;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setSysCreateTime(long sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public void setSysRecordId(String sysRecordId) {
        this.sysRecordId = sysRecordId;
    }

    public void setSysUpdateTime(long sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }
}
