/*
 * Passes save-progress callbacks to a download task held as a plain Object, and the type code
 * chooses which task class to cast it to. If the type does not match the target, the cast fails
 * with ClassCastException on the first progress callback.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

public final class DownloadProgressForwarder implements CloudDownloadSaveUtil.CloudDownloadSaveProgress {
    /**
     * Small file tasks pass 1 and slice tasks 0; the value must match the real class of target.
     */
    public final int type;
    public final Object target;

    public DownloadProgressForwarder(Object target, int type) {
        this.type = type;
        this.target = target;

    }

    @Override
    public void onProgress(long currentReadLength, long totalLength) {
        // type 0 forwards to a slice file task, any other type to a small file task
        switch (type) {
            case 0:
                CloudSliceFileDownloadTask.reportProgress((CloudSliceFileDownloadTask) target, currentReadLength, totalLength);
                break;
            default:
                CloudSmallFileDownloadTask.onDownloadProgress((CloudSmallFileDownloadTask) target, currentReadLength, totalLength);
                break;
        }

    }
}
