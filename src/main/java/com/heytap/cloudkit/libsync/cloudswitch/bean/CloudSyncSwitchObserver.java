/*
 * Reacts to content changes for the sync switch, whose name comes from CloudKitSwitchConfig. Both
 * onChange variants reread the cached state, map its integer state to a SwitchState, and pass it
 * to the subclass's abstract onSyncSwitchChange(SwitchState, boolean).
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import android.net.Uri;
import android.os.Handler;

import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;

import config.CloudSdkSettings;

public abstract class CloudSyncSwitchObserver extends CloudSwitchObserver {
    private static final String TAG = "CloudSyncSwitchObserver";

    public CloudSyncSwitchObserver(Handler handler) {
        super(handler);
    }

    /**
     * 云SDK开启云开关，关闭云开关
     */
    public abstract void onSyncSwitchChange(SwitchState syncSwitchState, boolean isNotifyByCloudKitSDK);

    @Override
    public void onChange(boolean selfChange) {
        onSyncSwitchChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        onSyncSwitchChange(selfChange, uri);
    }

    /**
     * Reads the cache on each notification; selfChange and uri are only logged. A failed read or a
     * null state ends the call without notifying the subclass.
     */
    public void onSyncSwitchChange(boolean selfChange, Uri uri) {
        GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(CloudSdkSettings.appContext, CloudKitSwitchConfig.getSyncSwitchName());
        if (!getSwitchCacheResult.isSuccess) {
            CloudSwitchLogger.e(TAG, "onSyncSwitchChange getSwitch fail uri:" + uri + " " + getSwitchCacheResult.errorMsg);
            return;
        }
        CloudSwitchState cloudSwitchState = getSwitchCacheResult.cloudSwitchState;
        if (cloudSwitchState != null) {
            CloudSwitchLogger.i(TAG, "onSyncSwitchChange notify success selfChange:" + selfChange + ", uri:" + uri + ", " + cloudSwitchState);
            // An integer that SwitchState.getSwitchState maps to null is dropped, leaving only the
            // success log above.
            SwitchState syncSwitchState = SwitchState.getSwitchState(cloudSwitchState.getSwitchState());
            if (syncSwitchState != null) {
                // True when the state's source equals CloudSwitchState's default source value.
                onSyncSwitchChange(syncSwitchState, "cloudkit_sdk".equals(cloudSwitchState.getSource()));
            }
        } else {
            CloudSwitchLogger.i(TAG, "onSyncSwitchChange ignore cloudkit selfChange:" + selfChange + ", uri:" + uri + ", cloudSwitchState is null");
        }
    }
}
