/*
 * Static helpers that collect device identifiers and properties: ROM id, IMEI, OEM info, operator
 * name, language tag, product name, serial number, screen class and a brand check. Several read
 * system properties or call hidden APIs through reflection (ReflectHelper, ReflectLoader,
 * Class.forName), using keys from ConfigHolder or names produced by CloudHelper. The key is often
 * chosen by OS level or Android version. Many methods catch failures, log them through Logger2 and
 * return an empty string, null or false instead of throwing. Several results are cut to 100
 * characters with CloudHelper.truncateString, and the reflected serial is cached in a static
 * field.
 */
package deviceinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Objects;

import kf.ConfigHolder;
import of.AppInfo;
import logging.Logger2;
import app.compat.BuildVersion;
import reflect.ReflectHelper;
import xf.ReflectException;
import xf.ReflectLoader;
import app.device.CloudHelper;

public final class DeviceInfoUtil {
    /**
     * getReflectedSerial fills this with the first result that is not "unknown" and reuses it
     * afterwards. While it stays null or empty, each call tries the reflection again.
     */
    public static String cachedSerial = null;

    /**
     * Looks up a system property whose name comes from CloudHelper.getXorValue and returns its
     * value.
     */
    public static String getRomId() {
        String romIdKey;
        String romIdXor;
        String romId;

        if (CloudHelper.getOplusOsLevel() >= 22) {
            romIdKey = ConfigHolder.romKey;
            romIdXor = CloudHelper.getXorValue("");
            romId = ReflectHelper.getSystemProperty(romIdXor, "");
        } else {
            romIdKey = ConfigHolder.romKey;
            romIdXor = CloudHelper.getXorValue("");
            romId = ReflectHelper.getSystemProperty(romIdXor, "");
        }

        if ("".equalsIgnoreCase(romId)) {
            return "";
        }

        return romId;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static String getImei2(Context context) {
        Objects.requireNonNull(context, "context is null.");
        if (!hasPhonePermission(context)) {
            return null;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            return encodeImei(telephonyManager.getImei(0));
        } catch (Exception e) {
            Logger2.logError("UCDeviceInfoUtil", e);
            return null;
        }
    }

    /**
     * Picks a class name by Android version and loads it with Class.forName, then
     * ReflectLoader.load(context) produces the value. A missing class is wrapped in
     * ReflectException and, like any other failure, ends in the outer catch, which returns an
     * empty string.
     */
    public static String getOemInfo(Context context) {
        try {
            String className;
            String value;
            String key = ConfigHolder.romKey;
            String encodedClassName = "";
            if (BuildVersion.isAndroidR()) {
                className = ConfigHolder.romKey;
            } else {
                className = CloudHelper.decodeValue(encodedClassName);
            }
            Class<?> loadedClass;
            try {
                loadedClass = Class.forName(className);
            } catch (Exception e) {
                throw new ReflectException(e);
            }
            ReflectLoader load = new ReflectLoader(loadedClass).load(context);
            value = (String) load.value;
            // The cast assumes load.value holds a String, and the result is cut to at most 100
            // characters.
            return CloudHelper.truncateString(value, 100);
        } catch (Exception e) {
            Logger2.logError("UCDeviceInfoUtil", e);
            return "";
        }
    }

    /**
     * Returns true only when READ_PHONE_STATE is granted and this app's package name equals one of
     * the two package names from AppInfo. A granted permission on its own is not enough.
     */
    public static boolean hasPhonePermission(Context context) {
        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String packageName = context.getPackageName();
        boolean matches = false;
        String oplusPackage = AppInfo.getOplusPackage(context);
        String secondaryPackage = AppInfo.getSecondaryPackage(context);

        if (packageName.equals(oplusPackage) || packageName.equals(secondaryPackage)) {

            matches = true;
        }
        return matches;
    }

    /**
     * getImei2 already catches its own exceptions, so the inner catch here only handles what
     * escapes it and substitutes a fixed value. A null from getImei2 is passed straight to
     * truncateString.
     */
    public static String getImeiOrDefault(Context context) {
        Objects.requireNonNull(context, "context is null.");
        try {
            Objects.requireNonNull(context, "context is null.");
            String imei;
            try {
                imei = getImei2(context);
            } catch (Exception e) {
                Logger2.logException(e);
                imei = "000000000000000";
            }
            return CloudHelper.truncateString(imei, 100);
        } catch (Exception e) {
            Logger2.logError("UCDeviceInfoUtil", e);
            return null;
        }
    }

    /**
     * The operator name also goes through encodeImei, so "My Carrier Name Long" is cut to its
     * first 15 characters, "My Carrier Name", and encoded as "My+Carrier+Name". Any exception or
     * an empty name leaves the result empty.
     */
    public static String getOperatorName(Context context) {
        String operator = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            if (!TextUtils.isEmpty(tm.getNetworkOperatorName())) {
                operator = encodeImei(tm.getNetworkOperatorName());
            }
        } catch (Exception e) {
            Logger2.logError("UCDeviceInfoUtil", e);
        }
        return operator;
    }

