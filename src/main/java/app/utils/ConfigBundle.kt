package app.utils

import android.os.Build

/**
 * The device facts the statistics code sends with its requests.
 */
object ConfigBundle {
    val device = Device

    object Device {
        /** The device's brand as the system reports it. */
        fun brand(): String = Build.BRAND ?: ""
    }
}
