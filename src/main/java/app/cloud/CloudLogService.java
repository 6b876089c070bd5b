/*
 * Decides whether log output may be written to disk and deletes log files. checkEnableWriteLog
 * answers at once from the cached writeLogEnabled flag. When the last check is older than 180000
 * ms, it queues a kind-0 DeferredRunnable on the log pool. That runnable turns writing off when
 * free space at checkPath is at most 1 GiB or the files under xlogPath total more than 1 GiB, then
 * stores its timestamp in lastCheckTime. The single shared instance comes from InstanceHolder.
 */
package app.cloud;

import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.ISimpleLog;
import com.oplus.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.util.ThreadPoolUtil;
import util.StringBuilders;
import text.StringBuilderUtils;

public final class CloudLogService {
    public ContextSupplier logContext;
    public Logger logger = null;
    public ISimpleLog simpleLog = null;
    /**
     * Volatile because the log pool thread writes these and caller threads read them. A start of 0
     * makes the first call queue a check, and writing stays allowed until a check says otherwise.
     */
    public volatile long lastCheckTime = 0;
    public volatile boolean writeLogEnabled = true;
    public String checkPath;
    public String xlogPath;

    /**
     * INSTANCE is created when the holder class is first used, and class initialisation runs only
     * once.
     */
    public static final class InstanceHolder {
        public static final CloudLogService INSTANCE = new CloudLogService();
    }

    public final boolean checkEnableWriteLog() {
        if (this.simpleLog == null) {
            return false;
        }

        // Avoid recursing when called from the log thread itself
        if (Thread.currentThread().getName().startsWith("CloudKitLogThread ")) {
            Log.e("CloudNearLog", "break loop executeLogRunnable call checkEnableWriteLog");
            return false;
        }
    
        long currentTs = System.currentTimeMillis();
        // Re-check storage state at most once every three minutes
        if (currentTs - this.lastCheckTime > 180000) {

            ThreadPoolUtil.executeLog(new DeferredRunnable(
                this,
                currentTs,
                0
            ));
        }
    
        return this.writeLogEnabled;    
    }    

    /**
     * Any exception from deleteFiles is logged and swallowed here.
     */
    public final void deleteLogFiles(String path) {
        try {
            deleteFiles(path);
        } catch (Exception e) {
            StringBuilderUtils.logError(e, new StringBuilder().append("deleteLogFiles exception e:").append(e).append(" msg:"), "CloudNearLog");
        }
    }

    /**
     * Only direct children are deleted. If a child cannot be deleted, such as a non-empty
     * subdirectory, Files.delete throws and later children are left in place.
     */
    public final void deleteFiles(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return;
        }

        Log.w("CloudNearLog", StringBuilders.newBuilder("deleteLogFiles delete logFiles.length:").append(listFiles.length).append(" logPath:").append(path).toString());
        for (File child : listFiles) {
            if (child != null) {
                Files.delete(child.toPath());
            }
        }
    }

    public final boolean isLocalStorageNotEnough() {
        String path = this.checkPath;
        boolean notEnough = false;
        // Any exception from StatFs is caught and the method returns false, so a failed check
        // never turns writing off.
        try {
            StatFs statFs = new StatFs(path);
            // Free bytes equal available blocks times block size, e.g. 200000 × 4096 = 819200000,
            // which is at most 1073741824, so storage counts as not enough.
            long availableBlocksLong = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            if (availableBlocksLong <= 1073741824) {
                Log.i("CloudNearLog", "isLocalStorageNotEnough not enough availableStorage:" + availableBlocksLong + "<= " + 1073741824 + ", checkPath:" + path);
                notEnough = true;
            }
        } catch (Exception e) {
            StringBuilderUtils.logError(e, StringBuilders.newBuilder("isLocalStorageNotEnough exception "), "CloudNearLog");
        }
        return notEnough;
    }

    public final boolean isXLogSizeTooLarge() {
        try {
            // A failure while measuring returns false, so writing stays enabled.
            return isXLogTotalTooLarge();
        } catch (Exception e) {
            StringBuilderUtils.logError(e, new StringBuilder().append("isXLogFileSizeTooLarger exception ").append(e).append(", msg:"), "CloudNearLog");
            return false;
        }
    }

    public final boolean isXLogTotalTooLarge() {
        File file;
        File[] listFiles;
        boolean tooLarge = false;
        // Returns false when xlogPath is null, missing, not a directory or cannot be listed.
        if (this.xlogPath == null || !(file = new File(this.xlogPath)).exists() || !file.isDirectory() || (listFiles = file.listFiles()) == null) {
            return false;
        }
        long totalSize = 0;
        // Only the direct children's lengths are summed, e.g. three files of 400 MiB each give
        // 1200 MiB, which is over 1 GiB.
        for (File child : listFiles) {
            if (child != null) {
                totalSize += child.length();
            }
        }
        if (totalSize > 1073741824) {
            tooLarge = true;
        }
        if (tooLarge) {
            Log.e("CloudNearLog", StringBuilderUtils.concat("isXLogFileSizeTooLarger true totalSize:", totalSize, ", MAX_TOTAL_LOG_SIZE:").append(1073741824L).toString());
        }
        return tooLarge;
    }
}
