/*
 * Holds a single request source whose raw string comes from getType. toString adds a wrapper meant
 * for log output, not for use as the value.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudCommRequestSource {
    HAS_DATA("hasData");

    private final String type;

    CloudCommRequestSource(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CloudCommRequestSource{" +
                "type='" + type + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }
}
