/*
 * Maps recording-setting preference values to concrete settings: the storage choices "phone" and
 * "sdcard" resolve to directory paths, and the quality choices "normal" and "high" resolve to
 * numeric levels. A lazily created shared instance builds both lookup tables once, in its
 * constructor, from the application context. Callers pass a setting key either as a string
 * resource id or as a raw string. The file-prefix key returns the stored preference text, and the
 * other keys go through the value table.
 */
package com.renlano.common.utils;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.AddonAdapterCompatUtil;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.R;

import java.io.File;
import java.util.HashMap;

public class SettingsAdapter {
    private static final String TAG = "SettingsAdapter";

    //record quality settings
    public static final int QUALITY_NORMAL = 2;
    public static final int QUALITY_HIGH = 3;

    private static volatile SettingsAdapter sInstance;
    private HashMap<String, Object> mMap;
    private HashMap<Integer, Integer> mDefaultMap;
    /**
     * Taken from the application at field initialization, which runs before the constructor body
     * uses it.
     */
    private Context mContext = BaseApplication.getAppContext();
    private String mStorageSdcard;
    private String mStoragePhone;

    public SettingsAdapter() {
        // Prefers the removable SD card path; when the helper reports none, the general external
        // storage directory stands in for "sdcard".
        if (AddonAdapterCompatUtil.getExternalSdDirectory(mContext) != null) {
            mStorageSdcard = (AddonAdapterCompatUtil.getExternalSdDirectory(mContext)).getPath();
        } else {
            mStorageSdcard = (AddonAdapterCompatUtil.getExternalStorageDirectory()).getPath();
        }
        mStoragePhone = AddonAdapterCompatUtil.getInternalSdDirectory(mContext).getPath();

        mMap = new HashMap<>();

        String appName = mContext.getString(R.string.store_dir);
        // From Android Q on, recordings go under the Music directory, e.g. phone root + /Music/ +
        // the store_dir name; older releases put the app folder directly under the storage root.
        if (BaseUtil.isAndroidQOrLater()) {
            mMap.put("phone", mStoragePhone + File.separatorChar + Environment.DIRECTORY_MUSIC + File.separatorChar + appName);
            mMap.put("sdcard", mStorageSdcard + File.separatorChar + Environment.DIRECTORY_MUSIC + File.separatorChar + appName);
        } else {
            mMap.put("phone", mStoragePhone + File.separatorChar + appName);
            mMap.put("sdcard", mStorageSdcard + File.separatorChar + appName);
        }
        mMap.put("normal", QUALITY_NORMAL);
        mMap.put("high", QUALITY_HIGH);

        // Fallbacks keyed by setting-key resource id, used when a preference has never been
        // written.
        mDefaultMap = new HashMap<>();
        mDefaultMap.put(R.string.key_format, R.string.default_format);
        mDefaultMap.put(R.string.key_quality, R.string.default_quality);
        mDefaultMap.put(R.string.key_storage, R.string.default_storage);
        mDefaultMap.put(R.string.key_file_prefix, R.string.default_prefix);
    }

    public static SettingsAdapter getInstance() {
        // Double-checked locking; because sInstance is volatile, other threads see a fully
        // constructed instance.
        if (sInstance == null) {
            synchronized (SettingsAdapter.class) {
                if (sInstance == null) {
                    sInstance = new SettingsAdapter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the stored string for the key, or its default. For every key except the file prefix it
     * then looks that string up in mMap, so a stored "sdcard" yields the sdcard path and "high"
     * yields 3, while an unmapped value yields null. The key must be one of the four in
     * mDefaultMap.
     */
    public Object get(int key) {
        String keyString = mContext.getString(key);
        String value = PreferenceManager.getDefaultSharedPreferences(mContext).getString(keyString,
                mContext.getString(mDefaultMap.get(key)));
        Object object;
        if (key == R.string.key_file_prefix) {
            object = value;
        } else {
            object = mMap.get(value);
        }
        return object;
    }

    /**
     * Unlike get(int), this takes the value itself for the non-prefix keys, e.g. get("phone")
     * returns the phone path directly; only the file-prefix key name reads preferences.
     */
    public Object get(String key) {
        DebugUtil.v(TAG, "get key= " + key);
        Object object;
        if (key.equals(mContext.getString(R.string.key_file_prefix))) {
            object = PreferenceManager.getDefaultSharedPreferences(mContext).getString(key,
                    mContext.getString(mDefaultMap.get(R.string.key_file_prefix)));
        } else {
            object = mMap.get(key);
        }
        return object;
    }

    public String getStoragePhone() {
        return mStoragePhone;
    }

    public String getStorageSdcard() {
        return mStorageSdcard;
    }
}
