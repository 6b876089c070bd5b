/*
 * Decides which volume, internal or external, recordings are saved to, and whether enough free
 * space remains there, with the choice kept in the default SharedPreferences. The static
 * preference helpers share one lazily created sPref, built on the first call that passes a
 * non-null context. checkStorageSpaceForRecordFile reads the stored choice and measures free space
 * with StatFs. It may then rewrite the stored choice and mStoragePrefix to point at the other
 * volume, and it records a status code. It can also post a message to a main-looper Handler, which
 * shows a toast for the status current when the message is handled. getStoragePrefix computes the
 * save path only while mStoragePrefix is null; the space check and setStoragePrefix overwrite that
 * cached value.
 */
package com.renlano.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.renlano.base.utils.AddonAdapterCompatUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FeatureOption;
import com.renlano.base.utils.ToastManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StorageManager {
    /**
     * Status codes held in mStorageStatus and mapped to toast messages by showStorageToast;
     * ENOUGH_SPACE shows nothing.
     */
    public static final int ENOUGH_SPACE = 0;
    public static final int PHONE_NO_SPACE = 1;
    public static final int SD_NO_SPACE = 2;
    public static final int PHONE_SD_NO_SPACE = 3;

    /**
     * Free-space threshold in megabytes, compared with whole megabytes computed by integer
     * division in the two space checks.
     */
    public static final int MIN_SYSTEM_VALID_SPACE = 30;

    public static final int SWITCH_TO_SDCARD_STORAGE_MODE = 0;
    public static final int SWITCH_TO_PHONE_STORAGE_MODE = 1;
    /**
     * Written true when the space check moves recording to the external volume and false when it
     * moves it back to internal.
     */
    public static final String KEY_STORAGE_SET = "storage_switch_set";

    public static final String TAG = "StorageManager";
    public static final boolean DEBUG = true;

    private static StorageManager sInstance;
    private final Context mContext;
    private static final int MSG_SHOW_HINT = 1;
    /**
     * Shared by every static helper and the singleton; once set it is never cleared, so later
     * contexts do not replace it.
     */
    private static SharedPreferences sPref;
    /**
     * Cached save path; null makes getStoragePrefix recompute it from mount state and preferences.
     */
    public String mStoragePrefix = null;

    private int mStorageStatus = ENOUGH_SPACE;
    /**
     * When false, the stored storage choice is ignored: the space check treats it as the first
     * array entry, and prefix computation treats it as absent, which resolves to the internal
     * path.
     */
    private boolean mIsCmcc = false;

    private StorageManager(Context context) {
        mContext = context;
        mIsCmcc = FeatureOption.OPLUS_NEW_SOUND_RECORDER_SETTING;
    }

    /**
     * Returns false only for a null context or a null preferences object, so callers fall back to
     * their default value or skip the write.
     */
    private static boolean checkInitPref(Context context) {
        if (context == null) {
            return false;
        }
        if (sPref == null) {
            sPref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return (sPref == null) ? false : true;
    }

    public static boolean containsKey(Context context, String key) {
        if (!checkInitPref(context)) {
            return false;
        }
        return sPref.contains(key);
    }

    public static boolean getBooleanPref(Context context, String key, boolean def) {
        if (!checkInitPref(context)) {
            return def;
        }
        return sPref.getBoolean(key, def);
    }

    /**
     * Keeps the application context so the singleton outlives any activity; the first caller's
     * context is used, and synchronized prevents two instances from racing into existence.
     */
    public static synchronized StorageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StorageManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public static int getIntPref(Context context, String key, int def) {
        if (!checkInitPref(context)) {
            return def;
        }
        return sPref.getInt(key, def);
    }

    public static String getStringPref(Context context, String key, String def) {
        if (!checkInitPref(context)) {
            return def;
        }
        return sPref.getString(key, def);
    }

    public static boolean isExternalMounted(Context context) {
        String sdcard = AddonAdapterCompatUtil.getExternalPath(context);
        if (sdcard == null || sdcard.isEmpty()) {
            return false;
        }
        return AddonAdapterCompatUtil.isVolumeMounted(context, sdcard);
    }

    public static boolean isInternalMounted(Context context) {
        String sdcard = AddonAdapterCompatUtil.getInternalPath(context);
        if (sdcard == null || sdcard.isEmpty()) {
            return false;
        }
        return AddonAdapterCompatUtil.isVolumeMounted(context, sdcard);
    }

    /**
     * commit writes synchronously before returning; setIntPrefApply below uses apply instead,
     * which updates memory at once and writes to disk later.
     */
    public static void setBooleanPref(Context context, String key, boolean value) {
        if (!checkInitPref(context)) {
            return;
        }
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setIntPref(Context context, String key, int value) {
        if (DEBUG) {
            DebugUtil.v(TAG, "setIntPref, name=" + key
                    + " value=" + value);
        }
        if (!checkInitPref(context)) {
            return;
        }
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setIntPrefApply(Context context, String key, int value) {
        if (DEBUG) {
            DebugUtil.v(TAG, "setIntPrefApply, name=" + key
                    + " value=" + value);
        }
        if (!checkInitPref(context)) {
            return;
        }
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setStringPref(Context context, String key, String value) {
        if (DEBUG) {
            DebugUtil.v(TAG, "setStringPref, name=" + key
                    + " value=" + value);
        }
        if (!checkInitPref(context)) {
            return;
        }
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Bound to the main looper so the toast appears on the UI thread even when the space check
     * runs elsewhere; it reads getStorageStatus when handled, so a later check that has already
     * changed the status wins.
     */
    private final Handler mHandMessage = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) {
                DebugUtil.v(TAG, "mHandMessage msg what = " + msg.what
                        + " thread = " + Thread.currentThread());
            }
            switch (msg.what) {
                case MSG_SHOW_HINT:
                    showStorageStatusToast(StorageManager.this, getStorageStatus());
                    break;
                default:
                    break;
            }
        }
    };

    private void showStorageToast(int storageStatus) {
        switch (storageStatus) {
            case ENOUGH_SPACE:
                //do nothing
                break;
            case PHONE_NO_SPACE:
                // On tablets every low-space case shows the same disk-full message instead of a
                // switch hint.
                ToastManager.showShortToast(mContext, FeatureOption.IS_PAD ? R.string.device_disk_full
                        : R.string.savefile_switch_to_externalpath_hint);
                break;
            case SD_NO_SPACE:
                ToastManager.showShortToast(mContext, FeatureOption.IS_PAD ? R.string.device_disk_full
                        : R.string.savefile_switch_to_internalpath_hint);
                break;
            case PHONE_SD_NO_SPACE:
                ToastManager.showShortToast(mContext, FeatureOption.IS_PAD ? R.string.device_disk_full
                        : R.string.disk_full);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when no low-space branch fires; each failing branch sets mStorageStatus
     * and returns false even after switching volumes, so the current attempt still fails. Example:
     * two volumes, stored key starting with the internal value, internal has 20 MB free and
     * external has 100 MB. The key becomes storagePosArray[1], the prefix becomes external, status
     * becomes PHONE_NO_SPACE, and the result is false.
     */
    public boolean checkStorageSpaceForRecordFile(boolean showToast) {
        final String[] storagePosArray = mContext.getResources().getStringArray(R.array.pref_storage_values_with_sdcard);
        String storageKey = getStringPref(mContext, getStoragekey(mContext), null);
        // Without the flag the stored key is replaced by the internal entry, so only the internal
        // branches can match.
        if (!mIsCmcc) {
            storageKey = storagePosArray[0];
        }

        if (isMultiStorage(mContext)) {
            // Fails first when neither volume has 30 MB, because switching could not help.
            if (!isSystemAvaiableSpace(mContext, MIN_SYSTEM_VALID_SPACE)) {
                mStorageStatus = PHONE_SD_NO_SPACE;
                if (showToast) {
                    // Removing any pending hint before sending keeps at most one queued toast for
                    // rapid repeated checks.
                    mHandMessage.removeMessages(MSG_SHOW_HINT);
                    mHandMessage.sendEmptyMessage(MSG_SHOW_HINT);
                }
                return false;
            }

            // startsWith is used rather than equals, so stored values that extend the array entry
            // still match.
            if (storageKey != null
                && (storageKey.startsWith(storagePosArray[0]))
                    && !isInternalAvaiableSpace(mContext, MIN_SYSTEM_VALID_SPACE)) {
                setStringPref(mContext, getStoragekey(mContext), storagePosArray[1]);
                setBooleanPref(mContext, KEY_STORAGE_SET, true);
                mStoragePrefix = getExternalPath(mContext);
                mStorageStatus = PHONE_NO_SPACE;
                if (showToast) {
                    mHandMessage.removeMessages(MSG_SHOW_HINT);
                    mHandMessage.sendEmptyMessage(MSG_SHOW_HINT);
                }
                return false;
            }
            if (storageKey != null
                && (storageKey.startsWith(storagePosArray[1]))
                    && !isExternalAvaiableSpace(mContext, MIN_SYSTEM_VALID_SPACE)) {
                setStringPref(mContext, getStoragekey(mContext), storagePosArray[0]);
                setBooleanPref(mContext, KEY_STORAGE_SET, false);
                mStoragePrefix = getInternalPath(mContext);
                mStorageStatus = SD_NO_SPACE;
                if (showToast) {
                    mHandMessage.removeMessages(MSG_SHOW_HINT);
                    mHandMessage.sendEmptyMessage(MSG_SHOW_HINT);
                }
                return false;
            }
        } else {
            // With a single volume there is nowhere to switch, so a full internal volume is
            // reported as both volumes full and the choice is reset to internal.
            if (storageKey != null
                && (storageKey.startsWith(storagePosArray[0]))
                    && !isInternalAvaiableSpace(mContext, MIN_SYSTEM_VALID_SPACE)) {
                setStringPref(mContext, getStoragekey(mContext), storagePosArray[0]);
                setBooleanPref(mContext, KEY_STORAGE_SET, false);
                mStoragePrefix = getInternalPath(mContext);
                mStorageStatus = PHONE_SD_NO_SPACE;
                if (showToast) {
                    mHandMessage.removeMessages(MSG_SHOW_HINT);
                    mHandMessage.sendEmptyMessage(MSG_SHOW_HINT);
                }
                return false;
            }
        }
        // Reached when no branch returned; this clears any earlier low-space status.
        mStorageStatus = ENOUGH_SPACE;
        return true;
    }

    public String getStoragePrefix() {
        // Once set, the cached prefix is returned unchanged even if mount state later changes,
        // until a space check or setStoragePrefix replaces it.
        if (mStoragePrefix == null) {
            if (isExternalMounted(mContext)) {
                final String[] storagePosArray = mContext.getResources()
                        .getStringArray(R.array.pref_storage_values_with_sdcard);
                String storageKey = getStringPref(mContext, getStoragekey(mContext), null);
                // Without the flag the result is always the internal path.
                if (!mIsCmcc) {
                    storageKey = null;
                }

                DebugUtil.v(TAG, "storageKey:" + storageKey + " storagePosArray[0]:" + storagePosArray[0]);
                if (storageKey == null) {
                    mStoragePrefix = getInternalPath(mContext);
                }  else if (storageKey.equals(storagePosArray[0])) {
                    mStoragePrefix = getInternalPath(mContext);
                } else {
                    mStoragePrefix = getExternalPath(mContext);
                }
            } else {
                mStoragePrefix = getInternalPath(mContext);
            }
        }

        if (DEBUG) {
            DebugUtil.v(TAG, "getStoragePrefix :" + mStoragePrefix);
        }
        return mStoragePrefix;
    }

    /**
     * Returns false whenever two distinct mounted volumes are not present, even if an external
     * path exists. Example: 5120 free blocks of 4096 bytes is 20,971,520 bytes, divided by
     * 1,048,576 gives 20 MB, below 30, so false. The division floors, so 29.9 MB counts as 29.
     */
    public boolean isExternalAvaiableSpace(Context context, long sizeMb) {
        if (isMultiStorage(context)) {
            String externalDir = getExternalPath(context);
            StatFs fs = new StatFs(externalDir);
            long blockSize = fs.getBlockSize();
            long blocks = fs.getAvailableBlocks();
            long availableSpareMb = blocks * blockSize / (1024 * 1024);
            if (DEBUG) {
                DebugUtil.v(TAG, "isExternalAvaiableSpace, availableSpare="
                    + availableSpareMb + ", sizeMb is " + sizeMb);
            }
            if (sizeMb > availableSpareMb) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same calculation as the external check but gated only on the internal volume being mounted;
     * an unmounted volume reports no space.
     */
    public boolean isInternalAvaiableSpace(Context context, long sizeMb) {
        if (isInternalMounted(context)) {
            String interanlDir = getInternalPath(context);
            StatFs s = new StatFs(interanlDir);
            long blockSize = s.getBlockSize();
            long blocks = s.getAvailableBlocks();
            long availableSpareMb = blocks * blockSize / (1024 * 1024);
            if (DEBUG) {
                DebugUtil.v(TAG, "isInternalAvaiableSpace, availableSpare="
                    + availableSpareMb + ", sizeMb is " + sizeMb);
            }
            if (sizeMb > availableSpareMb) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when both paths are non-empty, both are mounted and they differ, so one volume
     * reported under both paths counts as single storage.
     */
    public boolean isMultiStorage(Context context) {
        String internalPath = AddonAdapterCompatUtil.getInternalPath(context);
        String externalPath = AddonAdapterCompatUtil.getExternalPath(context);
        return ((internalPath != null)
                && !internalPath.isEmpty() && isInternalMounted(context)
                && ((externalPath != null)
                && !externalPath.isEmpty() && isExternalMounted(context))
                && !internalPath.equals(externalPath));
    }

    public void setStoragePrefix(Context context, boolean autoflag) {
        final String[] storagePosArray = context.getResources().getStringArray(
                R.array.pref_storage_values_with_sdcard);
        Map<String, String> storageMap = new HashMap<String, String>();

        // Prefers the external SD directory and falls back to the general external storage
        // directory when that is null.
        File externalFile = AddonAdapterCompatUtil
                .getExternalSdDirectory(context) != null ? AddonAdapterCompatUtil
                .getExternalSdDirectory(context) : AddonAdapterCompatUtil
                .getExternalStorageDirectory();
        String externalPrefix;
        externalPrefix = externalFile.getPath();

        File internalFile = AddonAdapterCompatUtil
                .getInternalSdDirectory(context);
        String internalPrefix = null;
        // Internal prefix stays null when no internal SD directory is reported.
        internalPrefix = internalFile != null ? AddonAdapterCompatUtil
                .getInternalSdDirectory(context).getPath() : null;

        storageMap.put(storagePosArray[0], internalPrefix);
        storageMap.put(storagePosArray[1], externalPrefix);

        String storageKey = getStringPref(context, getStoragekey(context), null);
        if (!mIsCmcc) {
            storageKey = null;
        }

        DebugUtil.v(TAG, "storageKey:" + storageKey + " autoflag:" + autoflag);
        // With no stored choice, or without the flag, recording goes to internal and the internal
        // value is written back as the stored choice.
        if (storageKey == null) {
            mStoragePrefix = getInternalPath(context);
            setStringPref(context, getStoragekey(context), storagePosArray[0]);
        } else if (storageKey.equals(storagePosArray[1])) {

            // A stored external choice is honoured only while the external volume is mounted; the
            // preference itself is left unchanged.
            if (!isExternalMounted(context)) {
                mStoragePrefix = getInternalPath(context);
            } else {
                mStoragePrefix =  getExternalPath(context);
            }
        } else {
            mStoragePrefix = getInternalPath(context);
        }
    }

    public static void showStorageStatusToast(StorageManager storageManager, int status) {
        storageManager.showStorageToast(status);
    }

    public static String getStoragekey(Context context) {
        return context.getString(R.string.key_storage);
    }

    public String getExternalPath(Context context) {
        return AddonAdapterCompatUtil.getExternalPath(context);
    }

    public String getInternalPath(Context context) {
        return AddonAdapterCompatUtil.getInternalPath(context);
    }

    public int getStorageStatus() {
        return mStorageStatus;
    }

    /**
     * True when either volume has at least sizeMb free, so this answers whether any save location
     * remains at all.
     */
    public boolean isSystemAvaiableSpace(Context context, long sizeMb) {
        return (isInternalAvaiableSpace(context, sizeMb)
                || isExternalAvaiableSpace(context, sizeMb));
    }
}
