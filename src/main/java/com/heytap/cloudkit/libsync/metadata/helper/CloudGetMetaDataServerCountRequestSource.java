/*
 * Holds a single request source for server count requests, whose raw string comes from getType.
 * toString wraps that string for logging, so it should not be sent as the value.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudGetMetaDataServerCountRequestSource{

    HAS_DATA("hasData");

    private String type;

    CloudGetMetaDataServerCountRequestSource(String type){
        this.type = type;
    }

    @Override
    public String toString() {
        return "CloudGetMetaDataServerCountRequestSource{" +
                "type='" + type + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }
}
