/*
 * Routes CloudKit log messages to two sinks. The first is console output: it is gated by
 * isLoggable and goes to the installed LogCallback, or else to android Log. The second, for error,
 * info and warn only, is the CloudLogService file log, which is written whenever that service
 * allows it, whatever the console level. loadAssertPanic reads a system property by reflection
 * and, when it is true, makes isLoggable pass INFO and above regardless of the configured level.
 * saveLastCheckReportTs stores the last log-check report time in cross-process preferences, and
 * StartupTask reads it back to throttle uploads.
 */
package app.cloud;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.lang.reflect.Method;

import util.LogUtil;
import util.StringBuilders;
import pelrevex.AcrossProcSpManager;

public final class CloudKitLog {
    /**
     * Optional console sink; when null, console messages go straight to android Log.
     */
    public static LogCallback logger;
    public static LogLifecycle lifecycle;
    /**
     * Console threshold; a null value suppresses all console output unless assertPanic is set.
     */
    public static CloudLogLevel level = CloudLogLevel.LEVEL_NONE;
    /**
     * Set only by loadAssertPanic; when true it replaces the level check in isLoggable.
     */
    public static boolean assertPanic = false;

    /**
     * Unlike error, info and warn, debug only reaches the console and never writes to the
     * CloudLogService file log.
     */
    public static void debug(String subTag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_DEBUG)) {
            LogCallback logCallback = logger;
            if (logCallback != null) {
                logCallback.debug(tag(subTag), message);
            } else {
                Log.d(tag(subTag), message);
            }
        }
    }

    public static void error(String subTag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_ERROR)) {
            LogCallback logCallback = logger;
            if (logCallback != null) {
                logCallback.error(tag(subTag), message);
            } else {
                Log.e(tag(subTag), message);
            }
        }
        // The file log is written independently of the console check above, so an error filtered
        // from the console still reaches the file when checkEnableWriteLog allows it.
        CloudLogService cloudLogService = CloudLogService.InstanceHolder.INSTANCE;
        String tag = tag(subTag);
        if (cloudLogService.checkEnableWriteLog()) {
            cloudLogService.simpleLog.e(tag, message);
        }
    }

    public static void info(String subTag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_INFO)) {
            LogCallback logCallback = logger;
            if (logCallback != null) {
                logCallback.info(tag(subTag), message);
            } else {
                Log.i(tag(subTag), message);
            }
        }
        CloudLogService cloudLogService = CloudLogService.InstanceHolder.INSTANCE;
        String tag = tag(subTag);
        if (cloudLogService.checkEnableWriteLog()) {
            cloudLogService.simpleLog.i(tag, message);
        }
    }

    /**
     * A message passes when its logLevel is at least the configured level's logLevel; with
     * assertPanic the bar is fixed at INFO's logLevel instead.
     */
    public static boolean isLoggable(CloudLogLevel cloudLogLevel) {
        // With assert panic enabled, INFO and above are always logged
        if (assertPanic) {
            return cloudLogLevel.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel;
        }
        CloudLogLevel configuredLevel = level;
        return (configuredLevel == null || cloudLogLevel.logLevel < configuredLevel.logLevel) ? false : true;
    }

    /**
     * Pushes the timestamp through the preference provider's setLong call under the PUBLIC data
     * type, with the same key StartupTask reads through getLong. With no ContentResolver nothing
     * is stored, and a failed call is only logged.
     */
    public static void saveLastCheckReportTs(long timestamp) {
        AcrossProcSpManager acrossProcSpManager = AcrossProcSpManager.InstanceHolder.instance;
        CloudDataType cloudDataType = CloudDataType.PUBLIC;
        ContentResolver resolver = acrossProcSpManager.getContentResolver();
        if (resolver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_spkey", "cloudkit_key_last_log_check_report_ts");
            bundle.putString("bundle_key_spdatatype", cloudDataType.getType());
            bundle.putLong("bundle_key_spvalue", timestamp);
            info("CloudAcrossProcSpMgr",
                    "setLong, PId: " + android.os.Process.myPid()
                    + ", key: cloudkit_key_last_log_check_report_ts, value: " + timestamp + ", " + cloudDataType);
            try {
                resolver.call(acrossProcSpManager.getCallUri(), "setLong", null, bundle);
            } catch (Exception e) {
                error("CloudAcrossProcSpMgr", StringBuilders.newBuilder("setLong error ").append(e.toString()).toString());
            }
        }
    }

    /**
     * A null context or any reflection failure leaves assertPanic false, matching the false
     * default passed as getBoolean's second argument.
     */
    public static void loadAssertPanic(Context context) {
        Boolean value;
        if (context != null && !TextUtils.isEmpty("persist.sys.assert.panic")) {
            Class[] paramTypes = new Class[2];
            boolean result = false;
            paramTypes[0] = String.class;
            paramTypes[1] = boolean.class;
            Object[] args = {"persist.sys.assert.panic", Boolean.FALSE};
            if (!TextUtils.isEmpty("android.os.SystemProperties") && !TextUtils.isEmpty("getBoolean")) {
                ClassLoader classLoader = context.getClassLoader();
                try {
                    // Read the system property through the hidden SystemProperties API
                    Class clazz = classLoader.loadClass("android.os.SystemProperties");
                    Method method = clazz.getDeclaredMethod("getBoolean", paramTypes);
                    method.setAccessible(true);
                    // getBoolean is static, so the first invoke argument is ignored; a null or
                    // non-Boolean result throws inside the try and leaves result false.
                    result = (Boolean) method.invoke(clazz, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("CloudSysPropertiesUtil", "getBooleanInvokeMethod");
                }
            } else {
                Log.e("CloudSysPropertiesUtil",
                        "getBooleanInvokeMethod failed. param exception. return default = false");
            }
            value = result;
        } else {
            Log.e("CloudSysPropertiesUtil", "getBoolean failed. param exception. return default = false");
            value = Boolean.FALSE;
        }
        assertPanic = value;
    }

    /**
     * Every tag, console and file, is built from the "CloudKitLog." prefix plus the caller's
     * sub-tag.
     */
    public static String tag(String subTag) {
        return LogUtil.concat("CloudKitLog.", subTag);
    }

    public static void warn(String subTag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_WARNING)) {
            LogCallback logCallback = logger;
            if (logCallback != null) {
                logCallback.warn(tag(subTag), message);
            } else {
                Log.w(tag(subTag), message);
            }
        }
        CloudLogService cloudLogService = CloudLogService.InstanceHolder.INSTANCE;
        String tag = tag(subTag);
        if (cloudLogService.checkEnableWriteLog()) {
            cloudLogService.simpleLog.w(tag, message);
        }
    }
}
