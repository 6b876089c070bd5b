/*
 * Holds four untyped captured values and a kind fixed at construction; run casts the values to the
 * types that kind needs and calls the matching cloud SDK routine.
 */
package com.garberex.appcompat.statement;

import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback;
import com.heytap.cloudkit.libsync.offline.CloudReportOfflineUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Lambda holder of the cloud SDK, posted with its captured values and a kind; kind 3 reports an
 * offline operation (CloudReportOfflineUtil.reportOfflineOperation).
 */
public final class TaskRunnable implements Runnable {
    private final Object first;
    private final Object second;
    private final Object third;
    private final Object fourth;
    private final int kind;

    public TaskRunnable(Object first, Object second, Object third, Object fourth, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 3 acts. The values are cast in order to String, CloudDataType, String and
        // ICloudResponseCallback, so a value of the wrong type throws ClassCastException when run.
        // Any other kind does nothing.
        if (kind == 3) {
            CloudReportOfflineUtil.runReportOfflineOperation((String) first, (CloudDataType) second, (String) third,
                    (ICloudResponseCallback) fourth);
        }
    }
}
