/*
 * Runs an Android bound service whose single binder stub receives remote calls for cloud file
 * transfer, metadata backup and recovery, space requests, speed limits and request settings.
 * Nearly every stub method logs its arguments and then hands off to a static manager, such as
 * CloudIOManager or CloudMetaDataSyncMgr. Asynchronous results are relayed back to the caller's
 * binder callback. A RemoteException raised while calling back is caught and logged rather than
 * rethrown. The bind intent sets a pending clear flag, and initCloud consumes it, so a client is
 * expected to bind with its extras first and then call initCloud. Several stub methods write
 * static fields on interceptor, route and settings classes, and that state is shared by the whole
 * process.
 */
package com.heytap.cloudkit.libsync.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import app.compat.CloudHelper;
import app.interceptor.Code428Interceptor;
import app.interceptor.CloudHeaderInterceptor;
import app.cloud.CloudKitLog;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.io.transfer.download.CacheFileDeleteFilter;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil;

import config.CloudSdkSettings;

import route.CloudIORouteController;

public class CloudSyncService extends Service {
   private static final String LOG_LIMIT_ERROR_CODE = " limitErrorCode:";
   private static final String LOG_TAG_CLOUD_DATA_TYPE = ", cloudDataType:";
   private static final String LOG_TAG_METADATA_TOTAL_COUNT = ", metaDataTotalCount:";
   private static final String LOG_TAG_STOP_TYPE = "stopType = %s, bizSubErrorCode = %s";
   private static final String LOG_TAG_ZONE = ", zone:";
   /**
    * updateData reads booleans under these exact string values, so a client must put its extras
    * under them in the intent it binds with.
    */
   public static final String BUNDLE_KEY_CLEAR_USERDATA = "key_clear_userdata";
   public static final String BUNDLE_KEY_ENABLE_NET_REQUEST = "key_enable_request";
   private static final String TAG = "SyncServ";
   /**
    * Holds the clear request taken from the latest bind intent. It stays false when the extra is
    * missing, and initCloud resets it once the clear has run.
    */
   private boolean isNeedClear = false;
   /**
    * Every onBind returns this one instance, so all bound clients share it and share the
    * isNeedClear flag on the enclosing service.
    */
   private ICloudSyncInterface.Stub mStub = new ICloudSyncInterface.Stub() {

      // The result arrives asynchronously through the lambda, and requestID is echoed back so the
      // caller can match it to its request. The log line reads cloudApplySpaceRequest.requestId,
      // so a null request throws before CloudSpaceController is reached.
      public void applySpace(final String requestID, String moduler, CloudDataType cloudDataType,
            CloudApplySpaceRequest cloudApplySpaceRequest, final ICloudApplySpaceInterface callback)
            throws RemoteException {
         CloudIOLogger.i("SyncServ",
               "requestId:" + requestID + ", module:" + moduler + ", SpaceRequestID:"
                     + cloudApplySpaceRequest.requestId);
         CloudSpaceController.applySpace(moduler, cloudDataType, cloudApplySpaceRequest,
               cloudApplySpaceResult -> {
                  // This runs on whatever thread delivers the space result. A failed call to the
                  // client, for example because its process has died, is only logged, so the
                  // result for that client is lost.
                  try {
                     callback.onResult(requestID, cloudApplySpaceResult);
                  } catch (RemoteException e) {
                     CloudIOLogger.e("SyncServ",
                           "applySpace failed " + e.getMessage());
                  }
               });
      }

      // Reverses setIOSpeedLimiter by resetting both self minimum speeds to 0.0 before the
      // app-level limiter is cancelled.
      public void cancelIOSpeedLimiter() throws RemoteException {
         CloudIOLogger.i("SyncServ", "setIOSpeedLimiter cancelIOSpeedLimiter");
         CloudIOConfig.setSelfMinUpSpeed(0.0D);
         CloudIOConfig.setSelfMinDownSpeed(0.0D);
         CloudSpeedLimitController.getInstance().cancelAppSpeedLimiter();
      }

      // Narrowest of the three clearSysVersion scopes: one module and one zone. After the clear, a
      // tracking event is recorded with a source label and cloudDataType.getType(), so
      // cloudDataType must be non-null by that step at the latest.
      public void clearSysVersion(String module, String zone, CloudDataType cloudDataType)
            throws RemoteException {
         CloudKitLog.info("SyncServ",
               "clearSysVersion module:" + module + ", zone:" + zone + ", cloudDataType:"
                     + cloudDataType);
         CloudMetaDataSyncMgr.clearSysVersion(module, zone, cloudDataType);
         CloudMetaDataTrack.clearSysVersionStubService("CloudSyncService.clearSysVersion",
               cloudDataType.getType());
      }

      // Widest scope: clears the system version for every module and zone of the given data type,
      // then tracks it under its own source label.
      public void clearSysVersionByDataType(CloudDataType cloudDataType) throws RemoteException {
         CloudKitLog.info("SyncServ",
               "clearSysVersionByDataType cloudDataType:" + cloudDataType);
         CloudMetaDataSyncMgr.clearSysVersionByDataType(cloudDataType);
         CloudMetaDataTrack.clearSysVersionStubService(
               "CloudSyncService.clearSysVersionByDataType", cloudDataType.getType());
      }

      // Middle scope: clears every zone of one module for the data type.
      public void clearSysVersionByModule(String module, CloudDataType cloudDataType)
            throws RemoteException {
         CloudKitLog.info("SyncServ", "clearSysVersionByModule module:" + module
               + ", cloudDataType:" + cloudDataType);
         CloudMetaDataSyncMgr.clearSysVersionByModule(module, cloudDataType);
         CloudMetaDataTrack.clearSysVersionStubService(
               "CloudSyncService.clearSysVersionByModule", cloudDataType.getType());
      }

      // Empties the header token and nulls both cached route fields before asking for logout.
      // These fields are static, so the reset applies to every client in this process.
      public void clearUserStatus() throws RemoteException {
         CloudHeaderInterceptor.schrToken = "";
         CloudIORouteController.sMgc = null;
         CloudIORouteController.cloudUserRoute = null;
         CloudInitManager.requestLogout();
      }

      // Passes both the recovery outcome and the client's total record count to the sync manager.
      // The tracking event records only isSuccess and the data type.
      public void completeRecoveryMetaData(String module, String zone, boolean isSuccess,
            CloudDataType cloudDataType, long metaDataTotalCount) throws RemoteException {
         CloudKitLog.info("SyncServ",
               "completeRecoveryMetaData module:" + module + ", zone:" + zone + ", isSuccess:"
                     + isSuccess + ", cloudDataType:" + cloudDataType + ", metaDataTotalCount:"
                     + metaDataTotalCount);
         CloudMetaDataSyncMgr.completeRecovery(module, zone, isSuccess, cloudDataType,
               metaDataTotalCount);
         CloudMetaDataTrack.completeRecoveryMetaDataStubService(
               "CloudSyncService.completeRecoveryMetaData", isSuccess, cloudDataType.getType());
      }

      // Removes every transfer file record regardless of module, zone or data type.
      public void deleteAllTransferFiles() throws RemoteException {
         CloudIOLogger.i("SyncServ", "deleteAllTransferFiles");
         CloudIOManager.deleteAllTransferFiles();
      }

      // The backup and recovery response-file deletions are keyed by the same data type, module
      // and zone triple used to start those operations.
      public void deleteMetaDataBackupResponseFile(CloudDataType cloudDataType, String module,
            String zone) throws RemoteException {
         CloudKitLog.info("SyncServ", "deleteMetaDataBackupResponseFile");
         CloudMetaDataSyncMgr.deleteBackupResponseFile(cloudDataType, module, zone);
      }

      public void deleteMetaDataRecoveryResponseFile(CloudDataType cloudDataType, String module,
            String zone) throws RemoteException {
         CloudKitLog.info("SyncServ", "deleteMetaDataRecoveryResponseFile");
         CloudMetaDataSyncMgr.deleteRecoveryResponseFile(cloudDataType, module, zone);
      }

      // Clears the records kept by the repeat-transfer interceptor for one data type. Transfer
      // files themselves are left alone.
      public void deleteRepeatRecords(CloudDataType cloudDataType) throws RemoteException {
         CloudIOLogger.i("SyncServ", "deleteRepeatRecords cloudDataType:" + cloudDataType);
         CloudRepeatTransferInterceptor.removeRecords(cloudDataType);
      }

      // Deletes the single transfer entry described by cloudIOFile within the given data type.
      public void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType)
            throws RemoteException {
         CloudIOLogger.i("SyncServ", "deleteTransferFile " + CloudIOLogger
               .getPrintLog(cloudDataType, cloudIOFile));
         CloudIOManager.deleteTransferFile(cloudIOFile, cloudDataType);
      }

