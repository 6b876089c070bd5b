// Stands in for the cloud SDK's CloudSyncManager (com.heytap.cloudkit, vendor code): the SDK's entry. It keeps the
// config and the account agent, keeps the sync switch in the SDK's switch store, binds the sync service
// (CloudSyncService, through ICloudSyncInterface) and hands the metadata and file calls to it. Metadata goes to and
// comes from the service through files, as MetaDataFileHelper writes and reads them. A call made off the main thread
// while the binding is on its way waits for it; without a binding, calls answer with an error and stop calls do nothing.
package com.heytap.cloudkit.libsync.ext;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil;
import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import app.interceptor.CtaInterceptor;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.MetaDataFileHelper;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.push.CloudPushMessage;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;
import com.heytap.cloudkit.libsync.service.ICloudIOFileInterface;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;
import com.heytap.cloudkit.libsync.service.ICloudSyncInterface;

import cloud.melberio.AccountAgent2;
import cloud.melberio.CloudAccountManager;
import config.CloudSdkSettings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CloudSyncManager {
    private static final String TAG = "CloudSyncManager";
    private static final String SERVICE_CLASS = "com.heytap.cloudkit.libsync.service.CloudSyncService";
    private static final String KEY_ENABLE_NET_REQUEST = "key_enable_request";
    private static final String REQUEST_SOURCE_INIT = "init";

    private static volatile CloudSyncManager sInstance;

    private CloudConfig config;
    private Application application;
    private volatile ICloudSyncInterface service;
    private ServiceConnection connection;
    /** The binding that startCloudSyncService asked for has come. */
    private boolean bindingDelivered;
    private boolean enableCtaRequest;
    private String pushRegId;

    public static CloudSyncManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudSyncManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudSyncManager();
                }
            }
        }
        return sInstance;
    }

    /** CloudConfig.Builder.build() already refused an empty app id. */
    public synchronized void init(CloudConfig config, AccountAgent2 accountAgent) {
        this.config = config;
        this.application = config.getApplication();
        CloudSdkSettings.appContext = application;
        CloudSdkSettings.cloudConfig = config;
        CloudAccountManager.Holder.INSTANCE.agent = accountAgent;
        // The file transfer scheduler takes the context now set.
        CloudIOManager.init();
    }

    /** The device's region is one of the regions the config names. */
    public boolean isRegionCloudSupport() {
        if (config == null || config.getCloudSupportRegionList() == null) {
            return false;
        }
        String region = CloudDeviceInfoUtil.getDeviceRegionMark(application);
        for (String supported : config.getCloudSupportRegionList()) {
            if (supported != null && supported.equalsIgnoreCase(region)) {
                return true;
            }
        }
        return false;
    }

    public CloudKitError setSyncSwitch(SwitchState switchState) {
        return setSyncSwitch(switchState, true);
    }

    /** Opening needs a signed-in account when checkLogin is set; the switch store must take the new state. */
    public CloudKitError setSyncSwitch(SwitchState switchState, boolean checkLogin) {
        if (application == null) {
            return CloudKitError.createByFormat(CloudKitError.SET_SWITCH_FAIL, "not init");
        }
        if (checkLogin && switchState != SwitchState.CLOSE && !CloudAccountManager.Holder.INSTANCE.isLogin()) {
            return CloudKitError.createNotLoginError();
        }
        CloudKitError supportError = CloudKitSwitchCompatUtil.isSupportSwitch(application);
        if (!supportError.isSuccess()) {
            return supportError;
        }
        CloudSwitchState state = new CloudSwitchState();
        state.setSwitchName(CloudKitSwitchConfig.getSyncSwitchName());
        state.setSwitchState(switchState.state);
        state.setSwitchUpdateTime(System.currentTimeMillis());
        if (!CloudSwitchCacheDataSource.setSwitch(application, state)) {
            return CloudKitError.createByFormat(CloudKitError.SET_SWITCH_FAIL, switchState.name());
        }
        return CloudKitError.createSuccess();
    }

    public GetSyncSwitchResult getSyncSwitchCompat() {
        if (application == null) {
            return new GetSyncSwitchResult(CloudKitError.createByFormat(CloudKitError.SWITCH_GET_VERSION_FAIL, "not init"), SwitchState.CLOSE.state);
        }
        GetSwitchCacheResult result = CloudSwitchCacheDataSource.getSwitch(application, CloudKitSwitchConfig.getSyncSwitchName());
        if (!result.isSuccess) {
            return new GetSyncSwitchResult(CloudKitError.createByFormat(CloudKitError.SWITCH_RESPONSE_FAIL, result.errorMsg), SwitchState.CLOSE.state);
        }
        int state = result.cloudSwitchState == null ? SwitchState.CLOSE.state : result.cloudSwitchState.getSwitchState();
        return new GetSyncSwitchResult(CloudKitError.createSuccess(), state);
    }

    public void registerSyncSwitchObserver(Context context, CloudSyncSwitchObserver observer) {
        CloudSwitchCacheDataSource.registerSwitchObserver(context, CloudKitSwitchConfig.getSyncSwitchName(), observer);
    }

    public void unRegisterSyncSwitchObserver(Context context, CloudSyncSwitchObserver observer) {
        CloudSwitchCacheDataSource.unRegisterSwitchObserver(context, observer);
    }

    public void setSyncState(CloudSyncState state) {
        if (application != null) {
            CloudSwitchCacheDataSource.setSyncState(application, CloudKitSwitchConfig.getSyncStateKey(), state);
        }
    }

    public synchronized void setEnableCtaRequest(boolean enable) {
        enableCtaRequest = enable;
        // The SDK's requests made in this process (the file transfers among them) follow the same mark.
        CtaInterceptor.enableCtaRequest = enable;
        ICloudSyncInterface s = service;
        if (s != null) {
            try {
                s.setEnableRequest(enable);
            } catch (RemoteException e) {
                Log.e(TAG, "setEnableRequest", e);
            }
        }
    }

    public synchronized void registerPush(String regId) {
        pushRegId = regId;
        ICloudSyncInterface s = service;
        if (s != null && !TextUtils.isEmpty(regId)) {
            try {
                s.registerPush(regId);
            } catch (RemoteException e) {
                Log.e(TAG, "registerPush", e);
            }
        }
    }

    /** Binds the sync service; false without init or when it cannot be bound. */
    public synchronized boolean startCloudSyncService() {
        if (application == null) {
            return false;
        }
        if (connection != null) {
            return true;
        }
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ICloudSyncInterface s = ICloudSyncInterface.Stub.asInterface(binder);
                synchronized (CloudSyncManager.this) {
                    service = s;
                    bindingDelivered = true;
                    CloudSyncManager.this.notifyAll();
                }
                if (s != null) {
                    try {
                        s.initCloud(REQUEST_SOURCE_INIT, pushRegId);
                    } catch (RemoteException e) {
                        Log.e(TAG, "initCloud", e);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent().setComponent(new ComponentName(application, SERVICE_CLASS));
        intent.putExtra(KEY_ENABLE_NET_REQUEST, enableCtaRequest);
        boolean bound;
        try {
            bound = application.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "bindService", e);
            bound = false;
        }
        if (bound) {
            connection = conn;
        }
        return bound;
    }

    public boolean isServiceAvailable() {
        return service != null;
    }

    public synchronized void stopCloudSyncService() {
        if (connection != null && application != null) {
            application.unbindService(connection);
        }
        connection = null;
        service = null;
        bindingDelivered = false;
        notifyAll();
    }

    /** The bound service; off the main thread (which delivers the binding) it waits for a binding on its way. */
    private synchronized ICloudSyncInterface boundService() {
        while (connection != null && !bindingDelivered && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return service;
    }

    public void transferFile(final CloudIOFile file, final CloudDataType type, final CloudIOFileListener listener) {
        ICloudSyncInterface s = boundService();
        if (s == null) {
            listener.onFinish(file, type, notAvailable());
            return;
        }
        try {
            s.transferFile(UUID.randomUUID().toString(), file, type, new ICloudIOFileInterface.Stub() {
                @Override
                public void onProgress(String handle, CloudIOFile f, CloudDataType t, double progress) {
                    listener.onProgress(f, t, progress);
                }

                @Override
                public void onFinish(String handle, CloudIOFile f, CloudDataType t, CloudKitError error) {
                    listener.onFinish(f, t, error);
                }
            });
        } catch (RemoteException e) {
            listener.onFinish(file, type, CloudKitError.createByFormat(CloudKitError.ERROR_OTHER, e.toString()));
        }
    }

    public void startBackupMetaData(final String module, final String zone, CloudBackupRequestSource source, int recordTypeVersion,
                                    List<CloudMetaDataRecord> records, final ICloudBackupMetaData callback) {
        final CloudDataType type = CloudDataType.PRIVATE;
        ICloudSyncInterface s = boundService();
        if (s == null) {
            callback.onError(type, notAvailable());
            return;
        }
        String requestFile = MetaDataFileHelper.saveBackupRequest2File(application, module, zone, records, type);
        if (TextUtils.isEmpty(requestFile)) {
            callback.onError(type, CloudKitError.createByFormat(CloudKitError.ERROR_BACKUP_RESPONSE, "no request file"));
            return;
        }
        try {
            s.startBackupMetaData(UUID.randomUUID().toString(), module, zone, type, recordTypeVersion, source.getType(),
                    new ICloudBackupMetaDataInterface.Stub() {
                        @Override
                        public void onSuccess(String handle, String cloudKitId, String tenantId, CloudDataType t) {
                            List<CloudBackupResponseRecord> success = new ArrayList<>();
                            List<CloudBackupResponseError> errors = new ArrayList<>();
                            MetaDataFileHelper.loadBackupResponseFromFile(success, errors,
                                    MetaDataFileHelper.getBackupResponseFilePath(Utils.getKey(t, module, zone)));
                            callback.onSuccess(t, success, errors);
                        }

                        @Override
                        public void onError(String handle, String cloudKitId, CloudKitError error, CloudDataType t) {
                            callback.onError(t, error);
                        }
                    });
        } catch (RemoteException e) {
            callback.onError(type, CloudKitError.createByFormat(CloudKitError.ERROR_BACKUP_NETWORK_EXCEPTION, e.toString()));
        }
    }

    public void startRecoveryMetaData(String module, String zone, CloudRecoveryRequestSource source, int recordTypeVersion,
                                      ICloudRecoveryMetaData callback) {
        startRecoveryMetaData(module, zone, source, CloudDataType.PRIVATE, recordTypeVersion, callback);
    }

    public void startRecoveryMetaData(String module, String zone, CloudRecoveryRequestSource source, CloudDataType type,
                                      int recordTypeVersion, final ICloudRecoveryMetaData callback) {
        ICloudSyncInterface s = boundService();
        if (s == null) {
            callback.onError(type, notAvailable());
            return;
        }
        try {
            // The recovery's request id is its request source, which the service's recovery reads.
            s.startRecoveryMetaData(source.getType(), module, zone, type, recordTypeVersion,
                    new ICloudRecoveryMetaDataInterface.Stub() {
                        @Override
                        public void onSuccess(String module, String zone, String filePath, CloudDataType t, boolean hasMore,
                                              long totalCount, long remainCount) {
                            // The service's recovery hands on the page's server total and what remains after it.
                            List<CloudMetaDataRecord> records = new ArrayList<>();
                            MetaDataFileHelper.loadRecoveryResponseFromFile(records, filePath);
                            callback.onSuccess(t, records, hasMore, totalCount, remainCount);
                        }

                        @Override
                        public void onError(String module, String zone, CloudKitError error, CloudDataType t) {
                            callback.onError(t, error);
                        }
                    });
        } catch (RemoteException e) {
            callback.onError(type, CloudKitError.createByFormat(CloudKitError.ERROR_RECOVERY_NETWORK_EXCEPTION, e.toString()));
        }
    }

    /** Ends a recovery of the private data as a success with the count the app holds. */
    public void completeRecoveryMetaData(String module, String zone, long bizTotalCount) {
        completeRecoveryMetaData(module, zone, true, CloudDataType.PRIVATE, bizTotalCount);
    }

    public void completeRecoveryMetaData(String module, String zone, boolean isSuccess, CloudDataType type, long bizTotalCount) {
        ICloudSyncInterface s = service;
        if (s == null) {
            return;
        }
        try {
            s.completeRecoveryMetaData(module, zone, isSuccess, type, bizTotalCount);
        } catch (RemoteException e) {
            Log.e(TAG, "completeRecoveryMetaData", e);
        }
    }

    public void stopTransferFilesByModule(String module, int stopType, int errorCode) {
        ICloudSyncInterface s = service;
        if (s != null) {
            try {
                s.stopTransferFilesByModule(module, stopType, errorCode);
            } catch (RemoteException e) {
                Log.e(TAG, "stopTransferFilesByModule", e);
            }
        }
    }

    public void stopAllBackupAndRecoveryMetaData(int stopType, int errorCode) {
        ICloudSyncInterface s = service;
        if (s != null) {
            try {
                s.stopAllBackupAndRecoveryMetaData(stopType, errorCode);
            } catch (RemoteException e) {
                Log.e(TAG, "stopAllBackupAndRecoveryMetaData", e);
            }
        }
    }

    public void deleteAllTransferFiles() {
        ICloudSyncInterface s = service;
        if (s != null) {
            try {
                s.deleteAllTransferFiles();
            } catch (RemoteException e) {
                Log.e(TAG, "deleteAllTransferFiles", e);
            }
        }
    }

    public void deleteTransferFilesByDataType(CloudDataType type) {
        ICloudSyncInterface s = service;
        if (s != null) {
            try {
                s.deleteTransferFilesByDataType(type);
            } catch (RemoteException e) {
                Log.e(TAG, "deleteTransferFilesByDataType", e);
            }
        }
    }

    public void deleteRepeatRecords(CloudDataType type) {
        ICloudSyncInterface s = service;
        if (s != null) {
            try {
                s.deleteRepeatRecords(type);
            } catch (RemoteException e) {
                Log.e(TAG, "deleteRepeatRecords", e);
            }
        }
    }

    public void clearSysVersion(String module, String zone) {
        ICloudSyncInterface s = service;
        if (s != null) {
            try {
                s.clearSysVersion(module, zone, CloudDataType.PRIVATE);
            } catch (RemoteException e) {
                Log.e(TAG, "clearSysVersion", e);
            }
        }
    }

    public void clearSysVersionByDataType(CloudDataType type) {
        ICloudSyncInterface s = service;
        if (s != null) {
            try {
                s.clearSysVersionByDataType(type);
            } catch (RemoteException e) {
                Log.e(TAG, "clearSysVersionByDataType", e);
            }
        }
    }

    public void clearUserStatus() {
        ICloudSyncInterface s = service;
        if (s != null) {
            try {
                s.clearUserStatus();
            } catch (RemoteException e) {
                Log.e(TAG, "clearUserStatus", e);
            }
        }
    }

    /** After a sign-out: the user's status, transfers and duplicate records of the private data go. */
    public void clearUserDataOnLogout() {
        clearUserStatus();
        deleteTransferFilesByDataType(CloudDataType.PRIVATE);
        deleteRepeatRecords(CloudDataType.PRIVATE);
    }

    public static boolean isCloudPushMessage(String content) {
        return CloudPushMessage.parse(content) != null;
    }

    public static CloudPushMessage parsePushMessage(String content) {
        return CloudPushMessage.parse(content);
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static CloudKitError notAvailable() {
        return CloudKitError.createByFormat(CloudKitError.ERROR_OTHER, "sync service not available");
    }
}
