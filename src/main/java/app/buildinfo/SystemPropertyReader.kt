package app.buildinfo

import app.logger.SdkLogger
import platform.sysprops.SystemPropertiesReader

/**
 * Reads a system property through the hidden SystemProperties class; "" when the class or the
 * property cannot be read.
 */
object SystemPropertyReader {
    fun get(key: String): String {
        val clazz = SystemPropertiesReader.systemPropertiesClass ?: return ""
        return try {
            clazz.getMethod("get", String::class.java).invoke(null, key) as? String ?: ""
        } catch (e: Throwable) {
            SdkLogger.logger?.error("SysteProperty", "SystemProperties_get", e)
            ""
        }
    }
}