      public void deleteTransferFilesByDataType(CloudDataType cloudDataType) throws RemoteException {
         CloudIOLogger.i("SyncServ", "deleteTransferFilesByDataType " + cloudDataType);
         CloudIOManager.deleteByDataType(cloudDataType);
      }

      // Uses the one-argument overload of deleteTransferFileByModuleZone, which covers the module
      // without naming a zone.
      public void deleteTransferFilesByModule(String module) throws RemoteException {
         CloudIOLogger.i("SyncServ", "deleteTransferFilesByModule module:" + module);
         CloudIOManager.deleteTransferFileByModuleZone(module);
      }

      public void deleteTransferFilesByModuleZone(String module, String zone)
            throws RemoteException {
         CloudIOLogger.i("SyncServ",
               "deleteTransferFilesByModule module:" + module + ", zone:" + zone);
         CloudIOManager.deleteTransferFileByModuleZone(module, zone);
      }

      // Unlike the backup and recovery starts, the count comes back as the direct return value.
      // The remote caller therefore waits until CloudMetaDataSyncMgr.getServerCount returns.
      // recordTypeVersion is boxed only so it fits the %s format.
      public CloudMetaDataServerCount getMetaDataServerCount(String module, String zone,
            String requestSource, CloudDataType cloudDataType, int recordTypeVersion)
            throws RemoteException {
         CloudKitLog.info("SyncServ", String.format(
               "getMetaDataServerCount, module = %s, zone = %s, requestSource = %s, "
                     + "cloudDataType = %s, recordTypeVersion = %s", module, zone, requestSource,
               cloudDataType, Integer.valueOf(recordTypeVersion)));
         return CloudMetaDataSyncMgr.getServerCount(module, zone, requestSource, cloudDataType,
               recordTypeVersion);
      }

