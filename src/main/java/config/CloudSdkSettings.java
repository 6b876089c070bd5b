package config;

import android.content.Context;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

/**
 * The cloud SDK's shared settings: the application context, the config the app gave at init (app id and keys,
 * host, transfer and log settings), the server's config from the last init answer, and the push id.
 */
public final class CloudSdkSettings {
    public static volatile Context appContext;
    public static volatile CloudConfig cloudConfig;
    public static volatile CloudServerConfig serverConfig;
    public static volatile String pushRegId;

    private CloudSdkSettings() {
    }
}
