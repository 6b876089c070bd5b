/*
 * Shares one stateless delete filter whose decision comes from
 * CloudDownloadCacheUtil.acceptAllFiles, and a static helper that finishes a log line and writes
 * it at info level.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libsync.io.CloudIOLogger;

import java.io.File;

public final class CacheFileDeleteFilter implements CloudDownloadCacheUtil.IDeleteDownloadCacheFile {

    @Override
    public final boolean isDelete(File file) {
        return CloudDownloadCacheUtil.acceptAllFiles(file);
    }

    /**
     * Appends to the caller's builder, so the builder keeps the value afterwards; the type
     * argument is used as the log tag.
     */
    public static void appendAndLog(StringBuilder sb, String value, String type) {
        sb.append(value);
        String msg = sb.toString();
        CloudIOLogger.i(type, msg);
    }

    public static final CacheFileDeleteFilter INSTANCE = new CacheFileDeleteFilter();
}