      // Steps run in this order: expired data is deleted first, then a clear requested at bind
      // time runs once, then the push id and request source are stored. Resetting isNeedClear
      // stops a second initCloud on the same binding from clearing user data again.
      public void initCloud(String requestSource, String pushRegId) throws RemoteException {
         CloudKitLog.info("SyncServ",
               "initCloud  + pid:" + Process.myPid() + ", isClearUserData: "
                     + CloudSyncService.this.isNeedClear);
         CloudIOManager.deleteExpireData();
         if (CloudSyncService.this.isNeedClear) {
            CloudClearDataHelper.clearUserDataInService();
            CloudSyncService.this.isNeedClear = false;
         }

         // Both values go into static fields, so a later initCloud or registerPush from any client
         // replaces them.
         CloudSdkSettings.pushRegId = pushRegId;
         Code428Interceptor.initTag = requestSource;
      }

      // The push id is stored before the init request is made, so that request sees the new id.
      public void registerPush(String pushRegId) throws RemoteException {
         CloudKitLog.info("SyncServ", "registerPush: " + pushRegId);
         CloudSdkSettings.pushRegId = pushRegId;
         CloudInitManager.requestInitOnPush();
      }

      // The two minimum speeds are stored before the percentage limiter is applied. None of the
      // three values is range-checked here; each is passed on exactly as received.
      public void setIOSpeedLimiter(double limitPercent, double minDownSpeed, double minUpSpeed)
            throws RemoteException {
         CloudIOLogger.i("SyncServ", "setIOSpeedLimiter limitPercent:" + limitPercent
               + ", minDownSpeed:" + minDownSpeed + ", minUpSpeed:" + minUpSpeed);
         CloudIOConfig.setSelfMinDownSpeed(minDownSpeed);
         CloudIOConfig.setSelfMinUpSpeed(minUpSpeed);
         CloudSpeedLimitController.getInstance().setAppSpeedLimiter(limitPercent);
      }

