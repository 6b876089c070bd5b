/*
 * Base request body for a metadata recovery call: the sync position (sysVersion), zone, a
 * full-recovery flag, the request source, the transparent string passed to the server and the
 * record type version. toString lists all six fields for logging.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudRecoveryRequest {

    /**
     * The fields are public and also have getters and setters, so callers may write them directly.
     * Neither path validates anything: numbers default to 0, the flag to false and strings to
     * null.
     */
    public long sysVersion;
    public String zone;
    public boolean fullRecovery;
    public String requestSource;
    public String transparent;
    public int recordTypeVersion;

    /**
     * This prints only the six base fields, so a subclass that adds fields needs its own toString,
     * as CloudParallelFullRecoveryRequest has.
     */
    @Override
    public String toString() {
        return "CloudRecoveryRequest{" +
                "sysVersion=" + sysVersion +
                ", zone='" + zone + '\'' +
                ", fullRecovery=" + fullRecovery +
                ", requestSource='" + requestSource + '\'' +
                ", transparent='" + transparent + '\'' +
                ", recordTypeVersion=" + recordTypeVersion +
                '}';
    }

    public int getRecordTypeVersion() {
        return recordTypeVersion;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public String getTransparent() {
        return transparent;
    }

    public String getZone() {
        return zone;
    }

    public boolean isFullRecovery() {
        return fullRecovery;
    }

    public void setFullRecovery(boolean fullRecovery) {
        this.fullRecovery = fullRecovery;
    }

    public void setRecordTypeVersion(int recordTypeVersion) {
        this.recordTypeVersion = recordTypeVersion;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
