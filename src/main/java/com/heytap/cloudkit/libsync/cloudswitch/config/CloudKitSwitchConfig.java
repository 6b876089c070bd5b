/*
 * Builds the per-app settings keys for the last sync time, the sync state and the sync switch,
 * each from a fixed prefix and the app id in CloudSdkSettings.cloudConfig via LogUtil.buildKey.
 * Every getter throws IllegalStateException when that id is null or empty, so the app id must be
 * configured before any key is requested.
 */
package com.heytap.cloudkit.libsync.cloudswitch.config;

import util.LogUtil;
import android.text.TextUtils;

import config.CloudSdkSettings;

public class CloudKitSwitchConfig {

    public static final String CLOUDKIT_SDK_SOURCE = "cloudkit_sdk";

    /**
     * Message of the IllegalStateException thrown by all three getters when no app id is
     * configured.
     */
    private static final String ERROR_MSG = "please cloudConfig set appId, get appId from open server register info";
    private static final String LAST_SYN_TIME_PRE = "cloud_last_sync_time_";
    private static final String SYN_STATE_PRE = "cloud_sync_state_";
    private static final String SYN_SWITCH_PRE = "cloud_sync_switch_";

    private CloudKitSwitchConfig() {
    }

    public static String getLastSyncTimeKey() {
        String clientId = CloudSdkSettings.cloudConfig.getAppId();
        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return LogUtil.buildKey(LAST_SYN_TIME_PRE, clientId);
    }

    public static String getSyncStateKey() {
        String clientId = CloudSdkSettings.cloudConfig.getAppId();
        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return LogUtil.buildKey(SYN_STATE_PRE, clientId);
    }

    public static String getSyncSwitchName() {
        String clientId = CloudSdkSettings.cloudConfig.getAppId();
        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return LogUtil.buildKey(SYN_SWITCH_PRE, clientId);
    }

}
