// Stands in for the cloud SDK's ICloudSyncInterface (com.heytap.cloudkit, vendor code): the binder interface of
// CloudSyncService, with the methods the service implements. The stand-in works within one process: Stub.asInterface
// hands back the service's own stub (no parcelling), which is how the app binds its own sync service.
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;

public interface ICloudSyncInterface extends IInterface {

    void applySpace(String requestID, String moduler, CloudDataType cloudDataType, CloudApplySpaceRequest cloudApplySpaceRequest, ICloudApplySpaceInterface callback) throws RemoteException;

    void cancelIOSpeedLimiter() throws RemoteException;

    void clearSysVersion(String module, String zone, CloudDataType cloudDataType) throws RemoteException;

    void clearSysVersionByDataType(CloudDataType cloudDataType) throws RemoteException;

    void clearSysVersionByModule(String module, CloudDataType cloudDataType) throws RemoteException;

    void clearUserStatus() throws RemoteException;

    void completeRecoveryMetaData(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount) throws RemoteException;

    void deleteAllTransferFiles() throws RemoteException;

    void deleteMetaDataBackupResponseFile(CloudDataType cloudDataType, String module, String zone) throws RemoteException;

    void deleteMetaDataRecoveryResponseFile(CloudDataType cloudDataType, String module, String zone) throws RemoteException;

    void deleteRepeatRecords(CloudDataType cloudDataType) throws RemoteException;

    void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) throws RemoteException;

    void deleteTransferFilesByDataType(CloudDataType cloudDataType) throws RemoteException;

    void deleteTransferFilesByModule(String module) throws RemoteException;

    void deleteTransferFilesByModuleZone(String module, String zone) throws RemoteException;

    CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion) throws RemoteException;

    void initCloud(String requestSource, String pushRegId) throws RemoteException;

    void registerPush(String pushRegId) throws RemoteException;

    void setIOSpeedLimiter(double limitPercent, double minDownSpeed, double minUpSpeed) throws RemoteException;

    void setParallelFileCount(int count) throws RemoteException;

    void setParallelSliceCount(int count) throws RemoteException;

    void startBackupMetaData(String requstId, String module, String zone, CloudDataType cloudDataType, int recordTypeVersion, String extraInfo, ICloudBackupMetaDataInterface backupCallback) throws RemoteException;

    void startRecoveryMetaData(String requestId, String module, String zone, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaDataInterface callback) throws RemoteException;

    void stopAllBackupAndRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void stopAllBackupMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void stopAllTransferFiles(int stopType, int limitErrorCode) throws RemoteException;

    void stopBackupMetaData(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopBackupMetaDataByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaData(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaDataByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) throws RemoteException;

    void transferFile(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, ICloudIOFileInterface cloudIOFileInterface) throws RemoteException;

    void getCloudSpaceInfo(ICloudSpaceInfoInterface callback) throws RemoteException;

    int getProcessId() throws RemoteException;

    void queryTransferFilesLimited(String requestId, String zone, CloudDataType cloudDataType, ICloudQueryIOInterface icqioi) throws RemoteException;

    void setAppLifeCycleState(int state) throws RemoteException;

    void setEnableRequest(boolean enable) throws RemoteException;

    void setForceSyncMark(boolean forceSyncMark) throws RemoteException;

    /**
     * Unlike an Android AIDL Stub, this class does not override onTransact. Transactions that
     * arrive through the binder therefore get only Binder's default handling and never reach the
     * interface methods, so callers must hold the object itself.
     */
    abstract class Stub extends Binder implements ICloudSyncInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSyncInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's stub when it runs in this process; null for any other binder. */
        public static ICloudSyncInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // An Android AIDL Stub would wrap a binder from another process in a Proxy that
            // parcels each call. This stub has no Proxy, so only a local binder that registered
            // DESCRIPTOR through attachInterface gives a usable interface.
            return (iin instanceof ICloudSyncInterface) ? (ICloudSyncInterface) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
