package device

import android.content.ContentResolver
import android.content.Context
import app.buildinfo.SystemPropertyReader
import device.stdid.DefaultStdIdProvider
import device.stdid.DeviceStdId
import ra.RegionKeys
import java.util.Locale

/**
 * The tracking SDK's view of the device: its app context, the store of the device's standard ids
 * and the user's region.
 */
object DeviceInfo {
    fun appContext(): Context = DeviceStdId.context

    fun getResolver(): ContentResolver = appContext().contentResolver

    /** Whether this process keeps the SDK's settings itself (the main process does). */
    val useRegistry: Boolean get() = DeviceStdId.isEnabled

    private val stdIds by lazy { DefaultStdIdProvider(appContext()) }

    fun store(): DefaultStdIdProvider = stdIds

    /** The region the user set, else the one of the system's locale, upper case. */
    fun region(): String =
        SystemPropertyReader.get(RegionKeys.userRegionCode).ifEmpty { Locale.getDefault().country }.uppercase(Locale.ROOT)
}
