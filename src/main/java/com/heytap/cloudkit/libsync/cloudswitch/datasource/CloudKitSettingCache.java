/*
 * Reads and writes string values in the settings store exposed by SettingsAccessor.Store through
 * the context's ContentResolver, converting ints and longs to and from their decimal text. It also
 * lets callers watch a single key for changes. Numeric getters fall back to the caller's default
 * when the key is absent or its text does not parse, and the put methods return the store's
 * boolean result unchanged.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchObserver;

import settings.SettingsAccessor;

public class CloudKitSettingCache {

    private CloudKitSettingCache() {
    }

    /**
     * Example: stored "42" returns 42; stored "4x" logs the NumberFormatException and returns
     * defaultValue; a missing key reads as null and returns defaultValue without logging.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        String v = SettingsAccessor.Store.getString(context.getContentResolver(), key);
        if (v != null) {
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                Log.e("AppSettings", "System getInt has Exception: " + e.getMessage());
            }
        }
        return defaultValue;
    }

    /**
     * Same rule as getInt over the long range; text past that range, such as
     * "9223372036854775808", fails to parse and yields defaultValue.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        String v = SettingsAccessor.Store.getString(context.getContentResolver(), key);
        if (v != null) {
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                Log.e("AppSettings", "System getLong has Exception: " + e.toString());
            }
        }
        return defaultValue;
    }

    public static String getString(Context context, String key) {
        return SettingsAccessor.Store.getString(context.getContentResolver(), key);
    }

    public static boolean putInt(Context context, String key, int value) {
        // loads the settings store's content URI; the value itself is not used here
        Uri contentUri = SettingsAccessor.Store.CONTENT_URI;
        return SettingsAccessor.Store
            .putString(context.getContentResolver(), key, Integer.toString(value));
    }

    public static boolean putLong(Context context, String key, long value) {
        // loads the settings store's content URI; the value itself is not used here
        Uri contentUri = SettingsAccessor.Store.CONTENT_URI;
        return SettingsAccessor.Store
            .putString(context.getContentResolver(), key, Long.toString(value));
    }

    public static boolean putString(Context context, String key, String value) {
        return SettingsAccessor.Store
            .putString(context.getContentResolver(), key, value);
    }

    /**
     * The observed URI is the store's content URI with switchName appended as the last path
     * segment, and notifyForDescendants is false, so only changes reported for that exact URI
     * reach the observer.
     */
    public static void registerSwitchObserver(Context context, String switchName, CloudSwitchObserver cloudSwitchObserver) {
        context.getContentResolver().registerContentObserver(
            Uri.withAppendedPath(SettingsAccessor.Store.CONTENT_URI, switchName),
            false,
            cloudSwitchObserver);
    }

    /**
     * The observer is removed from whatever URI it was registered on, so no switch name is needed
     * here.
     */
    public static void unRegisterSwitchObserver(Context context, CloudSwitchObserver cloudSwitchObserver) {
        context.getContentResolver().unregisterContentObserver(cloudSwitchObserver);
    }
}
