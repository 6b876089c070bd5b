/*
 * Reads and writes values in one private SharedPreferences file named from the package name plus
 * "_sync_info". Each public method resolves the cached preferences or the cached shared Editor
 * from a context and hands it to a private overload. That overload returns the caller's default or
 * does nothing when the handle is null. Handles are null when the context is null or the user is
 * still locked; they are not cached then, so a later call retries. Writes commit with apply, and
 * objects are stored as Base64 strings through Base64Util.
 */
package com.renlano.base.utils;

import util.LogUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.UserManager;
import android.text.TextUtils;

import java.util.Set;

public class PrefUtil {
    /**
     * Key names for callers; values of any type are stored under them in the same file.
     */
    public static final String KEY_GUIDE_STATE = "key_guide_state";
    public static final String KEY_GUIDE_IGNORE_TIME = "key_guide_ignore_time";
    public static final String KEY_LAST_SYNC_TIME = "key_last_sync_time";
    public static final String KEY_LAST_ENTER_TIME = "key_last_enter_time";
    public static final String FIRST_USE_CONVERT = "first_use_convert";
    public static final String SPEAKER_STATE = "speaker_state";
    public static final String KEY_SAVE_RECORD_ID_FOR_ABNORMAL_EXIT = "key_save_record_id_for_abnormal_exit";
    public static final String KEY_SAVE_RECORD_ID_WHEN_RECORDING = "key_save_record_id_when_recording";
    public static final String KEY_CURRENT_CONVERT_FILE_MEDIA_ID = "key_current_convert_file_media_id";
    public static final String KEY_DATA_CLEARED = "key_data_cleared";

    public static final long DEFAULT_VALUE_CURRENT_CONVERT_FILE_MEDIA_ID = -1L;
    private static final String TAG = "PrefUtil";
    private static final String PREF_SUFFIX = "_sync_info";
    /**
     * Cached after the first successful lookup and reused for every later context, so the context
     * passed afterwards only matters until this is set.
     */
    private static SharedPreferences sPref;
    /**
     * One Editor shared by all writers; each put or remove is followed by apply, which commits
     * whatever is pending on it.
     */
    private static Editor sEditor;

    public static void clearPreference(Context context, String name) {
        clearPreference(getEditor(context), name);
    }

