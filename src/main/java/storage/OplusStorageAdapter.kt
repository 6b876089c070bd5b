/*
 * Implements StorageCompat.StorageAdapter on top of the Oplus addon classes. OplusUsbEnvironment
 * supplies volume states and paths, and OplusMultiUserManager, OplusActivityManager,
 * OplusTelephonyManager and OplusBuild supply the rest. Only getExternalStorageDirectory comes
 * from the platform Environment. StorageCompat selects this object when the SDK is above Q. It
 * keeps no state, and each call goes straight to the addon API.
 */
package storage

import android.app.OplusActivityManager
import android.content.Context
import android.os.Environment
import android.os.UserHandle
import android.telephony.OplusTelephonyManager
import com.oplus.multiuser.OplusMultiUserManager
import com.oplus.os.OplusBuild
import com.oplus.os.OplusUsbEnvironment
import java.io.File

/**
 * Covers the deprecated Environment.getExternalStorageDirectory call below.
 */
@Suppress("DEPRECATION")
object OplusStorageAdapter : StorageCompat.StorageAdapter {

    /**
     * Compares against the literal "mounted", the value of Environment.MEDIA_MOUNTED, so a null
     * state gives false.
     */
    override fun isExternalSdMounted(context: Context?): Boolean {
        return "mounted" == OplusUsbEnvironment.getExternalSdState(context)
    }

    override fun isInternalSdMounted(context: Context?): Boolean {
        return "mounted" == OplusUsbEnvironment.getInternalSdState(context)
    }

    override fun isMultiSystemUserHandle2(userHandler: UserHandle): Boolean {
        return OplusMultiUserManager.getInstance()
            .isMultiSystemUserHandle(userHandler)
    }

    /**
     * A new OplusActivityManager is built on each call, and this override declares no
     * RemoteException.
     */
    override fun addBackgroundRestrictedInfo2(packageName: String, pkgList: List<String>) {
        OplusActivityManager().addBackgroundRestrictedInfo(packageName, pkgList)
    }

    override fun getExternalSdState(context: Context?): String? {
        return OplusUsbEnvironment.getExternalSdState(context)
    }

    override fun isVolumeMounted(context: Context?, path: String): Boolean {
        return OplusUsbEnvironment.isVolumeMounted(context, path)
    }

    /**
     * Reads the device type from telephony, whereas the Q adapter always returns -1.
     */
    override fun getVirtualCommDeviceType(context: Context): Int {
        return OplusTelephonyManager.getInstance(context).getVirtualcommDeviceType()
    }

    override fun getInternalSdState(context: Context?): String? {
        return OplusUsbEnvironment.getInternalSdState(context)
    }

    override fun getExternalStorageDirectory(): File? {
        return Environment.getExternalStorageDirectory()
    }

    override fun getInternalPath(context: Context?): String? {
        return OplusUsbEnvironment.getInternalPath(context)
    }

    override fun getExternalSdDirectory(context: Context?): File? {
        return OplusUsbEnvironment.getExternalSdDirectory(context)
    }

    override fun getInternalSdDirectory(context: Context?): File? {
        return OplusUsbEnvironment.getInternalSdDirectory(context)
    }

    override fun getOplusOsVersion(): Int {
        return OplusBuild.getOplusOSVERSION()
    }

    override fun getExternalPath(context: Context?): String? {
        return OplusUsbEnvironment.getExternalPath(context)
    }
}
