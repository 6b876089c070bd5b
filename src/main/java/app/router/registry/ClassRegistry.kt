package app.router.registry

import android.util.Log
import interceptor.ActionInterceptor

object ClassRegistry {

    /**
     * The component classes by the key they are registered under.
     */
    @JvmField
    val componentClasses = HashMap<String, Class<*>>()

    /**
     * The interceptors that every router call runs before its own.
     */
    @JvmField
    val globalInterceptors = ArrayList<ActionInterceptor>()

    @JvmStatic
    fun find(key: String?): Class<*>? = componentClasses[key]

    @JvmStatic
    fun findClass(key: String?): Class<*>? = find(key)

    @JvmStatic
    fun getComponentClass(key: String?): Class<*>? = find(key)

    @JvmStatic
    fun get(key: String?): Class<*>? = find(key)

    @JvmStatic
    fun getImplClass(key: String?): Class<*>? = find(key)

    @JvmStatic
    fun register(key: String, clazz: Class<*>) {
        // Registering an existing key silently replaces the earlier class; no locking.
        componentClasses[key] = clazz
    }

    /**
     * Registers the class of that name, loaded without initialising it; a class that is not there
     * leaves the key unregistered, so calls to it find no method.
     */
    @JvmStatic
    fun register(key: String, className: String) {
        try {
            register(key, Class.forName(className, false, ClassRegistry::class.java.classLoader))
        } catch (e: ClassNotFoundException) {
            Log.w("StitchManager", "no class $className for $key")
        }
    }

}
