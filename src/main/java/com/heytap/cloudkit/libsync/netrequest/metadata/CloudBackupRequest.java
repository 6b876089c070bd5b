/*
 * Body bean for CloudHostService.uploadBatchMetaData, holding a list of CloudMetaDataRecord
 * entries plus a zone, a request source, a transparent string and an int record type version. It
 * has plain accessors and a toString for logs.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import util.StringBuilders;
import util.LogUtil;
import text.StringBuilderUtils;

import java.util.List;

public class CloudBackupRequest {
    private int recordTypeVersion;
    /**
     * setRecords stores the caller's list itself, so later changes the caller makes to that list
     * show up in this request.
     */
    private List<CloudMetaDataRecord> records;
    private String requestSource;
    private String transparent;
    private String zone;

    /**
     * Appends fields in the order records, zone, requestSource, transparent, recordTypeVersion.
     * The records list prints through each CloudMetaDataRecord.toString, which ends in a newline,
     * so every record starts a new line; a null list prints as null.
     */
    public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("CloudBackupRequest{records=");
        builder.append(this.records);
        builder.append(", zone='");
        StringBuilderUtils.appendField(builder, this.zone, '\'', ", requestSource='");
        StringBuilderUtils.appendField(builder, this.requestSource, '\'', ", transparent='");
        StringBuilderUtils.appendField(builder, this.transparent, '\'', ", recordTypeVersion=");
        return LogUtil.finishInt(builder, this.recordTypeVersion, '}');
    }

    public int getRecordTypeVersion() {
        return this.recordTypeVersion;
    }

    public List<CloudMetaDataRecord> getRecords() {
        return this.records;
    }

    public String getRequestSource() {
        return this.requestSource;
    }

    public String getTransparent() {
        return this.transparent;
    }

    public String getZone() {
        return this.zone;
    }

    public void setRecordTypeVersion(int recordTypeVersion) {
        this.recordTypeVersion = recordTypeVersion;
    }

    public void setRecords(List<CloudMetaDataRecord> records) {
        this.records = records;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
