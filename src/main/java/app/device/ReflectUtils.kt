package app.device

import android.util.Log
import app.mimelia.ConfigKey
import stitch.ActionAlias
import java.lang.reflect.Method

/**
 * Finds and invokes the method a router action names: the component's method whose @ConfigKey (or
 * else @ActionAlias) value is the action.
 */
object ReflectUtils {

    /**
     * Set once the modules have been registered in this process.
     */
    @JvmField
    var initialized = false

    @JvmStatic
    fun findMethod(clazz: Class<*>?, action: String?): Method? {
        if (clazz == null) return null
        try {
            val methods = clazz.declaredMethods
            for (method in methods) {
                if (action == method.getAnnotation(ConfigKey::class.java)?.value) {
                    return method
                }
            }
            for (method in methods) {
                if (action == method.getAnnotation(ActionAlias::class.java)?.value) {
                    return method
                }
            }
        } catch (e: Exception) {
            Log.e("StitchManager", "getMethodByAction", e)
        }
        return null
    }

    @JvmStatic
    fun findActionMethod(clazz: Class<*>?, action: String?): Method? = findMethod(clazz, action)

    @JvmStatic
    fun findMethodByAction(clazz: Class<*>?, action: String?): Method? = findMethod(clazz, action)

    @JvmStatic
    fun invokeMethod(method: Method, target: Any?, params: Array<out Any?>): Any? {
        return method.invoke(target, *params)
    }

    @JvmStatic
    fun invoke(method: Method, target: Any?, params: Array<out Any?>): Any? = invokeMethod(method, target, params)

    @JvmStatic
    fun invokeStitchMethod(method: Method, target: Any?, params: Array<out Any?>): Any? = invokeMethod(method, target, params)

    @JvmStatic
    fun invokeWithArgs(method: Method, target: Any?, params: Array<out Any?>): Any? = invokeMethod(method, target, params)

    /**
     * Calls a static method by its class and method names; null when it cannot be found or fails.
     */
    @JvmStatic
    fun invokeStaticMethod(className: String?, methodName: String?, parameterTypes: Array<Class<*>>?, args: Array<out Any?>?): Any? {
        return try {
            val method = Class.forName(className!!).getDeclaredMethod(methodName!!, *(parameterTypes ?: emptyArray()))
            method.isAccessible = true
            method.invoke(null, *(args ?: emptyArray()))
        } catch (e: Exception) {
            Log.e("ReflectUtils", "invokeStaticMethod $className.$methodName", e)
            null
        }
    }

    /**
     * Reads a system property through android.os.SystemProperties; [def] when it is unset or
     * cannot be read.
     */
    @JvmStatic
    fun getSystemProperty(key: String?, def: String?): String? {
        return try {
            Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java, String::class.java)
                .invoke(null, key, def) as String?
        } catch (e: Exception) {
            Log.e("ReflectUtils", "getSystemProperty $key", e)
            def
        }
    }
}
