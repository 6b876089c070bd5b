// Stands in for the cloud SDK's CloudZaldanorBindHelper (com.heytap.cloudkit, vendor code): tells whether a
// transfer's threads take the system scheduler's low flag (background work) or not (a file the user waits for).
package com.heytap.cloudkit.libsync.helper;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

public final class CloudZaldanorBindHelper {

    private CloudZaldanorBindHelper() {
    }

    /** A file given a positive priority is one the user waits for; every other transfer runs as background work. */
    public static boolean isZaldanorBind(CloudIOFile cloudIOFile) {
        return cloudIOFile == null || cloudIOFile.getPriority() <= 0;
    }
}
