/*
 * Decides whether a download cache file should be deleted by checking it against a stored pair of
 * longs; the type code picks either the age check or the expiry check in CloudDownloadCacheUtil.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

public final class CacheFileRangeDeleteFilter implements CloudDownloadCacheUtil.IDeleteDownloadCacheFile {
    public final int type;

    @Override
    public final boolean isDelete(File file) {
        // Only 0 selects isFileOlderThan; every other value, negatives included, falls through to
        // isFileExpired with the same range.
        switch (this.type) {
            case 0:
                return CloudDownloadCacheUtil.isFileOlderThan(this.rangeStart, this.rangeEnd, file);
            default:
                return CloudDownloadCacheUtil.isFileExpired(this.rangeStart, this.rangeEnd, file);
        }
    }

    public CacheFileRangeDeleteFilter(long rangeStart, long rangeEnd, int type) {
        this.type = type;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public final long rangeStart;
    public final long rangeEnd;
}
