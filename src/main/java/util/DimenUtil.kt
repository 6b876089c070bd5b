package util

import app.router.registry.ClassRegistry

/**
 * Whether a module is there: true when a class is registered with the router under its key.
 */
object DimenUtil {

    /** The hidden string as given: the source keeps these blank, and nothing decodes them. */
    @JvmStatic
    fun t(hidden: String): String = hidden

    @JvmStatic
    fun isSupported(key: String): Boolean = ClassRegistry.find(key) != null
}
