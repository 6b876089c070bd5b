/*
 * Routes storage queries to one of two platform USB environment classes, choosing between them on
 * every call through PlatformCompat.isNewPlatform(). Each method passes its arguments straight
 * through and returns the chosen implementation's result unchanged. mountState holds a
 * mounted-state string set once at class load.
 */
package storage2;

import android.content.Context;
import android.os.Environment;

import com.oplus.os.OplusUsbEnvironment;
import com.oppo.os.OppoUsbEnvironment;

import java.io.File;

import compat.PlatformCompat;

public final class StorageHelper {
    /**
     * Public and not final, so its value after class load depends on any code that reassigns it.
     */
    public static String mountState;

    static {
        // both platforms use the same mounted state value
        if (PlatformCompat.isNewPlatform()) {
            mountState = "mounted";
        } else {
            mountState = "mounted";
        }
    }

    public static String getInternalPath(Context context) {
        // Because the platform check runs inside each method, every call follows the current
        // answer of isNewPlatform rather than one cached at load.
        return PlatformCompat.isNewPlatform() ? OplusUsbEnvironment.getInternalPath(context) : OppoUsbEnvironment.getInternalPath(context);
    }

    public static String getExternalPath(Context context) {
        return PlatformCompat.isNewPlatform() ? OplusUsbEnvironment.getExternalPath(context) : OppoUsbEnvironment.getExternalPath(context);
    }

    public static String getInternalSdState(Context context) {
        return PlatformCompat.isNewPlatform() ? OplusUsbEnvironment.getInternalSdState(context) : OppoUsbEnvironment.getInternalSdState(context);
    }

    public static String getExternalSdState(Context context) {
        return PlatformCompat.isNewPlatform() ? OplusUsbEnvironment.getExternalSdState(context) : OppoUsbEnvironment.getExternalSdState(context);
    }

    /**
     * storageState is passed through unchanged, so the values it accepts are decided by the
     * platform class that is called.
     */
    public static boolean isVolumeMounted(Context context, String storageState) {
        return PlatformCompat.isNewPlatform() ? OplusUsbEnvironment.isVolumeMounted(context, storageState) : OppoUsbEnvironment.isVolumeMounted(context, storageState);
    }

    public static File getInternalSdDirectory(Context context) {
        return PlatformCompat.isNewPlatform() ? OplusUsbEnvironment.getInternalSdDirectory(context) : OppoUsbEnvironment.getInternalSdDirectory(context);
    }

    public static File getExternalSdDirectory(Context context) {
        return PlatformCompat.isNewPlatform() ? OplusUsbEnvironment.getExternalSdDirectory(context) : OppoUsbEnvironment.getExternalSdDirectory(context);
    }

    /**
     * The only method that takes no Context. On the new platform it uses Android's Environment
     * directly instead of a USB environment class.
     */
    public static File getExternalStorageDirectory() {
        return PlatformCompat.isNewPlatform() ? Environment.getExternalStorageDirectory() : OppoUsbEnvironment.getExternalStorageDirectory();
    }
}
