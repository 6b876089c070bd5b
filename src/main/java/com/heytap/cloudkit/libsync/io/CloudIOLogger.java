/*
 * Logging helpers for the transfer code. Each level forwards to CloudKitLog with the tag prefixed
 * by "IO.", so CloudIOConfig logs as "IO.CloudIOConfig". getPrintLog renders a transfer file as
 * one space-separated line of its ids, location, checksum and extra info for those messages.
 */
package com.heytap.cloudkit.libsync.io;

import app.cloud.CloudKitLog;

import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudIOLogger {
    private static final String PRE_TAG = "IO.";

    public static String getPrintLog(CloudIOFile cloudIOFile) {
        // A null file yields an empty string rather than an exception. Null fields are printed as
        // the text null by StringBuilder.
        if (cloudIOFile == null) {
            return "";
        }
        StringBuilder logMessage =
                new StringBuilder()
                        .append(" recordId:").append(cloudIOFile.getRecordId()).append(" ")
                        .append("cloudId:").append(cloudIOFile.getCloudId()).append(" ")
                        .append("module:").append(cloudIOFile.getModule()).append(" ")
                        .append("zone:").append(cloudIOFile.getZone()).append(" ")
                        .append("type:").append(cloudIOFile.getType()).append(" ")
                        .append("fileUri:").append(cloudIOFile.getFileUri()).append(" ")
                        .append("filePath:").append(cloudIOFile.getFilePath()).append(" ")
                        .append("md5:").append(cloudIOFile.getMd5()).append(" ")
                        .append("shareInfo:").append(cloudIOFile.getShareInfo()).append(" ")
                        .append("thumbInfo:").append(cloudIOFile.getCloudThumbInfo()).append(" ")
                        .append("cacheUri:").append(cloudIOFile.getCacheUri());
        return logMessage.toString();
    }

    public static String getPrintLog(CloudDataType cloudDataType, CloudIOFile cloudIOFile) {
        // Returns an empty string for a null file even when a data type is given, so the type is
        // never logged alone.
        if (cloudIOFile == null) {
            return "";
        }
        StringBuilder logMessage =
                new StringBuilder()
                        .append(cloudDataType)
                        .append(getPrintLog(cloudIOFile));
        return logMessage.toString();
    }

    public static void d(String tag, String message) {
        CloudKitLog.debug(PRE_TAG + tag, message);
    }

    public static void e(String tag, String message) {
        CloudKitLog.error(PRE_TAG + tag, message);
    }

    public static void i(String tag, String message) {
        CloudKitLog.info(PRE_TAG + tag, message);
    }

    public static void w(String tag, String message) {
        CloudKitLog.warn(PRE_TAG + tag, message);
    }
}
