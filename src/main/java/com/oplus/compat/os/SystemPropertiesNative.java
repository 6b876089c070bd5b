/*
 * Static wrappers for reading and writing Android system properties. Reads go straight to
 * SystemProperties, while set picks one of three write paths based on VersionInfo checks. The
 * private constructor keeps the class from being instantiated.
 */
package com.oplus.compat.os;

import android.os.SystemProperties;

import com.oplus.inner.os.SystemPropertiesWrapper;

import app.track4.TrackUtils;

import version.UnsupportedApiException;
import version.VersionInfo;

public class SystemPropertiesNative {
    private SystemPropertiesNative() {
    }

    public static String get(String key) throws UnsupportedApiException {
        int sdkInt = VersionInfo.sdkInt;
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) throws UnsupportedApiException {
        int sdkInt = VersionInfo.sdkInt;
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) throws UnsupportedApiException {
        int sdkInt = VersionInfo.sdkInt;
        return SystemProperties.getInt(key, def);
    }

    public static long getLong(String key, long def) throws UnsupportedApiException {
        int sdkInt = VersionInfo.sdkInt;
        return SystemProperties.getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) throws UnsupportedApiException {
        int sdkInt = VersionInfo.sdkInt;
        return SystemProperties.getBoolean(key, def);
    }

    /**
     * The checks run in order, so when canSetDirectly is true the wrapper and the TrackUtils
     * fallback are never tried; setCompat is reached only when both checks are false.
     */
    public static void set(String key, String value) throws UnsupportedApiException {
        if (VersionInfo.canSetDirectly()) {
            SystemProperties.set(key, value);
        } else if (VersionInfo.canSetViaWrapper()) {
            SystemPropertiesWrapper.set(key, value);
        } else {
            int sdkInt = VersionInfo.sdkInt;
            setCompat(key, value);
        }
    }

    /**
     * Last-resort write path that passes the key and value unchanged to TrackUtils.
     */
    private static void setCompat(String key, String value) {
        TrackUtils.setSystemProperty(key, value);
    }
}
