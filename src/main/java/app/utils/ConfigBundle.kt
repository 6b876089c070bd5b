package app.utils

import android.content.Context
import android.os.Build
import app.buildinfo.SystemPropertyReader
import app.device.CloudHelper
import com.renlano.base.utils.AppUtil
import device.DeviceInfo
import ra.RegionKeys
import java.util.Locale
import java.util.UUID

/**
 * The device facts the statistics code sends with its requests.
 */
object ConfigBundle {
    val device = Device

    object Device {
        /** The device's brand as the system reports it. */
        fun brand(): String = Build.BRAND ?: ""
    }

    /** The device's global id as the id service gives it ("" until it answers). */
    val clientId: String? get() = CloudHelper.getGuid(DeviceInfo.appContext())

    /** The open user id and device id of the last id lookup (DeviceInfo.store().buildStdId()). */
    fun ouid(): String = DeviceInfo.store().getCachedStdId()?.ouid ?: ""

    fun duid(): String = DeviceInfo.store().getCachedStdId()?.duid ?: ""

    val model: String get() = Build.MODEL ?: ""

    val platform: String get() = SystemPropertyReader.get("ro.board.platform")

    /** The vendor OS version ("" on plain Android). */
    fun osVersion(): String = CloudHelper.getOplusSystemProperty() ?: ""

    val romVersion: String get() = Build.DISPLAY ?: ""

    val androidVersion: String get() = Build.VERSION.RELEASE ?: ""

    /** The system's own region mark ("" when it sets none). */
    val regionMark: String get() = SystemPropertyReader.get("persist.sys.oem.region")

    val multiUserId: Int get() = CloudHelper.getUserId()

    /** One random id for this installation, kept in the app's settings. */
    val appUuid: String by lazy {
        val prefs = DeviceInfo.appContext().getSharedPreferences("track_app_info", Context.MODE_PRIVATE)
        prefs.getString("app_uuid", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("app_uuid", it).apply() }
    }

    val appVersion: String get() = AppUtil.getAppVersion()

    /** The region the statistics SDK reports in, upper case ("" when the system sets none). */
    val regionCode: String get() = SystemPropertyReader.get(RegionKeys.trackRegionCode).uppercase(Locale.ROOT)

    val appVersionCode: Int get() = app.buildinfo.DeviceInfo(DeviceInfo.appContext()).versionCode

    val appName: String get() = AppUtil.getAppName()
}
