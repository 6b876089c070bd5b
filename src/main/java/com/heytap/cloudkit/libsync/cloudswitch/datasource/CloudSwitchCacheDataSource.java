/*
 * Wraps CloudKitSettingCache with logging and result objects for the cloud switch's cached data.
 * The last sync time is stored as a long, the sync state as an int mapped to CloudSyncState, and
 * each switch as the JSON of a CloudSwitchState kept under the switch name. Each operation catches
 * exceptions, logs them through CloudSwitchLogger and reports failure through a false flag or a
 * failed result instead of throwing. getSwitch and setSwitch are synchronized on the class, so a
 * switch read and a switch write in this process never interleave.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;

import app.compat.CloudHelper;

public class CloudSwitchCacheDataSource {

    private static final String TAG = "CloudSwitchCacheDataSource";

    private static final String LOG = ", lastSyncTime:";

    private CloudSwitchCacheDataSource() {
    }

    /**
     * A missing or unparsable value is already turned into 0 inside getLong, so it comes back as
     * success with time 0; only exceptions from the store itself reach the catch and give a failed
     * result, also with time 0.
     */
    public static GetLastSyncTimeCacheResult getLastSyncTime(Context context, String key) {
        try {
            long lastSyncTime = CloudKitSettingCache.getLong(context, key, 0);
            CloudSwitchLogger.i(TAG, "getLastSyncTime success key:" + key + LOG + lastSyncTime);
            return new GetLastSyncTimeCacheResult(true, lastSyncTime);
        } catch (Exception e) {
            String errorMsg = LogUtil.builderOf("getLastSyncTime fail key", key, ", throwable:")
                .append(e.getMessage()).toString();
            CloudSwitchLogger.e(TAG, errorMsg);
            return new GetLastSyncTimeCacheResult(false, errorMsg, 0);
        }
    }

    /**
     * Reads the JSON written by setSwitch under the same name and rebuilds the CloudSwitchState
     * from it.
     */
    public static synchronized GetSwitchCacheResult getSwitch(Context context, String name) {
        try {
            String switchJsonValue = CloudKitSettingCache.getString(context, name);
            CloudSwitchLogger.i(TAG, "getSwitch name:" + name + ", switchJsonValue:" + switchJsonValue);
            // No stored value is a successful lookup with a null state, which is distinct from a
            // failed read.
            if (switchJsonValue == null) {
                return new GetSwitchCacheResult(true, null);
            }
            // The switch name is the settings key, so it is set on the parsed object from the key
            // rather than taken from the JSON; any exception from parsing or from setting the name
            // falls to the catch and yields a failed result with a null state.
            CloudSwitchState switchState = (CloudSwitchState) CloudHelper.parseJson(switchJsonValue, CloudSwitchState.class);
            switchState.setSwitchName(name);
            return new GetSwitchCacheResult(true, switchState);

        } catch (Exception e) {
            String errorMsg = "getSwitch fail name" + name + ", exception:" + e.getMessage();
            CloudSwitchLogger.e(TAG, errorMsg);
            return new GetSwitchCacheResult(false, errorMsg, null);
        }
    }

    /**
     * An absent or unparsable stored int yields CloudSyncState.DEFAULT's number, which is then
     * mapped back to a CloudSyncState; a store exception also returns DEFAULT, but flagged as
     * failed.
     */
    public static GetSyncStateCacheResult getSyncState(Context context, String key) {
        try {
            int state = CloudKitSettingCache.getInt(context, key, CloudSyncState.DEFAULT.state);
            CloudSwitchLogger.i(TAG, "getSyncState success key:" + key + ", syncState:" + state);
            return new GetSyncStateCacheResult(true, CloudSyncState.getCloudSyncState(state));
        } catch (Exception e) {
            String errorMsg = LogUtil.builderOf("getSyncState fail key", key, ", throwable:")
                .append(e.getMessage()).toString();
            CloudSwitchLogger.e(TAG, errorMsg);
            return new GetSyncStateCacheResult(false, errorMsg, CloudSyncState.DEFAULT);
        }

    }

    /**
     * Returns false instead of throwing when registration fails, so callers must check the flag to
     * know whether change notifications will arrive.
     */
    public static boolean registerSwitchObserver(Context context,
                                                 String switchName,
                                                 CloudSwitchObserver cloudSwitchObserver) {
        CloudSwitchLogger
            .i(TAG, "registerSwitchObserver switchName:" + switchName + " cloudSwitchObserver:"
                + cloudSwitchObserver);
        try {
            CloudKitSettingCache.registerSwitchObserver(context, switchName, cloudSwitchObserver);
            return true;
        } catch (Exception e) {
            CloudSwitchLogger
                .e(TAG, LogUtil.builderOf("registerSwitchObserver switchName:", switchName, " fail ")
                    .append(e.getMessage()).toString());
            return false;
        }
    }

    /**
     * The value is written as decimal text and read back by getLastSyncTime with the same key.
     */
    public static boolean setLastSyncTime(Context context, String key, long lastSyncTime) {
        try {
            boolean result = CloudKitSettingCache.putLong(context, key, lastSyncTime);
            CloudSwitchLogger
                .i(TAG, "setLastSyncTime result:" + result + ", key:" + key + LOG + lastSyncTime);
            return result;
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG,
                "setLastSyncTime fail key:" + key + LOG + lastSyncTime + " " + e
                    .getMessage());
            return false;
        }
    }

    /**
     * Refuses a null state or one with an empty name without touching the store, because the name
     * is the key the JSON is written under.
     */
    public static synchronized boolean setSwitch(Context context, CloudSwitchState cloudSwitchState) {
        if (cloudSwitchState != null && !TextUtils.isEmpty(cloudSwitchState.getSwitchName())) {
            try {
                boolean result = CloudKitSettingCache.putString(context,
                    cloudSwitchState.getSwitchName(),
                    getCacheValue(cloudSwitchState));
                CloudSwitchLogger
                    .i(TAG, "setSwitch result:" + result + ", setCloudSwitchState:" + cloudSwitchState);
                return result;
            } catch (Exception e) {
                CloudSwitchLogger
                    .e(TAG,
                        "setSwitch setCloudSwitchState:" + cloudSwitchState + " fail " + e.getMessage());
                return false;
            }
        } else {
            CloudSwitchLogger.i(TAG, "setSwitch setCloudSwitchState illegality " + cloudSwitchState);
            return false;
        }
    }

    /**
     * The JSON produced here is the format getSwitch parses back.
     */
    private static String getCacheValue(CloudSwitchState cloudSwitchState) {
        return CloudHelper.toJsonString(cloudSwitchState);
    }

    /**
     * Only the state's int value is stored; getSyncState maps it back to a CloudSyncState.
     */
    public static boolean setSyncState(Context context, String key, CloudSyncState cloudSyncState) {
        try {
            boolean result = CloudKitSettingCache.putInt(context, key, cloudSyncState.state);
            CloudSwitchLogger
                .i(TAG, "setSyncState result:" + result + ", key:" + key + ", cloudSyncState:" + cloudSyncState.state);
            return result;
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG,
                LogUtil.builderOf("setSyncState fail key:", key, ", state:").append(cloudSyncState.state)
                    .append(" ").append(e.getMessage()).toString());
            return false;
        }
    }

    /**
     * Returns false when unregistering throws, after logging the message.
     */
    public static boolean unRegisterSwitchObserver(Context context, CloudSwitchObserver cloudSwitchObserver) {
        CloudSwitchLogger.i(TAG, "unRegisterSwitchObserver cloudSwitchObserver:" + cloudSwitchObserver);
        try {
            CloudKitSettingCache.unRegisterSwitchObserver(context, cloudSwitchObserver);
            return true;
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG,
                "unRegisterSwitchObserver fail " + e.getMessage());
            return false;
        }
    }

}
