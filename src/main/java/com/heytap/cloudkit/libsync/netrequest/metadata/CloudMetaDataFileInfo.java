/*
 * Pairs an ocloudId with a fileCheckPayload string for one file attached to a CloudMetaDataRecord,
 * with accessors and a toString for logs.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import util.StringBuilders;
import text.StringBuilderUtils;

public class CloudMetaDataFileInfo {
    private String fileCheckPayload;
    private String ocloudId;

    /**
     * Takes ocloudId first; both arguments are String, so swapping them still compiles and shows
     * up only in the stored values. No no-argument constructor is declared.
     */
    public CloudMetaDataFileInfo(String ocloudId, String fileCheckPayload) {
        this.ocloudId = ocloudId;
        this.fileCheckPayload = fileCheckPayload;
    }

    public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("CloudMetaDataFileInfo{ocloudId='");
        StringBuilderUtils.appendField(builder, this.ocloudId, '\'', ", fileCheckPayload='");
        return StringBuilders.finish(builder, this.fileCheckPayload, '\'', '}');
    }

    public String getFileCheckPayload() {
        return this.fileCheckPayload;
    }

    public String getOcloudId() {
        return this.ocloudId;
    }

    public void setFileCheckPayload(String fileCheckPayload) {
        this.fileCheckPayload = fileCheckPayload;
    }

    public void setOcloudId(String ocloudId) {
        this.ocloudId = ocloudId;
    }
}
