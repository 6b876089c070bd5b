/*
 * Chooses, once per process, which StorageAdapter serves volume state, paths and Oplus system
 * calls: OplusStorageAdapter above Android Q, AndroidQStorageAdapter otherwise. Callers go through
 * getAdapter, and the lazy value is computed on the first call.
 */
package storage

import android.content.Context
import android.os.RemoteException
import android.os.UserHandle
import java.io.File

object StorageCompat {
    // Oplus addon APIs are only used above Android Q
    private val adapter = lazy { if (RecordStorageUtil.isSdkAbove29()) OplusStorageAdapter else AndroidQStorageAdapter }

    fun getAdapter(): StorageAdapter {
        return adapter.value
    }

    interface StorageAdapter {
        fun isExternalSdMounted(context: Context?): Boolean
        fun isInternalSdMounted(context: Context?): Boolean
        fun getExternalSdState(context: Context?): String?
        fun isVolumeMounted(context: Context?, path: String): Boolean
        /**
         * The Q adapter returns -1 here, so callers get no device type on that path.
         */
        fun getVirtualCommDeviceType(context: Context): Int
        fun getInternalSdState(context: Context?): String?
        fun getExternalStorageDirectory(): File?
        fun getInternalPath(context: Context?): String?
        fun getExternalSdDirectory(context: Context?): File?
        fun getInternalSdDirectory(context: Context?): File?
        fun getOplusOsVersion(): Int
        fun isMultiSystemUserHandle2(userHandler: UserHandle): Boolean
        /**
         * The only method that declares RemoteException. The Q adapter lets it propagate from
         * BackgroundRestrictor.
         */
        @Throws(RemoteException::class)
        fun addBackgroundRestrictedInfo2(packageName: String, pkgList: List<String>)
        fun getExternalPath(context: Context?): String?
    }
}
