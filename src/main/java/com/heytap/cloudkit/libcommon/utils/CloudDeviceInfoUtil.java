/*
 * Gathers device, OS, region and host-app facts for the SDK, mostly by reading system properties
 * through CloudHelper.invokeStaticMethod on android.os.SystemProperties and through
 * PackageManager. Most getters cache their answer in a private static field that starts as an
 * empty string and is reused only once it is non-empty, so a lookup that yields empty or null is
 * retried on the next call. getDeviceRegionMark walks a chain of property keys, then the
 * configuration locale, then a fixed default. Its lowercased result feeds isRegionSupport, which
 * checks it against the region list in a CloudConfig. The cloud-app helpers look up the package
 * named by CLOUD_PACKAGE_NAME to tell whether it is installed or disabled.
 */
package com.heytap.cloudkit.libcommon.utils;

import util.LogUtil;
import util.StringBuilders;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import config.CloudSdkSettings;
import app.cloud.CloudKitLog;
import app.compat.CloudHelper;
import app.dbutil.CursorUtils;

import com.heytap.cloudkit.libcommon.config.CloudConfig;

import java.util.List;
import java.util.Locale;

@Keep
public class CloudDeviceInfoUtil {
    public static final String CLOUD_PACKAGE_NAME = "com.heytap.cloud";
    public static final String PHONE_SYSTEM_PROPERTIES = "android.os.SystemProperties";
    private static final String TAG = "CloudDeviceInfoUtil";
    /**
     * Each of these cache fields holds an empty string until its getter finds a non-empty value,
     * which is then returned on every later call for the life of the process.
     */
    private static String APP_NAME = "";
    private static String APP_VERSION_NAME = "";
    private static String APP_VERSION_CODE = "";
    private static String APP_PACKAGE_NAME = "";
    private static String DEVICE_NAME = "";
    private static String OS_ROM_VERSION = "";
    private static String OS_OTA_VERSION = "";
    private static String ROM_DISPLAY_ID = "";
    private static String ROM_DISPLAY_OTA = "";
    private static final String CONTRY_CODE_CN = "cn";
    private static final String CONTRY_CODE_OC = "OC";
    private static String REGION = "";



    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Tries the fixed market-name key first, then a key built by formatWithKey from the
     * "ro.%s.market.name" template, and caches the first non-empty answer. If both reads give
     * empty or null, DEVICE_NAME stays empty or null and the next call reads the properties again.
     */
    public static String getDeviceName() {
        if (!TextUtils.isEmpty(DEVICE_NAME)) {
            return DEVICE_NAME;
        }

        if (TextUtils.isEmpty(DEVICE_NAME)) {
            DEVICE_NAME = (String) CloudHelper.invokeStaticMethod(
                    CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class},
                    new Object[]{"ro.vendor.oplus.market.name"});
        }

