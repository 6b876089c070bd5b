/*
 * Static pass-throughs to StorageCompat.getAdapter() for background-restriction, device-type,
 * user-handle and storage-volume queries. No method adds logic: each one fetches the adapter on
 * every call and returns its result unchanged, and any exception it throws reaches the caller.
 */
package com.renlano.base.utils

import android.content.Context
import android.os.RemoteException
import android.os.UserHandle
import java.io.File
import storage.StorageCompat

object AddonAdapterCompatUtil {
    @JvmStatic
    @Throws(RemoteException::class)
    fun addBackgroundRestrictedInfo(packageName: String, pkgList: List<String>) {
        StorageCompat.getAdapter().addBackgroundRestrictedInfo2(packageName, pkgList)
    }


    /**
     * Returns the adapter's getVirtualCommDeviceType value unchanged, despite the different
     * capitalisation of the name.
     */
    @JvmStatic
    fun getVirtualcommDeviceType(context: Context): Int {
        return StorageCompat.getAdapter().getVirtualCommDeviceType(context)
    }

    /**
     * Backed by the adapter's isMultiSystemUserHandle2 variant.
     */
    @JvmStatic
    fun isMultiSystemUserHandle(userHandle: UserHandle): Boolean {
        return StorageCompat.getAdapter().isMultiSystemUserHandle2(userHandle)
    }


    /**
     * The context may be null and is passed through as is, so null handling is left to the
     * adapter.
     */
    @JvmStatic
    fun isVolumeMounted(context: Context?, path: String): Boolean {
        return StorageCompat.getAdapter().isVolumeMounted(context, path)
    }

    /**
     * The nullable return types from here on pass the adapter's null results straight to callers.
     */
    @JvmStatic
    fun getExternalPath(context: Context?): String? {
        return StorageCompat.getAdapter().getExternalPath(context);
    }

    @JvmStatic
    fun getExternalSdDirectory(context: Context?): File? {
        return StorageCompat.getAdapter().getExternalSdDirectory(context);
    }

    @JvmStatic
    fun getExternalSdState(context: Context?): String? {
        return StorageCompat.getAdapter().getExternalSdState(context);
    }

    @JvmStatic
    fun getExternalStorageDirectory(): File? {
        return StorageCompat.getAdapter().getExternalStorageDirectory();
    }

    @JvmStatic
    fun getInternalPath(context: Context?): String? {
        return StorageCompat.getAdapter().getInternalPath(context);
    }

    @JvmStatic
    fun getInternalSdDirectory(context: Context?): File? {
        return StorageCompat.getAdapter().getInternalSdDirectory(context);
    }

    @JvmStatic
    fun getInternalSdState(context: Context?): String? {
        return StorageCompat.getAdapter().getInternalSdState(context);
    }

    /**
     * Wraps getOplusOsVersion, and the name's capitalisation differs from the adapter method.
     */
    @JvmStatic
    fun getOplusOSVERSION(): Int {
        return StorageCompat.getAdapter().getOplusOsVersion();
    }

    @JvmStatic
    fun isExternalSdMounted(context: Context?): Boolean {
        return StorageCompat.getAdapter().isExternalSdMounted(context);
    }

    @JvmStatic
    fun isInternalSdMounted(context: Context?): Boolean {
        return StorageCompat.getAdapter().isInternalSdMounted(context);
    }
}
