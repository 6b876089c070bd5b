/*
 * Holds a server-set speed limit that stays active only until an absolute millisecond timestamp,
 * resetting its percent to 1 once that time has passed.
 */
package com.heytap.cloudkit.libsync.io.limit;

public class CloudServerSpeedLimiter implements ICloudSpeedLimiter {
  private double limitPercent = 1;
  private long limitToTs;

  @Override
  public boolean isLimit() {
    // Active only while limitToTs is positive and in the future, so 0 or a past time means no
    // limit. Each check after expiry also restores limitPercent to 1, and toString triggers that
    // reset too.
    long cur = System.currentTimeMillis();
    boolean inLimit = limitToTs > 0 && limitToTs > cur;
    if (!inLimit) {
      this.limitPercent = 1;
    }
    return inLimit;
  }

  @Override
  public String toString() {
    return "CloudServerSpeedLimiter{" +
            "isLimit=" + isLimit() +
            ", limitPercent=" + limitPercent +
            ", limitToTs=" + limitToTs +
            '}';
  }

  @Override
  public String getType() {
    return CloudSpeedLimitType.SERVER.type;
  }

  @Override
  public double limitPercent() {
    return limitPercent;
  }

  @Override
  public long limitToTs() {
    return limitToTs;
  }

  /**
   * Whether this limit is active depends only on limitToTs, so the flag passed here is ignored.
   */
  @Override
  public void setLimit(boolean isLimit) {

  }

  @Override
  public void setLimitPercent(double percent) {
    this.limitPercent = percent;
  }

  @Override
  public void setLimitToTs(long ts) {
    this.limitToTs = ts;
  }
}
