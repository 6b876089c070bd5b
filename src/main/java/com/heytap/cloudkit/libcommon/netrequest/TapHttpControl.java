/*
 * Builds an HTTP client config object through reflection. It creates a builder by class name and
 * sets the app id. It then attaches a DNS config made from device info and picks environment and
 * log-level enum constants by name. Finally it calls build with the stored context. with() makes a
 * new instance on each call. build returns null if no builder comes back or no LEVEL_NONE constant
 * exists; otherwise it returns whatever the reflective build call gives.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.httpdns.env.HttpDnsConfig;

import app.compat.CloudHelper;

import app.dbutil.CursorUtils;

import config.CloudSdkSettings;

/**
 * 路由控制层提供的时构造类
 */
@Keep
public class TapHttpControl {

    private static final String TAG = "TapHttpControl";
    /**
     * The context is used to read device info and is passed to the final build call.
     */
    private final Context context;
    private String productId = "YOUR_TAPHTTP_APP_ID";

    private TapHttpControl(Context context) {
        this.context = context;
    }

    @Keep
    public static TapHttpControl with(Context context) {
        return new TapHttpControl(context);
    }

    public Object build() {
        Object heyConfigBuilder = CloudHelper.newInstanceByName("com.heytap.okhttp.extension.HeyConfig$Builder", null, null);
        // If no builder comes back, build stops here and returns null.
        if (heyConfigBuilder == null) {
            return null;
        }
        CloudHelper.invokeMethod(heyConfigBuilder,
                "setAppId", new Class[]{String.class}, new String[]{productId});

        // The config is read once here and handed to setEnv, where a null config selects the test
        // setup.
        final CloudConfig logConfig = CloudSdkSettings.cloudConfig;
        try {
            String versionName = CloudDeviceInfoUtil.getIntegrationAppVersionCode(context);
            String customRomVersion = CloudDeviceInfoUtil.getDeviceRegionMark(context);
            // The region mark is passed in upper case, so a mark of "cn" is sent as "CN".
            customRomVersion = customRomVersion.toUpperCase();
            boolean isCn = CloudDeviceInfoUtil.isCN();
            // isCn is passed as both the first and the last constructor argument, with the
            // upper-cased region mark and the version string between them.
            Object httpDnsConfig = CloudHelper.newInstanceByName("com.heytap.httpdns.env.HttpDnsConfig", new Class[]{boolean.class, String.class, String.class, boolean.class}, new Object[]{isCn, customRomVersion, versionName, isCn});
            CloudHelper.invokeMethod(heyConfigBuilder, "useHttpDns", new Class[]{HttpDnsConfig.class}, new Object[]{httpDnsConfig});

            ApiEnv apienv = ApiEnv.RELEASE;
            Object releaseEnv = null;
            Object testEnv = null;
            // Constants are matched by their string form, ignoring case; a name that is absent
            // leaves its variable null.
            Object[] apienvEnumArray = ApiEnv.class.getEnumConstants();
            for (Object apiEnv : apienvEnumArray) {
                if (apiEnv.toString().equalsIgnoreCase("RELEASE")) {
                    releaseEnv = apiEnv;
                }
                if (apiEnv.toString().equalsIgnoreCase("TEST")) {
                    testEnv = apiEnv;
                }
            }

            LogLevel logLevel = LogLevel.LEVEL_VERBOSE;

            Object debugLevel = null;
            Object noneLevel = null;
            Object[] loglevelEnumArray = LogLevel.class.getEnumConstants();
            for (Object loglevel : loglevelEnumArray) {
                if (loglevel.toString().equalsIgnoreCase("LEVEL_DEBUG")) {
                    debugLevel = loglevel;
                }
                if (loglevel.toString().equalsIgnoreCase("LEVEL_NONE")) {
                    noneLevel = loglevel;
                }
            }

            // Only LEVEL_NONE is required here; a null env or debug level makes setEnv throw on
            // getClass(), and the catch below logs that.
            if (noneLevel == null) {
                return null;
            }
            setEnv(logConfig, heyConfigBuilder, testEnv, releaseEnv, debugLevel, noneLevel);
        } catch (Exception e) {
            // Any failure in this block is logged, and the builder is still built with whatever
            // was set before the failure.
            CursorUtils.logException(e, new StringBuilder().append("build exception:").append(e).append(", "), TAG);
        }
        return CloudHelper.invokeMethod(heyConfigBuilder, "build", new Class[]{Context.class}, new Object[]{context});
    }

    private void setEnv(CloudConfig logConfig, Object heyConfigBuilder, Object testEnv, Object releaseEnv, Object debugLevel, Object noneLevel) {
        // Only a non-null config set to RELEASE gets the release env and no logging. A null
        // CloudSdkSettings.cloudConfig or any other env falls to TEST with debug logging.
        if (logConfig != null && logConfig.getEnv() == CloudEnv.RELEASE) {
            // The reflective lookup uses each constant's runtime class as the parameter type.
            CloudHelper.invokeMethod(heyConfigBuilder, "setEnv", new Class[]{releaseEnv.getClass()}, new Object[]{releaseEnv});
            CloudHelper.invokeMethod(heyConfigBuilder, "setLogLevel", new Class[]{noneLevel.getClass()}, new Object[]{noneLevel});
        } else {
            CloudHelper.invokeMethod(heyConfigBuilder, "setEnv", new Class[]{testEnv.getClass()}, new Object[]{testEnv});
            CloudHelper.invokeMethod(heyConfigBuilder, "setLogLevel", new Class[]{debugLevel.getClass()}, new Object[]{debugLevel});
        }
    }
}
