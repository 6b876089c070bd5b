package neutron

import android.content.pm.PackageManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

object NeutronSupport {
    private const val NEUTRON_SUPPORT_VERSION_CODE = 14001011L
    private const val NEUTRON_PACKAGE_NAME = "com.oplus.dmp"
    private val neutronVersion by lazy(NoteSupportCheck)

    /**
     * Not cached, so the package is queried on every call.
     */
    fun isSupported(): Boolean {
        return try {
            val context = BaseApplication.getAppContext()
            val p = context.packageManager.getPackageInfo(NEUTRON_PACKAGE_NAME, 0)
            DebugUtil.d(
                "ForNoteUtil",
                "currentVersionCode:" + p.longVersionCode + "  isSupportNeutronVersion:" + (p.longVersionCode >= NEUTRON_SUPPORT_VERSION_CODE)
            )
            // Version code 14001011 or higher counts as supported.
            p.longVersionCode >= NEUTRON_SUPPORT_VERSION_CODE
        } catch (e: PackageManager.NameNotFoundException){
            false
        }
    }
}
