/*
 * Request body that reports a sync position (sysVersion) and a total record count for a zone,
 * along with the transparent string. It is a plain holder with getters, setters and a toString for
 * logging.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

/**
 * The fields are private and unchecked. Unset numbers are 0 and unset strings are null, which
 * toString prints as null.
 */
public class CloudReportSysVersionRequest {
    private long sysVersion;
    private long totalCount;
    private String zone;
    private String transparent;

    @Override
    public String toString() {
        return "CloudReportSysVersionRequest{" +
                "sysVersion=" + sysVersion +
                ", totalCount=" + totalCount +
                ", zone='" + zone + '\'' +
                ", transparent='" + transparent + '\'' +
                '}';
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public String getTransparent() {
        return transparent;
    }

    public String getZone() {
        return zone;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
