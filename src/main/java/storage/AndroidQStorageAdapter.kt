/*
 * Implements StorageCompat.StorageAdapter by passing each call to StorageHelper,
 * MultiUserRepository or a new BackgroundRestrictor. StorageCompat selects this object when the
 * SDK is Q or lower, because isSdkAbove29 is false there. The two mount checks compare the
 * helper's state string with StorageHelper.mountState, so they match getExternalSdState and
 * getInternalSdState. getVirtualCommDeviceType has no backing call here: it logs an error and
 * returns -1. The object keeps no state, so calls need no order.
 */
package storage

import android.content.Context
import android.os.RemoteException
import android.os.UserHandle
import background.BackgroundRestrictor
import com.color.os.ColorBuild
import com.oplus.os.OplusBuild
import logging.AppLog
import multiuser.MultiUserRepository
import osutil.OsCheck
import storage2.StorageHelper
import java.io.File

@Suppress("DEPRECATION")
object AndroidQStorageAdapter : StorageCompat.StorageAdapter {
    override fun isExternalSdMounted(context: Context?): Boolean {
        return StorageHelper.getExternalSdState(context) == StorageHelper.mountState
    }

    override fun isInternalSdMounted(context: Context?): Boolean {
        return StorageHelper.getInternalSdState(context) == StorageHelper.mountState
    }

    override fun isMultiSystemUserHandle2(userHandler: UserHandle): Boolean {
        return MultiUserRepository.instance.isMultiSystemUserHandle(userHandler)
    }

    /**
     * Each call builds a fresh BackgroundRestrictor. A RemoteException from it is not caught here
     * and reaches the caller, as the interface declares.
     */
    @Throws(RemoteException::class)
    override fun addBackgroundRestrictedInfo2(packageName: String, pkgList: List<String>) {
        BackgroundRestrictor().addBackgroundRestrictedInfo(packageName, pkgList)
    }

    override fun getExternalSdState(context: Context?): String? {
        return StorageHelper.getExternalSdState(context)
    }

    override fun isVolumeMounted(context: Context?, path: String): Boolean {
        return StorageHelper.isVolumeMounted(context, path)
    }

    /**
     * -1 tells callers that no device type is available, and the error is logged again on every
     * call.
     */
    override fun getVirtualCommDeviceType(context: Context): Int {
        AppLog.error("AddonAdapterCompatQ", "getVirtualcommDeviceType fail by android Q", false)
        return -1
    }

    override fun getInternalSdState(context: Context?): String? {
        return StorageHelper.getInternalSdState(context)
    }

    override fun getExternalStorageDirectory(): File? {
        return StorageHelper.getExternalStorageDirectory()
    }

    override fun getInternalPath(context: Context?): String? {
        return StorageHelper.getInternalPath(context)
    }

    override fun getExternalSdDirectory(context: Context?): File? {
        return StorageHelper.getExternalSdDirectory(context)
    }

    override fun getInternalSdDirectory(context: Context?): File? {
        return StorageHelper.getInternalSdDirectory(context)
    }

    /**
     * OsCheck.isOplus() is checked on every call and nothing is cached.
     */
    override fun getOplusOsVersion(): Int {
        // The OS version as ShareWithTxtUtils.getOsVersion reads it, OplusBuild or the older ColorBuild.
        return if (OsCheck.isOplus()) OplusBuild.getOplusOSVERSION() else ColorBuild.getColorOSVERSION()
    }

    override fun getExternalPath(context: Context?): String? {
        return StorageHelper.getExternalPath(context)
    }
}