    private static void clearPreference(Editor editor, String name) {
        // Null or empty names are ignored rather than passed to remove.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (editor == null) {
            return;
        }
        editor.remove(name);
        editor.apply();
    }

    /**
     * Like every getter here, returns defaultValue when preferences are unavailable, including
     * while the user is locked.
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        return getBoolean(getSharedPreferences(context), name, defaultValue);
    }

    private static boolean getBoolean(SharedPreferences preference, String name, boolean defaultValue) {
        if (preference == null) {
            return defaultValue;
        }
        return preference.getBoolean(name, defaultValue);
    }

    private static Editor getEditor(Context context) {
        // 需要做异常判断，如果未拿到Context则不继续执行
        if (sEditor == null) {
            SharedPreferences preference = getSharedPreferences(context);
            // If preferences are unavailable the editor stays null and the next call tries again.
            if (preference != null) {
                sEditor = preference.edit();
            }
        }
        return sEditor;
    }

    public static float getFloat(Context context, String name, float defaultValue) {
        return getFloat(getSharedPreferences(context), name, defaultValue);
    }

    private static float getFloat(SharedPreferences preference, String name, float defaultValue) {
        if (preference == null) {
            return defaultValue;
        }
        return preference.getFloat(name, defaultValue);
    }

    public static int getInt(Context context, String name, int defaultValue) {
        return getInt(getSharedPreferences(context), name, defaultValue);
    }

    private static int getInt(SharedPreferences preference, String name, int defaultValue) {
        if (preference == null) {
            return defaultValue;
        }
        return preference.getInt(name, defaultValue);
    }

    public static long getLong(Context context, String name, long defaultValue) {
        return getLong(getSharedPreferences(context), name, defaultValue);
    }

    private static long getLong(SharedPreferences preference, String name, long defaultValue) {
        if (preference == null) {
            return defaultValue;
        }
        return preference.getLong(name, defaultValue);
    }

    public static Object getObject(Context context, String name, Object defaultValue) {
        return getObject(getSharedPreferences(context), name, defaultValue);
    }

    private static <T> T getObject(SharedPreferences preference, String name, T defaultValue) {
        // The default is returned when preferences are unavailable or the key is missing.
        if (preference == null) {
            return defaultValue;
        }
        // Reading as a string means a non-string value stored under this key makes getString throw
        // ClassCastException.
        String str = preference.getString(name, null);
        if (str == null) {
            return defaultValue;
        }
        // The cast is unchecked; with T erased, the decoded object is returned as is.
        return (T) Base64Util.base64Str2Object(str);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Only a non-null result is stored, so a lookup refused while locked is repeated on the
        // next call.
        if (sPref == null) {
            sPref = getSharedPreferences(context, PREF_SUFFIX);
        }

        return sPref;
    }

    private static SharedPreferences getSharedPreferences(Context context, String preferenceSuffix) {
        if (context == null) {
            DebugUtil.e(TAG, "[getSharedPreferences] Context is null!");
            return null;
        }
        // Preferences in credential-encrypted storage cannot be opened before the user unlocks the
        // device, so null is returned instead of opening the file.
        if (!isUserUnlocked(context)) {
            DebugUtil.e(TAG, "[getSharedPreferences] Can not get SP while device locking.");
            return null;
        }

        // Example: a package name of a.b gives the file a.b_sync_info, private to the app.
        return context.getSharedPreferences(context.getPackageName() + preferenceSuffix, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String defaultValue) {
        return getString(getSharedPreferences(context), name, defaultValue);
    }

    private static String getString(SharedPreferences preference, String name, String defaultValue) {
        if (preference == null) {
            return defaultValue;
        }
        return preference.getString(name, defaultValue);
    }

    public static Set<String> getStringSet(Context context, String name, Set<String> defaultValue) {
        return getStringSet(getSharedPreferences(context), name, defaultValue);
    }

    private static Set<String> getStringSet(SharedPreferences preference, String name, Set<String> defaultValue) {
        if (preference == null) {
            return defaultValue;
        }
        // The set returned by SharedPreferences must not be modified by callers.
        return preference.getStringSet(name, defaultValue);
    }

    private static boolean isUserUnlocked(Context context) {
        // Defaults to unlocked, so a missing UserManager or null context does not block access.
        boolean isUserUnlocked = true;
        if (context == null) {
            return true;
        }
        final UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager != null) {
            isUserUnlocked = userManager.isUserUnlocked();
        }
        LogUtil.logWithValue("isUserUnlocked = ", isUserUnlocked, TAG);
        return isUserUnlocked;

    }

    /**
     * Like every putter here, silently drops the value when no editor is available.
     */
    public static void putBoolean(Context context, String name, boolean value) {
        putBoolean(getEditor(context), name, value);
    }

    private static void putBoolean(Editor editor, String name, boolean value) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(name, value);
        // apply updates memory at once and writes to disk asynchronously, so write failures are
        // not reported here.
        editor.apply();
    }

    public static void putFloat(Context context, String name, float value) {
        putFloat(getEditor(context), name, value);
    }

    private static void putFloat(Editor editor, String name, float value) {
        if (editor == null) {
            return;
        }
        editor.putFloat(name, value);
        editor.apply();
    }

    public static void putInt(Context context, String name, int value) {
        putInt(getEditor(context), name, value);
    }

    private static void putInt(Editor editor, String name, int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(name, value);
        editor.apply();
    }

    public static void putLong(Context context, String name, long value) {
        putLong(getEditor(context), name, value);
    }

    private static void putLong(Editor editor, String name, long value) {
        if (editor == null) {
            return;
        }
        editor.putLong(name, value);
        editor.apply();
    }

    public static boolean putObject(Context context, String name, Object value) {
        return putObject(getEditor(context), name, value);
    }

    private static <T> boolean putObject(Editor editor, String name, T value) {
        // The value is encoded before the editor check; false means encoding gave null or no
        // editor was available, and true only that the write was queued with apply.
        String str = Base64Util.object2Base64Str(value);
        if (str == null || editor == null) {
            return false;
        }
        editor.putString(name, str);
        editor.apply();
        return true;
    }

    public static void putString(Context context, String name, String value) {
        putString(getEditor(context), name, value);
    }

    private static void putString(Editor editor, String name, String value) {
        if (editor == null) {
            return;
        }
        editor.putString(name, value);
        editor.apply();
    }

    public static void putStringSet(Context context, String name, Set<String> value) {
        putStringSet(getEditor(context), name, value);
    }

    private static void putStringSet(Editor editor, String name, Set<String> value) {
        if (editor == null) {
            return;
        }
        editor.putStringSet(name, value);
        editor.apply();
    }

    /**
     * Unlike the other writers this takes an Editor directly, so the caller supplies one, for
     * example from getSharedPreferences(context).edit(); clear removes every key in that file once
     * applied.
     */
    public static void clearAll(Editor editor) {
        if (editor == null) {
            return;
        }
        editor.clear();
        editor.apply();
    }

}
