/*
 * Response payload of a recovery call: a page of metadata records plus the sysVersion, total and
 * remaining counts and transparent string the server returns. hasMore tells the caller whether to
 * ask for another page.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudRecoveryResponseData {
    private long sysVersion;
    // 是true表示还有后续数据，false表示已经没有更多数据
    private boolean hasMore;
    /**
     * getRecords returns this same list, not a copy, and the list is null if it was never set, so
     * callers must handle null.
     */
    private List<CloudMetaDataRecord> records;

    private long remainderCount;

    private long totalCount;

    private String transparent;

    /**
     * records is left out of the output; only sysVersion, hasMore, the two counts and the
     * transparent string are printed.
     */
    @Override
    public String toString() {
        return "CloudRecoveryResponseData{" +
                ", sysVersion=" + sysVersion +
                ", hasMore=" + hasMore +
                ", totalCount=" + totalCount +
                ", remainderCount=" + remainderCount +
                ", transparent='" + transparent + '\'' +
                '}';
    }

    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }

    public long getRemainderCount() {
        return remainderCount;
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

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setRecords(List<CloudMetaDataRecord> records) {
        this.records = records;
    }

    public void setRemainderCount(long remainderCount) {
        this.remainderCount = remainderCount;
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
}