    /**
     * On OS level 24 and above, the tag is read from a string resource named language_values_exam
     * in the oplus package, and a failed lookup is logged. Below level 24 the tag is rebuilt from
     * the default Locale.
     */
    public static String getLanguageTag(){
        String languageTag;
        if (CloudHelper.overseasCompatible) {
            languageTag = "";
        } else {
            languageTag = "";
        }
        if (CloudHelper.getOplusOsLevel() >= 24) {
            Context context = CloudHelper.appContext;
            Objects.requireNonNull(context, "context is null.");
            try {
                int languageValuesExam = context.getResources().getIdentifier("language_values_exam", "string", "oplus");
                if (languageValuesExam != -1) {
                    languageTag = CloudHelper.appContext.getResources().getString(languageValuesExam);
                }
            } catch (Exception e) {
                Logger2.logError("UCDeviceInfoUtil", e);
            }
        }else {
            String localeTag = Locale.getDefault().toLanguageTag();
            String emptyTag = "";
            if (emptyTag.equalsIgnoreCase(localeTag)) {
                localeTag = "";
            } else {
                Locale locale = Locale.forLanguageTag(localeTag);
                // For a default locale of en-US this gives "en" + "-" + "US" = "en-US". A locale
                // without a country, such as "fr", gives "fr-", because the separator is always
                // appended.
                localeTag = new StringBuilder().append(locale.getLanguage()).append("-").append(locale.getCountry()).toString();
            }
            languageTag = localeTag;
        }
        Logger2.logInfo("UCDeviceInfoUtil", "languageTag:" + languageTag);
        return languageTag;
    }

    public static String getDeviceTag(Context context) {
        Objects.requireNonNull(context, "context is null.");
        if (CloudHelper.overseasCompatible) {
            return "";
        }
        return CloudHelper.truncateString("", 100);
    }

    /**
     * The property key depends on the platform: OS level 24 or higher uses the Android key,
     * Android R uses the oplus key, and anything else uses a CloudHelper-derived name. If that
     * property comes back empty, a second CloudHelper-derived property is read instead.
     */
    public static String getProductName() {

        String product = "";

        String property;
        String value;
        if (CloudHelper.getOplusOsLevel() >= 24) {
            property = ConfigHolder.androidKey;
        } else if (BuildVersion.isAndroidR()) {
            property = ConfigHolder.oplusKey;
        } else {
            property = CloudHelper.getXorValue("");
        }

        value = ReflectHelper.getSystemProperty(property, "");
        if (!TextUtils.isEmpty(value)) {
            if ("".equalsIgnoreCase(value)) {
                return product;
            }
            product = value;
            return product;
        } else {
            product = ReflectHelper.getSystemProperty(CloudHelper.getXorValue(""), "");
            if ("".equalsIgnoreCase(product)) {
                return "";
            }
            return product;
        }
    }