      // The count goes straight into the shared cloud config without validation and affects
      // transfers started afterwards from any client.
      public void setParallelFileCount(int count) throws RemoteException {
         CloudIOLogger.i("SyncServ", "setParallelFileCount parallelFileCount:" + count);
         CloudSdkSettings.cloudConfig.setParallelFileCount(count);
      }

      // Same pattern as setParallelFileCount, but sets the per-file slice parallelism.
      public void setParallelSliceCount(int count) throws RemoteException {
         CloudIOLogger.i("SyncServ", "setParallelSliceCount parallelSliceCount:" + count);
         CloudSdkSettings.cloudConfig.setParallelSliceCount(count);
      }

      // loadAssertPanic runs with the application context before anything else. The backup
      // callback is handed to the sync manager as it is, not wrapped like the transferFile
      // listener. The tracking event carries requstId, zone and extraInfo.
      public void startBackupMetaData(String requstId, String module, String zone,
            CloudDataType cloudDataType, int recordTypeVersion, String extraInfo,
            ICloudBackupMetaDataInterface backupCallback) throws RemoteException {
         CloudKitLog.loadAssertPanic(CloudSdkSettings.appContext);
         CloudKitLog.info("SyncServ", "startBackupMetaData");
         CloudMetaDataSyncMgr.startBackup(requstId, module, zone, cloudDataType, recordTypeVersion,
               extraInfo, backupCallback);
         CloudMetaDataTrack.startBackupMetaDataStubService(requstId,
               "CloudSyncService.startBackupMetaData", zone, cloudDataType.getType(), extraInfo);
      }

      // Mirrors startBackupMetaData, but has no extraInfo. The recovery callback is likewise
      // passed through unwrapped.
      public void startRecoveryMetaData(String requestId, String module, String zone,
            CloudDataType cloudDataType, int recordTypeVersion,
            ICloudRecoveryMetaDataInterface callback) throws RemoteException {
         CloudKitLog.loadAssertPanic(CloudSdkSettings.appContext);
         CloudKitLog.info("SyncServ", "startRecoveryMetaData");
         CloudMetaDataSyncMgr.startRecovery(requestId, module, zone, cloudDataType,
               recordTypeVersion, callback);
         CloudMetaDataTrack.startRecoveryMetaDataStubService(requestId,
               "CloudSyncService.startRecoveryMetaData", zone, cloudDataType.getType());
      }

      // Stops both directions at once. stopType and bizSubErrorCode are forwarded unchanged; they
      // are used only in the log line and by the manager.
      public void stopAllBackupAndRecoveryMetaData(int stopType, int bizSubErrorCode)
            throws RemoteException {
         CloudKitLog.info("SyncServ", String.format(
               "stopAllBackupAndRecoveryMetaData, stopType = %s, bizSubErrorCode = %s", stopType,
               bizSubErrorCode));
         CloudMetaDataSyncMgr.stopAllBackupAndRecovery(stopType, bizSubErrorCode);
      }

      // Stops every running backup but leaves recoveries running. stopAllRecoveryMetaData below is
      // its counterpart.
      public void stopAllBackupMetaData(int stopType, int bizSubErrorCode) throws RemoteException {
         CloudKitLog.info("SyncServ", String
               .format("stopAllBackupMetaData, stopType = %s, bizSubErrorCode = %s", stopType,
                     bizSubErrorCode));
         CloudMetaDataSyncMgr.stopAllBackup(stopType, bizSubErrorCode);
      }

      public void stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException {
         CloudKitLog.info("SyncServ", String
               .format("stopAllRecoveryMetaData, stopType = %s, bizSubErrorCode = %s", stopType,
                     bizSubErrorCode));
         CloudMetaDataSyncMgr.stopAllRecovery(stopType, bizSubErrorCode);
      }

