// Stands in for the cloud SDK's ICloudSpeedLimiter (com.heytap.cloudkit, vendor code): one source of a transfer
// speed limit (the app's or the server's), its share of the measured speed and until when it holds.
package com.heytap.cloudkit.libsync.io.limit;

public interface ICloudSpeedLimiter {
    String getType();

    boolean isLimit();

    double limitPercent();

    long limitToTs();

    void setLimit(boolean isLimit);

    void setLimitPercent(double percent);

    void setLimitToTs(long ts);
}