    /**
     * Tries the reflected serial first, then Build.getSerial(), then Build.SERIAL.
     * Build.getSerial() throws SecurityException without the required phone-state or privileged
     * access, which lands in the catch and falls back to Build.SERIAL.
     */
    public static String getSerialNumber() {
        if (CloudHelper.overseasCompatible) {
            return "";
        }
        String serialNumber = null;
        try {
            serialNumber = getReflectedSerial();
            if (TextUtils.isEmpty(serialNumber)) {
                serialNumber = Build.getSerial();
                if (serialNumber == null) {
                    serialNumber = Build.SERIAL;
                }
            }
        } catch (Exception e) {
            Logger2.logError("UCDeviceInfoUtil", e);
            serialNumber = Build.SERIAL;
        }
        return CloudHelper.truncateString(serialNumber, 100);
    }

    /**
     * Checks run only when BuildVersion.isAndroidR() is true. In that case the PackageManager
     * feature, or either hardware type from hasOplusFeature, makes the result true.
     */
    public static boolean isLargeScreen(Context context) {
        if (BuildVersion.isAndroidR()) {
            PackageManager manager = context.getPackageManager();
            if (manager.hasSystemFeature("oplus.feature.largescreen")) {
                return true;
            } else if (hasOplusFeature("oplus.hardware.type.tablet") || hasOplusFeature("oplus.hardware.type.fold")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the manager's instance through its static getInstance, then calls hasFeature(String) on
     * it. Any reflection failure, including the class not existing, returns false.
     */
    public static boolean hasOplusFeature(String feature) {
        try {
            Class<?> aClass = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method getInstanceMethod = aClass.getMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            Object instance = getInstanceMethod.invoke(aClass);
            Method hasFeatureMethod = aClass.getMethod("hasFeature", String.class);
            hasFeatureMethod.setAccessible(true);
            return ((Boolean) hasFeatureMethod.invoke(aClass.cast(instance), feature)).booleanValue();
        } catch (Exception e) {
            Logger2.logError("UCDeviceInfoUtil", e);
            return false;
        }
    }

    /**
     * A 17-character input keeps its first 15 characters before encoding. URL encoding can make
     * the output longer than 15, since each special character becomes a %XX sequence. Null or
     * empty input returns an empty string.
     */
    public static String encodeImei(String rawImei) {
        String imei = "";
        if (TextUtils.isEmpty(rawImei)) {
            return imei;
        }
        if (rawImei.length() > 15) {
            rawImei = rawImei.substring(0, 15);
        }
        try {
            return URLEncoder.encode(rawImei, "UTF-8");
        } catch (Exception e) {
            Logger2.logError("UCDeviceInfoUtil", e);
            return imei;
        }
    }

    /**
     * Calls Build.getPhoneSerial through reflection. A result equal to "unknown" is not cached, so
     * the cache, possibly null, is returned. When the method does not exist, getDeclaredMethod
     * throws and the catch returns null.
     */
    public static String getReflectedSerial() {
        String str = "unknown";
        if (!TextUtils.isEmpty(cachedSerial)) {
            return cachedSerial;
        }
        Object invoke;
        try {
            Method declaredMethod = Build.class.getDeclaredMethod("getPhoneSerial");
            if (declaredMethod == null) {
                return null;
            }
            declaredMethod.setAccessible(true);
            invoke = declaredMethod.invoke(null);
            if (invoke != null && !str.equals(invoke)) {
                cachedSerial = invoke.toString();
            }
        } catch (Exception e) {
            return null;
        }
        return cachedSerial;
    }

    /**
     * Returns true when the device has a system feature whose name comes from
     * CloudHelper.decodeValue. It also returns true when Build.BRAND matches the decoded product
     * string or "Kepler", ignoring case.
     */
    public static boolean isOplusDevice(Context context) {
        String property;
        String product = CloudHelper.decodeValue("");
        if (context.getPackageManager().hasSystemFeature(CloudHelper.decodeValue(""))) {
            return true;
        }
        property = Build.BRAND;
        if (product.equalsIgnoreCase(property) || "Kepler".equalsIgnoreCase(property)) {
            return true;
        }
        return false;
    }
}
