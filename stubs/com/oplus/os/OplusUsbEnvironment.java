// Stand-in for the vendor SDK's com.oplus.os.OplusUsbEnvironment (internal and SD card storage
// paths and states), answered from the platform's StorageManager and Environment.
package com.oplus.os;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

/**
 * Internal storage answers ignore the context and come from the platform's primary shared storage.
 * The SD card is the first removable volume StorageManager lists; with none, its paths are null
 * and its state is MEDIA_REMOVED.
 */
public class OplusUsbEnvironment {

    private static StorageVolume findVolume(Context context, boolean removable) {
        if (context == null) {
            return null;
        }
        StorageManager manager = context.getSystemService(StorageManager.class);
        if (manager == null) {
            return null;
        }
        for (StorageVolume volume : manager.getStorageVolumes()) {
            if (volume.isRemovable() == removable) {
                return volume;
            }
        }
        return null;
    }

    public static File getInternalSdDirectory(Context context) {
        return Environment.getExternalStorageDirectory();
    }

    public static String getInternalPath(Context context) {
        File dir = getInternalSdDirectory(context);
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static String getInternalSdState(Context context) {
        return Environment.getExternalStorageState();
    }

    public static File getExternalSdDirectory(Context context) {
        StorageVolume volume = findVolume(context, true);
        return volume == null ? null : volume.getDirectory();
    }

    public static String getExternalPath(Context context) {
        File dir = getExternalSdDirectory(context);
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static String getExternalSdState(Context context) {
        StorageVolume volume = findVolume(context, true);
        return volume == null ? Environment.MEDIA_REMOVED : volume.getState();
    }

    public static boolean isVolumeMounted(Context context, String path) {
        if (path == null) {
            return false;
        }
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path)));
    }
}
