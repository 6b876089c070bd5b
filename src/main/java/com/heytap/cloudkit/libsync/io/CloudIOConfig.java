/*
 * Supplies limits for file transfers: parallel file and slice counts and the wait queue size from
 * CloudSdkSettings, record expiry settings, and minimum transfer speeds. A per-module parallel
 * config, looked up by the file's module and type, turns off the global wait-queue and slice
 * settings for that file. The minimum speeds can be overridden at runtime through the setters. The
 * getters fall back to fixed defaults while no positive override is set.
 */
package com.heytap.cloudkit.libsync.io;

import config.CloudSdkSettings;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

import parallel.CloudModuleParallelConfig;

/**
 * Transfer limits, mostly read from CloudSdkSettings.cloudConfig and the server config.
 */
public class CloudIOConfig {
    private static final int DEFAULT_EXPIRED_FILEDB_COUNT = 10000;
    private static final int DEFAULT_EXPIRED_SLICEFILEDB_COUNT = 50000;
    /**
     * Volatile so a value set on one thread is seen by transfer threads. A value of 0 or less
     * means no override.
     */
    private static volatile double selfMinUpSpeed = 0;
    private static volatile double selfMinDownSpeed = 0;
    private static final String TAG = "CloudIOConfig";

    private CloudIOConfig() {
    }

    /**
     * Null when the file's module and type have no dedicated parallel config.
     */
    public static CloudModuleParallelConfig getCloudModuleParallelConfig(CloudIOFile cloudIOFile) {
        return CloudSdkSettings.cloudConfig.getCloudModuleParallelConfig(cloudIOFile.getModule(), cloudIOFile.getType());
    }

    /**
     * Returns 0 when the file has a dedicated parallel config, and otherwise the global max wait
     * file count.
     */
    public static int getMaxWaitQueueFileCount(CloudIOFile cloudIOFile) {
        int maxWaitQueueFileCount = 0;
        if (getCloudModuleParallelConfig(cloudIOFile) != null) {
            maxWaitQueueFileCount = 0;
        } else {
            maxWaitQueueFileCount = CloudSdkSettings.cloudConfig.getMaxWaitFileCount();
        }
        CloudIOLogger.i(TAG, "getMaxWaitQueueFileCount maxWaitQueueFileCount:" + maxWaitQueueFileCount);
        return maxWaitQueueFileCount;
    }

    public static int getMaxParallelFileCount() {
        int fileParallel = CloudSdkSettings.cloudConfig.getParallelFileCount();
        CloudIOLogger.i(TAG, "getMaxParallelFileCount parallelFileCount:" + fileParallel);
        return fileParallel;
    }

    public static int getMaxParallelSliceCount(CloudIOFile cloudIOFile) {
        int serverParallelSliceCount = 0;
        // A missing server config leaves the count at 0, which the next check replaces with 4.
        if (CloudSdkSettings.serverConfig != null) {
            serverParallelSliceCount = CloudSdkSettings.serverConfig.parallelSliceCount;
        } else {
            CloudIOLogger.e(TAG, "getMaxParallelSliceCount cloudServerConfig is null");
        }
        if (serverParallelSliceCount <= 0) {
            CloudIOLogger.w(TAG, "getMaxParallelSliceCount CloudServerConfig illegal serverParallelSliceCount:" + serverParallelSliceCount);
            serverParallelSliceCount = 4;
        }
        int setParallelSliceCount = 0;
        if (getCloudModuleParallelConfig(cloudIOFile) == null) {
            setParallelSliceCount = CloudSdkSettings.cloudConfig.getParallelSliceCount();
        }
        // The minimum never exceeds the server value. For example, server 8 and configured 3 give
        // 3, while server 0 (which becomes 4) and configured 6 give 4.
        int finalParallelSliceCount = Math.min(setParallelSliceCount, serverParallelSliceCount);
        String message = "getMaxParallelSliceCount finalParallelSliceCount:" + finalParallelSliceCount
                + ", serverParallelSliceCount:" + serverParallelSliceCount + ", setParallelSliceCount:" + setParallelSliceCount;
        CloudIOLogger.i(TAG, message);
        return finalParallelSliceCount;
    }

    public static int getExpiredDay() {
        return CloudSdkSettings.cloudConfig.getExpiredDay();
    }

    public static int getExpiredFileDbCount() {
        // Fixed limit, not read from any config.
        return DEFAULT_EXPIRED_FILEDB_COUNT;
    }

    public static int getExpiredSliceFileDbCount() {
        return DEFAULT_EXPIRED_SLICEFILEDB_COUNT;
    }

    public static double getMinUpSpeed() {
        // Example: after setSelfMinUpSpeed(-5), or with no call at all, this returns 100.0.
        if (selfMinUpSpeed > 0.0) {
            CloudIOLogger.i(TAG, "getMinDownSpeed selfMinUpSpeed:" + selfMinUpSpeed);
            return selfMinUpSpeed;
        }
        return 100.0;
    }

    public static double getMinDownSpeed() {
        if (selfMinDownSpeed > 0.0) {
            CloudIOLogger.i(TAG, "getMinDownSpeed selfMinDownSpeed:" + selfMinDownSpeed);
            return selfMinDownSpeed;
        }
        return 250.0;
    }

    public static void setSelfMinUpSpeed(double selfMinUpSpeed) {
        CloudIOConfig.selfMinUpSpeed = selfMinUpSpeed;
    }

    public static void setSelfMinDownSpeed(double selfMinDownSpeed) {
        CloudIOConfig.selfMinDownSpeed = selfMinDownSpeed;
    }
}
