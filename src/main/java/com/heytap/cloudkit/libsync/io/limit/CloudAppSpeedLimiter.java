/*
 * Holds an app-chosen speed limit: an on/off flag and a percent that setLimit and setLimitPercent
 * change, with no expiry time.
 */
package com.heytap.cloudkit.libsync.io.limit;

class CloudAppSpeedLimiter implements ICloudSpeedLimiter {
  private boolean isLimit;
  private double limitPercent;

  @Override
  public String toString() {
    return "CloudAppSpeedLimiter{" +
            "isLimit=" + isLimit +
            ", limitPercent=" + limitPercent +
            '}';
  }

  public CloudAppSpeedLimiter() {

  }

  @Override
  public String getType() {
    return CloudSpeedLimitType.APP.type;
  }

  @Override
  public boolean isLimit() {
    return isLimit;
  }

  @Override
  public double limitPercent() {
    return limitPercent;
  }

  @Override
  public long limitToTs() {
    // The app limit never expires by time, and setLimitToTs has no effect, so it stays active
    // until setLimit(false) is called.
    return Long.MAX_VALUE;
  }

  @Override
  public void setLimit(boolean isLimit) {
    this.isLimit = isLimit;
  }

  @Override
  public void setLimitPercent(double percent) {
    this.limitPercent = percent;
  }

  @Override
  public void setLimitToTs(long ts) {

  }
}
