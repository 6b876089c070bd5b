/*
 * Looks up the platform SystemProperties class by reflection once, on first access to the object.
 * If the lookup fails, it reports the error and leaves the field null.
 */
package android.sysprop

import app.device.CloudHelper

object SystemProperties2 {

    var systemPropertiesClass: Class<*>? = null
        private set

    init {
        systemPropertiesClass = try {
            Class.forName("android.os.SystemProperties")
        } catch (e: ClassNotFoundException) {
            CloudHelper.configHolder?.error(
                "SysteProperty",
                e.message ?: "findClassError",
                e,
                arrayOf<Any>()
            )
            null
        }
    }

}
