// Stands in for the cloud SDK's CloudIOThreadPoolMgr (com.heytap.cloudkit, vendor code): one pool for uploads and one
// for downloads, each as wide as the configured parallel file count, whose wait queue is held to the configured length.
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CloudIOThreadPoolMgr {
    private static ThreadPoolExecutor uploadPool;
    private static ThreadPoolExecutor downloadPool;

    private CloudIOThreadPoolMgr() {
    }

    private static synchronized ThreadPoolExecutor poolFor(CloudIOFile file) {
        boolean download = file.getType() == CloudIOType.DOWNLOAD.getType();
        ThreadPoolExecutor pool = download ? downloadPool : uploadPool;
        if (pool == null) {
            int threads = Math.max(1, CloudIOConfig.getMaxParallelFileCount());
            pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            pool.allowCoreThreadTimeOut(true);
            if (download) {
                downloadPool = pool;
            } else {
                uploadPool = pool;
            }
        }
        return pool;
    }

    /** False when every thread is busy and the wait queue already holds its limit of files. */
    public static synchronized boolean executeIoFileRunnable(CloudIOFile file, Runnable task) {
        ThreadPoolExecutor pool = poolFor(file);
        if (pool.getActiveCount() >= pool.getCorePoolSize()
                && pool.getQueue().size() >= CloudIOConfig.getMaxWaitQueueFileCount(file)) {
            return false;
        }
        pool.execute(task);
        return true;
    }

    /** True when the task was still waiting and is now out of the queue (it will not run there). */
    public static synchronized boolean removeIoFileRunnable(CloudIOFile file, Runnable task) {
        return poolFor(file).remove(task);
    }
}
