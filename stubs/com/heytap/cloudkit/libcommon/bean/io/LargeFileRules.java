// Stands in for the cloud SDK's LargeFileRules (com.heytap.cloudkit, vendor code): one rule of a slice rule: files
// below maxThreshold bytes are cut into slices of sliceSize bytes. Rules sort by threshold, smallest first.
package com.heytap.cloudkit.libcommon.bean.io;

public class LargeFileRules implements Comparable<LargeFileRules> {
    private long maxThreshold;
    private long sliceSize;

    public long getMaxThreshold() {
        return maxThreshold;
    }

    public long getSliceSize() {
        return sliceSize;
    }

    @Override
    public int compareTo(LargeFileRules other) {
        return Long.compare(maxThreshold, other.maxThreshold);
    }

    @Override
    public String toString() {
        return "LargeFileRules{maxThreshold=" + maxThreshold + ", sliceSize=" + sliceSize + '}';
    }
}