        if (TextUtils.isEmpty(DEVICE_NAME)) {
            final String key = app.device.CloudHelper.formatWithKey("ro.%s.market.name");
            DEVICE_NAME = (String) CloudHelper.invokeStaticMethod(
                    CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class},
                    new Object[]{key});
        }

        return DEVICE_NAME;
    }


    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机Android系统版本号
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取系统语言+地区
     *
     * @return 系统语言+地区
     */
    public static String getDeviceLocaleLanguage() {
        // Joins language and country with an underscore, e.g. zh_CN. The country part is empty
        // when the default locale has none, which gives e.g. en_.
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * 获取系统语言+地区 like zh-Hans-CN
     *
     * @return 系统语言+地区
     */
    public static String getDeviceLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    //  获取当前设备的区域标识
    public static String getDeviceRegionMark(Context context) {
        // REGION is only written at the end, and always with a non-empty value, so after the first
        // call every lookup and the context argument are skipped for the rest of the process.
        if (!TextUtils.isEmpty(REGION)) {
            return REGION;
        }

        // result starts empty, so the first property read always runs. Each later step runs only
        // while result is still empty or null, and every read passes an empty default.
        String result = "";
        if (TextUtils.isEmpty(result)) {
            result = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class, String.class},
                    new Object[]{"ro.oplus.pipeline.region", ""});
            CloudKitLog.info(TAG,
                    "getDeviceRegionMark in 12.1:" + result);
        }

        if (TextUtils.isEmpty(result)) {
            result = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class, String.class},
                    new Object[]{"ro.vendor.oplus.regionmark", ""});
            CloudKitLog.info(TAG,
                    "getDeviceRegionMark in pure:" + result);
        }

        if (TextUtils.isEmpty(result)) {
            final String key = app.device.CloudHelper.formatWithKey("ro.%s.regionmark");
            result = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class, String.class},
                    new Object[]{key, ""});
            CloudKitLog.info(TAG,
                    "getDeviceRegionMark in notpure:" + result);
        }

        // The persist.sys keys are tried after the ro. region-mark keys and before the aftersale
        // keys. Reordering these steps changes which value wins when several properties are set.
        if (TextUtils.isEmpty(result)) {
            result = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class, String.class},
                    new Object[]{"persist.sys.oplus.region", ""});
            CloudKitLog.info(TAG,
                    "getDeviceRegionMark in from getPersistRegionPure:" + result);
        }

        if (TextUtils.isEmpty(result)) {
            final String key = app.device.CloudHelper.formatWithKey("persist.sys.%s.region");
            result = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class, String.class},
                    new Object[]{key, ""});
            CloudKitLog.info(TAG,
                    "getDeviceRegionMark in getPersistRegionNotPure:" + result);
        }

        if (TextUtils.isEmpty(result)) {
            result = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class, String.class},
                    new Object[]{"ro.vendor.oplus.aftersale.region", ""});
            CloudKitLog.info(TAG,
                    "getDeviceRegionMark in aftersalePure:" + result);
        }

        if (TextUtils.isEmpty(result)) {
            final String key = app.device.CloudHelper.formatWithKey("ro.%s.aftersale.region");
            result = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class, String.class},
                    new Object[]{key, ""});
            CloudKitLog.info(TAG,
                    "getDeviceRegionMark in aftersaleNotPure:" + result);
        }
        // With a null context the locale fallback is skipped, and the fixed default below is used
        // if every property was empty.
        if (context != null) {
            if (TextUtils.isEmpty(result)) {
                // Takes the country of the first locale in the resource configuration, e.g. a
                // zh-CN setting gives CN, which is lowercased further down.
                result = context.getResources().getConfiguration().getLocales().get(0).getCountry();
                CloudKitLog.info(TAG,
                        "getDeviceRegionMark in settingsLocale.getCountry():" + result);
            }
        }

        // OC映射成cn处理
        if (CONTRY_CODE_OC.equalsIgnoreCase(result)) {
            // The check ignores case and runs before lowercasing, so OC or oc from any source
            // becomes cn.
            result = "cn";
        }
        if (TextUtils.isEmpty(result)) {
            result = CONTRY_CODE_CN;
            CloudKitLog.info(TAG,
                    "getDeviceRegionMark in all not get so use build flavor:" + result);
        }

        // Locale.ROOT keeps the lowercasing independent of the device language, e.g. IN becomes
        // in. The log line below prints result before lowercasing.
        REGION = result.toLowerCase(Locale.ROOT);
        CloudKitLog.info(TAG,
                "getDeviceRegionMark in final rerturn:" + result);
        return REGION;
    }

    /**
     * Returns a fixed SDK version string; it is not read from any package.
     */
    public static String getCloudKitVersionName() {
        return "1.7.5";
    }

    /**
     * Reads versionName of the calling app's own package. String.valueOf turns a null versionName
     * into the text "null", which is non-empty and so stays cached. On NameNotFoundException the
     * cache stays empty and the next call tries again.
     */
    public static String getIntegrationAppVersionName(Context context) {
        if (!TextUtils.isEmpty(APP_VERSION_NAME)) {
            return APP_VERSION_NAME;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            APP_VERSION_NAME = String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            APP_VERSION_NAME = "";
        }
        return APP_VERSION_NAME;
    }

    /**
     * getLongVersionCode puts versionCodeMajor in the high 32 bits and versionCode in the low 32
     * bits, so the string can exceed the int range. For example, major 1 and versionCode 5 give
     * 4294967301.
     */
    public static String getIntegrationAppVersionCode(Context context) {
        if (!TextUtils.isEmpty(APP_VERSION_CODE)) {
            return APP_VERSION_CODE;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            APP_VERSION_CODE = String.valueOf(packageInfo.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            APP_VERSION_CODE = "";
        }
        return APP_VERSION_CODE;
    }

    /**
     * Reads through the application context, so any Context from the same app yields the same
     * cached name.
     */
    public static String getIntegratedAppPackagename(Context context) {
        if (!TextUtils.isEmpty(APP_PACKAGE_NAME)) {
            return APP_PACKAGE_NAME;
        }
        APP_PACKAGE_NAME = context.getApplicationContext().getApplicationInfo().packageName;
        return APP_PACKAGE_NAME;
    }

    /**
     * loadLabel returns the manifest label, or the package name when no label is set; the first
     * non-empty result is cached.
     */
    public static String getIntegratedAppName(Context context) {
        if (!TextUtils.isEmpty(APP_NAME)) {
            return APP_NAME;
        }
        APP_NAME = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return APP_NAME;
    }

    /**
     * Uses the same two-step lookup as getDeviceName: a fixed key first, then a formatWithKey
     * template, caching the first non-empty answer.
     */
    public static String getOsRomVersion() {
        if (!TextUtils.isEmpty(OS_ROM_VERSION)) {
            return OS_ROM_VERSION;
        }
        if (TextUtils.isEmpty(OS_ROM_VERSION)) {
            OS_ROM_VERSION = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class},
                    new Object[]{"ro.build.version.oplusrom"});
        }
        if (TextUtils.isEmpty(OS_ROM_VERSION)) {
            final String key = app.device.CloudHelper.formatWithKey("ro.build.version.%srom");
            OS_ROM_VERSION = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class},
                    new Object[]{key});
        }
        return OS_ROM_VERSION;
    }

    /**
     * Makes a single read of ro.build.version.ota; an empty or null answer is not cached and is
     * read again next time.
     */
    public static String getOsOtaVersion() {
        if (!TextUtils.isEmpty(OS_OTA_VERSION)) {
            return OS_OTA_VERSION;
        }
        OS_OTA_VERSION = (String) CloudHelper.invokeStaticMethod(
                PHONE_SYSTEM_PROPERTIES, "get",
                new Class<?>[]{String.class},
                new Object[]{"ro.build.version.ota"});
        return OS_OTA_VERSION;
    }

    public static boolean isOsPure() {
        return app.device.CloudHelper.isPureOs();
    }

    /**
     * Caches ro.build.display.id on the first read that returns a non-empty value.
     */
    public static String getRomDisplayId() {
        if (!TextUtils.isEmpty(ROM_DISPLAY_ID)) {
            return ROM_DISPLAY_ID;
        }
        if (TextUtils.isEmpty(ROM_DISPLAY_ID)) {
            ROM_DISPLAY_ID = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class},
                    new Object[]{"ro.build.display.id"});
        }
        return ROM_DISPLAY_ID;
    }

    public static String getRomDisplayOTA() {
        if (!TextUtils.isEmpty(ROM_DISPLAY_OTA)) {
            return ROM_DISPLAY_OTA;
        }
        if (TextUtils.isEmpty(ROM_DISPLAY_OTA)) {
            ROM_DISPLAY_OTA = (String) CloudHelper.invokeStaticMethod(
                    PHONE_SYSTEM_PROPERTIES, "get",
                    new Class<?>[]{String.class},
                    new Object[]{"ro.build.display.ota"});
        }
        return ROM_DISPLAY_OTA;
    }


    /**
     * Returns true only for a package that exists, is disabled and carries FLAG_SYSTEM. A disabled
     * non-system app, an enabled app, a missing package and an empty name all give false.
     */
    private static boolean isAppDisEnable(final Context context, final String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            boolean isDisEnable = false;
            PackageManager packageManager = context.getPackageManager();
            try {
                // MATCH_DISABLED_COMPONENTS lets the lookup find a package even when it is
                // disabled, so its enabled flag can be inspected instead of ending in
                // NameNotFoundException.
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS);
                // 系统应用被停用时视为不可用
                isDisEnable = info.enabled ? false : (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                CloudKitLog.info(TAG, "isAppDisEnable packageName = " + packageName + ", isAppDisEnable:" + isDisEnable);
            } catch (PackageManager.NameNotFoundException ex) {
                CloudKitLog.error(TAG, "isAppDisEnable packageName = " + packageName + ",NameNotFoundException");
            }
            return isDisEnable;
        }
        return false;
    }

    public static boolean isCloudAppDisEnable(final Context context) {
        return isAppDisEnable(context, CLOUD_PACKAGE_NAME);
    }

    /**
     * Any exception from the lookup, including NameNotFoundException for a missing package, is
     * logged and yields false.
     */
    public static boolean isCloudAppInstall(Context context) {
        boolean appInstalled = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(CLOUD_PACKAGE_NAME,
                    PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (Exception e) {
            CursorUtils.logException(e, StringBuilders.newBuilder("isCloudAppInstall getPackageInfo exception:"), TAG);
        }
        return appInstalled;
    }

    /**
     * Returns true regardless of region or device.
     */
    public static boolean isCN() {
        return true;
    }

    public static boolean isRegionSupport(CloudConfig config) {
        // A null config, or a null or empty region list, returns false before the device region is
        // read.
        if (config == null) {
            CloudKitLog.info(TAG, "config is null, regionSupport false");
            return false;
        }
        if (config.getCloudSupportRegionList() == null || config.getCloudSupportRegionList().isEmpty()) {
            CloudKitLog.info(TAG, "config list is null, regionSupport false");
            return false;
        }
        List<String> regionList = config.getCloudSupportRegionList();
        // The region comes from the app context stored in CloudSdkSettings, not from the config,
        // and is the cached value after the first call.
        String currentRegion = getDeviceRegionMark(CloudSdkSettings.appContext);

        // For kh and apc the answer depends only on whether the cloud app is installed, checked
        // with the config's application, whatever the list contains.
        if ("kh".equalsIgnoreCase(currentRegion) || "apc".equalsIgnoreCase(currentRegion)) {
            boolean installed = isCloudAppInstall(config.getApplication());
            CloudKitLog.info(TAG, "current region is: " + currentRegion + " and cloud installed: " + installed);
            return installed;
        }
        // List.contains is case-sensitive and the region is always lowercase, so list entries must
        // be lowercase to match: "cn" matches but "CN" does not.
        if (regionList.contains(currentRegion)) {
            CloudKitLog.info(TAG, LogUtil.builderOf("regionList contains: ", currentRegion, "   ", "regionSupport",
                    " ").append(true).toString());
            return true;
        }
        return false;
    }
}
