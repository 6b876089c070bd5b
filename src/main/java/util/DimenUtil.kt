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

    @JvmStatic
    fun getSwitch(key: String): Boolean = isSupported(key)

    @JvmStatic
    fun hasAction(key: String): Boolean = isSupported(key)

    @JvmStatic
    fun hasComponent(key: String): Boolean = isSupported(key)

    @JvmStatic
    fun isActionEnabled(key: String): Boolean = isSupported(key)

    @JvmStatic
    fun isComponentSupported(key: String): Boolean = isSupported(key)

    @JvmStatic
    fun isFeatureEnabled(key: String): Boolean = isSupported(key)

    @JvmStatic
    fun isFeatureSupported(key: String): Boolean = isSupported(key)

    @JvmStatic
    fun isModuleAvailable(key: String): Boolean = isSupported(key)

    @JvmStatic
    fun isModuleEnabled(key: String): Boolean = isSupported(key)

    @JvmStatic
    fun isRegistered(key: String): Boolean = isSupported(key)

    @JvmStatic
    fun getFlag(key: String): Boolean = isSupported(key)
}
