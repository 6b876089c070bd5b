/*
 * Looks up the Android SystemProperties class by reflection once, when the companion loads; a
 * missing class is logged and leaves the reference null.
 */
package platform.sysprops

import app.logger.SdkLogger

class SystemPropertiesReader(){
    companion object {
        val instance: SystemPropertiesReader? = null
        var systemPropertiesClass: Class<*>? = null
        init {
            try {
                systemPropertiesClass = Class.forName("android.os.SystemProperties")
            } catch (e: ClassNotFoundException) {
                SdkLogger.logger?.error("SysteProperty", e.message ?: "findClass", e, arrayOf<Any>())
            }
        }
    }
}