      // limitErrorCode is forwarded unchanged alongside stopType to every active transfer.
      public void stopAllTransferFiles(int stopType, int limitErrorCode) throws RemoteException {
         CloudIOLogger.i("SyncServ",
               "stopAll stopType:" + stopType + ", limitErrorCode:" + limitErrorCode);
         CloudIOManager.stopAllTransferFiles(stopType, limitErrorCode);
      }

      // The stop methods for one direction come in three scopes: data type plus module plus zone
      // here, data type plus module, and data type alone.
      public void stopBackupMetaData(CloudDataType cloudDataType, String module, String zone,
            int stopType, int bizSubErrorCode) throws RemoteException {
         CloudKitLog.info("SyncServ", String.format("stopBackupMetaData, cloudDataType = %s, "
               + "module = %s, zone = %s, stopType = %s, bizSubErrorCode = %s", cloudDataType, module,
               zone, stopType, bizSubErrorCode));
         CloudMetaDataSyncMgr.stopBackup(cloudDataType, module, zone, stopType, bizSubErrorCode);
      }

      // Stops every backup of this data type, whatever its module or zone.
      public void stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType,
            int bizSubErrorCode) throws RemoteException {
         CloudKitLog.info("SyncServ", String
               .format("stopBackupMetaDataByDataType, cloudDataType = %s, stopType = %s, "
                     + "bizSubErrorCode = %s", cloudDataType, stopType, bizSubErrorCode));
         CloudMetaDataSyncMgr.stopBackupByDataType(cloudDataType, stopType, bizSubErrorCode);
      }

      // Stops backups for one module across all of its zones.
      public void stopBackupMetaDataByModule(CloudDataType cloudDataType, String module, int stopType,
            int bizSubErrorCode) throws RemoteException {
         CloudKitLog.info("SyncServ", String
               .format("stopBackupMetaDataByModule, cloudDataType = %s, module = %s, stopType = %s, "
                     + "bizSubErrorCode = %s", cloudDataType, module, stopType, bizSubErrorCode));
         CloudMetaDataSyncMgr.stopBackupByModule(cloudDataType, module, stopType, bizSubErrorCode);
      }

      // Recovery counterpart of stopBackupMetaData, with the same module and zone scoping.
      public void stopRecoveryMetaData(CloudDataType cloudDataType, String module, String zone,
            int stopType, int bizSubErrorCode) throws RemoteException {
         CloudKitLog.info("SyncServ", String.format("stopRecoveryMetaData, cloudDataType = %s, "
               + "module = %s, zone = %s, stopType = %s, bizSubErrorCode = %s", cloudDataType, module,
               zone, stopType, bizSubErrorCode));
         CloudMetaDataSyncMgr.stopRecovery(cloudDataType, module, zone, stopType, bizSubErrorCode);
      }

      public void stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int stopType,
            int bizSubErrorCode) throws RemoteException {
         CloudKitLog.info("SyncServ", String.format(
               "stopRecoveryMetaDataByDataType, cloudDataType = %s, stopType = %s, "
                     + "bizSubErrorCode = %s", cloudDataType, stopType, bizSubErrorCode));
         CloudMetaDataSyncMgr.stopRecoveryByDataType(cloudDataType, stopType, bizSubErrorCode);
      }

      public void stopRecoveryMetaDataByModule(CloudDataType cloudDataType, String module,
            int stopType, int bizSubErrorCode) throws RemoteException {
         CloudKitLog.info("SyncServ", String.format(
               "stopRecoveryMetaDataByModule, cloudDataType = %s, module = %s, stopType = %s, "
                     + "bizSubErrorCode = %s", cloudDataType, module, stopType, bizSubErrorCode));
         CloudMetaDataSyncMgr.stopRecoveryByModule(cloudDataType, module, stopType, bizSubErrorCode);
      }

      // Stops a single transfer, identified by cloudIOFile within its data type.
      public void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType,
            int stopType, int limitErrorCode) throws RemoteException {
         CloudIOLogger.i("SyncServ",
               "stop stopType:" + stopType + " " + cloudDataType + " limitErrorCode:"
                     + limitErrorCode + ", " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
         CloudIOManager.stopTransferFile(cloudIOFile, cloudDataType, stopType, limitErrorCode);
      }

      // Stops every transfer of the given data type with the given stop reason.
      public void stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType,
            int limitErrorCode) throws RemoteException {
         CloudIOLogger.i("SyncServ", "stopTransferFilesByDataType stopType:" + stopType
               + ", limitErrorCode:" + limitErrorCode + ", cloudDataType:" + cloudDataType);
         CloudIOManager.stopTransferFilesByDataType(cloudDataType, stopType, limitErrorCode);
      }

      // Stops transfers for all zones of one module.
      public void stopTransferFilesByModule(String module, int stopType, int limitErrorCode)
            throws RemoteException {
         CloudIOLogger.i("SyncServ",
               "stopByModule stopType:" + stopType + " limitErrorCode:" + limitErrorCode
                     + ", module:" + module);
         CloudIOManager.stopTransferFilesByModule(module, stopType, limitErrorCode);
      }

      // The log line is assembled by CacheFileDeleteFilter.appendAndLog from a builder that
      // already holds stopType and limitErrorCode, followed by module. zone is not part of the
      // logged text but is still passed to the stop.
      public void stopTransferFilesByModuleZone(String module, String zone, int stopType,
            int limitErrorCode) throws RemoteException {
         CacheFileDeleteFilter.appendAndLog(new StringBuilder("stopTransferFilesByModuleZone stopType:")
               .append(stopType).append(" limitErrorCode:").append(limitErrorCode)
               .append(", module:"), module, "SyncServ");
         CloudIOManager.stopTransferFilesByModuleZone(module, zone, stopType, limitErrorCode);
      }

      // loadAssertPanic runs first, as in the metadata starts. The log line calls
      // cloudIOFileInterface.asBinder(), so a null callback throws before any transfer is queued.
      // The client interface is wrapped in a listener that captures requestId, which is then added
      // to each callback.
      public void transferFile(final String requestId, CloudIOFile cloudIOFile,
            final CloudDataType cloudDataType, final ICloudIOFileInterface cloudIOFileInterface)
            throws RemoteException {
         CloudKitLog.loadAssertPanic(CloudSdkSettings.appContext);
         CloudKitLog.info("SyncServ", "transferFile requestId:" + requestId
               + " cloudIOFileInterface:" + cloudIOFileInterface + ", remoteBinder:"
               + cloudIOFileInterface
               .asBinder() + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
         // The anonymous listener is the only link between CloudIOManager and the remote client.
         // For each file it may send many onProgress calls and then onFinish.
         CloudIOManager.transferFile(cloudIOFile, cloudDataType, new CloudIOFileListener() {
            // Passes the file, its type and the error unchanged, with requestId added in front.
            // The log uses the captured cloudDataType rather than the type argument.
            public void onFinish(CloudIOFile file, CloudDataType type,
                  CloudKitError cloudKitError) {
               CloudKitLog
                     .info("SyncServ", "onFinish requestId:" + requestId + " " + CloudIOLogger
                           .getPrintLog(cloudDataType, file));

               // If delivery fails, the finish event is logged and dropped. The transfer itself is
               // not retried or rolled back here.
               try {
                  cloudIOFileInterface.onFinish(requestId, file, type, cloudKitError);
               } catch (RemoteException e) {
                  CloudKitLog.error("SyncServ", "onFinish exception " + e
                        .getMessage() + ", " + CloudIOLogger.getPrintLog(cloudDataType, file));
               }

            }

            // Logged at debug level, unlike onFinish. Each progress value is relayed as received,
            // with no throttling in this class.
            public void onProgress(CloudIOFile file, CloudDataType type,
                  double progress) {
               CloudKitLog.debug("SyncServ", "onProgress requestId:" + requestId + " progress:"
                     + progress + ", " + CloudIOLogger.getPrintLog(cloudDataType, file));

               try {
                  cloudIOFileInterface
                        .onProgress(requestId, file, type, progress);
               } catch (RemoteException e) {
                  CloudKitLog.error("SyncServ", "onProgress exception " + e
                        .getMessage() + ", " + CloudIOLogger.getPrintLog(cloudDataType, file));
               }

            }
         });
      }

      // The callback is handed straight to CloudInfoQueryUtil, which answers the client itself.
      public void getCloudSpaceInfo(ICloudSpaceInfoInterface callback) throws RemoteException {
         CloudInfoQueryUtil.requestCloudSpaceInfo(callback);
      }

      // Returns the pid of the process hosting this service, the same value initCloud logs.
      public int getProcessId() throws RemoteException {
         return Process.myPid();
      }

      // Queries the scheduler with a fixed limit of 50 files for the zone and data type. The
      // scheduler's error and list are returned under the caller's requestId.
      public void queryTransferFilesLimited(String requestId, String zone,
            CloudDataType cloudDataType, ICloudQueryIOInterface icqioi) throws RemoteException {
         CloudIOScheduler.getInstance().query(zone, cloudDataType, 50,
               (error, cloudIOFiles) -> {
                  try {
                     icqioi.onResult(requestId, error, cloudIOFiles);
                  } catch (RemoteException e) {
                     CloudKitLog.error("SyncServ", "queryTransferFilesLimited onResult error "
                           + e.getMessage());
                  }
               });
      }

      // Stores the raw state in a static interceptor field with no range check, so the last value
      // set by any client applies.
      public void setAppLifeCycleState(int state) throws RemoteException {
         CloudHeaderInterceptor.processState = state;
      }

      // Calls the same setter that updateData applies from the bind extra, so whichever call comes
      // last wins.
      public void setEnableRequest(boolean enable) throws RemoteException {
         CloudHelper.setDebugMode(enable);
      }

      // Stores the mark in a static interceptor field shared by every request in this process.
      public void setForceSyncMark(boolean forceSyncMark) throws RemoteException {
         CloudHeaderInterceptor.forceAllow = forceSyncMark;
      }
   };

   /**
    * Any exception yields false, for example a null intent or getExtras() returning null when no
    * extras were set. Bundle.getBoolean also returns false for a key that is missing.
    */
   private boolean getBooleanFromIntent(Intent intent, String key) {
      boolean result = false;
      try {
         result = intent.getExtras().getBoolean(key);
      } catch (Exception e) {
         CloudKitLog.info("SyncServ", "getDataFromIntent exception:" + key + ", " + e.getMessage());
      }

      return result;
   }

   /**
    * Both flags are overwritten on every bind. A bind without the clear extra therefore resets
    * isNeedClear to false, even if initCloud has not yet consumed an earlier request.
    */
   private void updateData(Intent intent) {
      this.isNeedClear = this.getBooleanFromIntent(intent, "key_clear_userdata");
      CloudHelper.setDebugMode(this.getBooleanFromIntent(intent, "key_enable_request"));
   }

   /**
    * The system may cache the returned binder for equal intents, so this method, and with it
    * updateData, is not guaranteed to run for every client that binds.
    */
   public IBinder onBind(Intent intent) {
      CloudKitLog.info("SyncServ", "onBind");
      this.updateData(intent);
      return this.mStub;
   }

   public void onCreate() {
      CloudKitLog.info("SyncServ", "onCreate");
      super.onCreate();
   }

   public void onDestroy() {
      CloudKitLog.info("SyncServ", "onDestroy");
      super.onDestroy();
   }

   /**
    * Applies the new intent's extras the same way onBind does before deferring to the base class.
    */
   public void onRebind(Intent intent) {
      CloudKitLog.info("SyncServ", "onRebind");
      this.updateData(intent);
      super.onRebind(intent);
   }

   public void onStart(Intent intent, int startId) {
      CloudKitLog.info("SyncServ", "onStart");
      super.onStart(intent, startId);
   }

   /**
    * Started-service behaviour is whatever the base Service returns; this override only adds a log
    * line.
    */
   public int onStartCommand(Intent intent, int flags, int startId) {
      CloudKitLog.info("SyncServ", "onStartCommand");
      return super.onStartCommand(intent, flags, startId);
   }

   /**
    * Returns the base class value unchanged, so whether onRebind follows a later bind is left to
    * the framework.
    */
   public boolean onUnbind(Intent intent) {
      CloudKitLog.info("SyncServ", "onUnbind");
      return super.onUnbind(intent);
   }
}
