/*
 * Answers storage queries for a Context: the external SD directory and state come from
 * OplusUsbEnvironment, the mount checks compare its reported state to "mounted", and the internal
 * directory and support checks read static path fields. Every method except the two mount checks
 * calls update first, which clears both path fields and fetches the StorageManager, so those reads
 * see what update leaves.
 */
package com.renlano.base.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.oplus.os.OplusUsbEnvironment;

import java.io.File;

public class OplusEnvironment {
    private static final String TAG = "OplusEnvironment";
    /**
     * Read once when the class loads, and returned by getInternalSdDirectory whenever
     * sInternalSdDir is null.
     */
    private static File sDefaultStorage = Environment.getExternalStorageDirectory();
    private static String sExternalSdDir;
    private static String sInternalSdDir;
    private static StorageManager sStorageManager;

    public static File getExternalSdDirectory(Context context) {
        update(context);
        return OplusUsbEnvironment.getExternalSdDirectory(context);
    }

    public static String getExternalSdState(Context context) {
        update(context);
        return OplusUsbEnvironment.getExternalSdState(context);
    }

    public static File getInternalSdDirectory(Context context) {
        update(context);
        // update has just set sInternalSdDir to null, so the null branch yields sDefaultStorage.
        return sInternalSdDir == null ? sDefaultStorage : new File(sInternalSdDir);
    }

    public static boolean isExternalSdMounted(Context context) {
        String externalSdState = OplusUsbEnvironment.getExternalSdState(context);
        // A null state returns false; otherwise only the exact string "mounted" counts as mounted.
        return externalSdState == null ? false : externalSdState.equals("mounted");
    }

    public static boolean isExternalSdSupported(Context context) {
        update(context);
        DebugUtil.i(TAG, "isExternalSdSupported sExternalSdDir is: " + sExternalSdDir);
        return sExternalSdDir != null;
    }

    public static boolean isInternalSdMounted(Context context) {
        String internalSdState = OplusUsbEnvironment.getInternalSdState(context);
        return internalSdState == null ? false : internalSdState.equals("mounted");
    }

    public static boolean isInternalSdSupported(Context context) {
        update(context);
        DebugUtil.i(TAG, "isInternalSdSupported sInternalSdDir is: " + sInternalSdDir);
        return sInternalSdDir != null;
    }

    private static void update(Context context) {
        sInternalSdDir = null;
        sExternalSdDir = null;
        // "storage" is the service name for StorageManager; the result is stored in a static field
        // shared by all callers.
        sStorageManager = (StorageManager) context.getSystemService("storage");
    }
}
