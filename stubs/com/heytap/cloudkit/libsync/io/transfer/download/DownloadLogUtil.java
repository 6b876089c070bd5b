// Stands in for the cloud SDK's DownloadLogUtil (com.heytap.cloudkit, vendor code): appends a transfer's details to a
// log line and writes it to the IO log (failures at error level).
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libsync.io.CloudIOLogger;

public final class DownloadLogUtil {

    private DownloadLogUtil() {
    }

    public static void appendAndLog(StringBuilder builder, String detail, String tag) {
        builder.append(detail);
        CloudIOLogger.i(tag, builder.toString());
    }

    public static void appendAndLogFail(StringBuilder builder, String detail, String tag) {
        builder.append(detail);
        CloudIOLogger.e(tag, builder.toString());
    }
}
