/*
 * Static entry point for file transfers. Each method forwards to the CloudIOScheduler singleton to
 * start, stop, query or delete transfers, chosen by a single file, a data type, a module, a module
 * and zone, or all at once. Overloads that take no reason or error code pass 0.
 */
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libsync.ext.ICloudQueryIOCallback;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;


public class CloudIOManager {

    /**
     * Throws even when reached through reflection, so the class can only be used through its
     * static methods.
     */
    private CloudIOManager() {
        throw new IllegalStateException("forbid new CloudIOManager static class");
    }

    public static void deleteAllTransferFiles() {
        CloudIOScheduler.getInstance().deleteAll();
    }

    public static void deleteByDataType(CloudDataType cloudDataType) {
        CloudIOScheduler.getInstance().deleteByDataType(cloudDataType);
    }

    public static void deleteExpireData() {
        CloudIOScheduler.getInstance().deleteExpireData();
    }

    public static void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        CloudIOScheduler.getInstance().delete(cloudIOFile, cloudDataType);
    }

    public static void deleteTransferFileByModuleZone(String moduleName) {
        // Only the module is passed; filtering by zone is done by the two-argument overload.
        CloudIOScheduler.getInstance().delete(moduleName);
    }

    public static void deleteTransferFileByModuleZone(String moduleName, String zone) {
        CloudIOScheduler.getInstance().delete(moduleName, zone);
    }

    /**
     * Initialises the scheduler (the route controller's channel field, which nothing reads, is
     * not set: no class stands for the callback it named).
     */
    public static void init() {
        CloudIOScheduler.getInstance().init();
    }

    public static void queryTransferFilesLimited(String moduleName, CloudDataType cloudDataType, int flag, ICloudQueryIOCallback iCloudQueryIOCallback) {
        // Results come back through the callback, not as a return value; flag is passed through
        // unchanged.
        CloudIOScheduler.getInstance().query(moduleName, cloudDataType, flag, iCloudQueryIOCallback);
    }

    public static void stopAllTransferFiles(int flag) {
        // Delegates with error code 0.
        stopAllTransferFiles(flag, 0);
    }

    public static void stopAllTransferFiles(int flag, int errorCode) {
        CloudIOScheduler.getInstance().stopAll(flag, errorCode);
    }

    public static void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int flag) {
        // Delegates with reason 0.
        stopTransferFile(cloudIOFile, cloudDataType, flag, 0);
    }

    public static void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int flag, int reason) {
        CloudIOScheduler.getInstance().stopTransferFile(cloudIOFile, cloudDataType, flag, reason);
    }

    public static void stopTransferFilesByDataType(CloudDataType cloudDataType, int flag, int reason) {
        CloudIOScheduler.getInstance().stopByDataType(cloudDataType, flag, reason);
    }

    public static void stopTransferFilesByModule(String moduleName, int flag) {
        // Delegates with reason 0.
        stopTransferFilesByModule(moduleName, flag, 0);
    }

    public static void stopTransferFilesByModule(String moduleName, int flag, int reason) {
        CloudIOScheduler.getInstance().stopByModule(moduleName, flag, reason);
    }

    public static void stopTransferFilesByModuleZone(String moduleName, String zone, int flag, int reason) {
        CloudIOScheduler.getInstance().stopByModuleZone(moduleName, zone, flag, reason);
    }

    public static void transferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener listener) {
        CloudIOScheduler.getInstance().transferFile(cloudIOFile, cloudDataType, listener);
    }
}
