/*
 * Describes one metadata record sent in CloudBackupRequest.records. It holds identity strings, a
 * version and a protocol version, a record type and a data type, an operator type, a status,
 * creation and update times, custom fields as one string, and the attached files. All members are
 * plain getters and setters over private fields, plus a toString for logs, so the class enforces
 * no rules of its own.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import util.StringBuilders;
import text.StringBuilderUtils;

import java.util.List;

public class CloudMetaDataRecord {
    /**
     * Custom fields travel as a single String rather than a structured map, and toString prints
     * them inside single quotes.
     */
    private String fields;
    /**
     * Each element prints through CloudMetaDataFileInfo.toString, and the list is kept by
     * reference, not copied.
     */
    private List<CloudMetaDataFileInfo> fileInfos;
    private String operatorType;
    /**
     * Times and versions are primitive longs, so an unset value reads as 0 rather than null.
     */
    private long sysCreateTime;
    private int sysDataType;
    private long sysProtocolVersion;
    private String sysRecordId;
    private String sysRecordType;
    private int sysStatus;
    private String sysUniqueId;
    private long sysUpdateTime;
    private long sysVersion;

    /**
     * Prints every field in a fixed order, starting with sysRecordId and ending with fileInfos; a
     * new field must be added here by hand, since nothing generates this method.
     */
    public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("CloudMetaDataRecord{sysRecordId='");
        StringBuilderUtils.appendField(builder, this.sysRecordId, '\'', ", sysUniqueId='");
        StringBuilderUtils.appendField(builder, this.sysUniqueId, '\'', ", sysVersion=");
        builder.append(this.sysVersion);
        builder.append(", sysProtocolVersion=");
        builder.append(this.sysProtocolVersion);
        builder.append(", sysRecordType='");
        StringBuilderUtils.appendField(builder, this.sysRecordType, '\'', ", sysDataType=");
        builder.append(this.sysDataType);
        builder.append(", operatorType='");
        StringBuilderUtils.appendField(builder, this.operatorType, '\'', ", sysStatus=");
        builder.append(this.sysStatus);
        builder.append(", sysCreateTime=");
        builder.append(this.sysCreateTime);
        builder.append(", sysUpdateTime=");
        builder.append(this.sysUpdateTime);
        builder.append(", fields='");
        StringBuilderUtils.appendField(builder, this.fields, '\'', ", fileInfos=");
        builder.append(this.fileInfos);
        builder.append('}');
        // Because of the trailing newline, a List of two records prints with a line break after
        // each record's closing brace, just before the separating comma or the final bracket; this
        // is how CloudBackupRequest.toString lays out its records.
        builder.append("\n");
        return builder.toString();
    }

    public String getFields() {
        return this.fields;
    }

    public List<CloudMetaDataFileInfo> getFileInfos() {
        return this.fileInfos;
    }

    public String getOperatorType() {
        return this.operatorType;
    }

    public long getSysCreateTime() {
        return this.sysCreateTime;
    }

    public int getSysDataType() {
        return this.sysDataType;
    }

    public long getSysProtocolVersion() {
        return this.sysProtocolVersion;
    }

    public String getSysRecordId() {
        return this.sysRecordId;
    }

    public String getSysRecordType() {
        return this.sysRecordType;
    }

    public int getSysStatus() {
        return this.sysStatus;
    }

    public String getSysUniqueId() {
        return this.sysUniqueId;
    }

    public long getSysUpdateTime() {
        return this.sysUpdateTime;
    }

    public long getSysVersion() {
        return this.sysVersion;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    /**
     * Replaces the list reference outright, so passing null leaves toString printing
     * fileInfos=null.
     */
    public void setFileInfos(List<CloudMetaDataFileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setSysCreateTime(long sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public void setSysDataType(int sysDataType) {
        this.sysDataType = sysDataType;
    }

    public void setSysProtocolVersion(long sysProtocolVersion) {
        this.sysProtocolVersion = sysProtocolVersion;
    }

    public void setSysRecordId(String sysRecordId) {
        this.sysRecordId = sysRecordId;
    }

    public void setSysRecordType(String sysRecordType) {
        this.sysRecordType = sysRecordType;
    }

    public void setSysStatus(int sysStatus) {
        this.sysStatus = sysStatus;
    }

    public void setSysUniqueId(String sysUniqueId) {
        this.sysUniqueId = sysUniqueId;
    }

    public void setSysUpdateTime(long sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }
}
