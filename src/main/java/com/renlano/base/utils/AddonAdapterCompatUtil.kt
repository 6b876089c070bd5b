package com.renlano.base.utils

import android.content.Context
import android.os.RemoteException
import android.os.UserHandle
import java.io.File
import storage.StorageCompat

/**
 * Every method forwards to StorageCompat.adapter unchanged, so return values, nulls and exceptions
 * come straight from the adapter.
 */
object AddonAdapterCompatUtil {
    @JvmStatic
    @Throws(RemoteException::class)
    fun addBackgroundRestrictedInfo(packageName: String, pkgList: List<String>) {
        StorageCompat.adapter.addBackgroundRestrictedInfo(packageName, pkgList)
    }


    @JvmStatic
    fun getVirtualcommDeviceType(context: Context): Int {
        return StorageCompat.adapter.getVirtualcommDeviceType(context)
    }

    @JvmStatic
    fun isMultiSystemUserHandle(userHandle: UserHandle): Boolean {
        return StorageCompat.adapter.isMultiSystemUserHandle(userHandle)
    }


    /**
     * A null context is passed on as is. How the adapter treats it decides the result.
     */
    @JvmStatic
    fun isVolumeMounted(context: Context?, path: String): Boolean {
        return StorageCompat.adapter.isVolumeMounted(context, path)
    }

    @JvmStatic
    fun getExternalPath(context: Context?): String {
        return StorageCompat.adapter.getExternalPath(context);
    }

    @JvmStatic
    fun getExternalSdDirectory(context: Context?): File {
        return StorageCompat.adapter.getExternalSdDirectory(context);
    }

    @JvmStatic
    fun getExternalSdState(context: Context?): String {
        return StorageCompat.adapter.getExternalSdState(context);
    }

    @JvmStatic
    fun getExternalStorageDirectory(): File {
        return StorageCompat.adapter.getExternalStorageDirectory();
    }

    @JvmStatic
    fun getInternalPath(context: Context?): String {
        return StorageCompat.adapter.getInternalPath(context);
    }

    @JvmStatic
    fun getInternalSdDirectory(context: Context?): File {
        return StorageCompat.adapter.getInternalSdDirectory(context);
    }

    @JvmStatic
    fun getInternalSdState(context: Context?): String {
        return StorageCompat.adapter.getInternalSdState(context);
    }

    /**
     * Reads the adapter's oplusOSVERSION property. It takes no context, unlike the storage
     * queries.
     */
    @JvmStatic
    fun getOplusOSVERSION(): Int {
        return StorageCompat.adapter.oplusOSVERSION;
    }

    @JvmStatic
    fun isExternalSdMounted(context: Context?): Boolean {
        return StorageCompat.adapter.isExternalSdMounted(context);
    }

    @JvmStatic
    fun isInternalSdMounted(context: Context?): Boolean {
        return StorageCompat.adapter.isInternalSdMounted(context);
    }
}
