/*
 * Gives Java callers static entry points that each forward in one line to ReflectUtils. findMethod
 * and findActionMethod run the same lookup, and invokeMethod, invoke and invokeWithArgs make the
 * same call. Missing methods, null targets and thrown exceptions are therefore handled exactly as
 * ReflectUtils handles them. invokeStaticMethod and getSystemProperty pass their arguments through
 * unchanged.
 */
package reflect

import app.device.ReflectUtils
import java.lang.reflect.Method

/**
 * The router's reflection calls under the names some callers use; the work is done by
 * [ReflectUtils].
 */
object ReflectHelper {

    /**
     * JvmStatic lets Java call these without INSTANCE.
     */
    @JvmStatic
    fun findMethod(clazz: Class<*>?, action: String?): Method? = ReflectUtils.findMethod(clazz, action)

    @JvmStatic
    fun findActionMethod(clazz: Class<*>?, action: String?): Method? = ReflectUtils.findMethod(clazz, action)

    @JvmStatic
    fun invokeMethod(method: Method, target: Any?, params: Array<out Any?>): Any? = ReflectUtils.invokeMethod(method, target, params)

    @JvmStatic
    fun invoke(method: Method, target: Any?, params: Array<out Any?>): Any? = ReflectUtils.invokeMethod(method, target, params)

    @JvmStatic
    fun invokeWithArgs(method: Method, target: Any?, params: Array<out Any?>): Any? = ReflectUtils.invokeMethod(method, target, params)

    @JvmStatic
    fun invokeStaticMethod(className: String?, methodName: String?, parameterTypes: Array<Class<*>>?, args: Array<out Any?>?): Any? =
        ReflectUtils.invokeStaticMethod(className, methodName, parameterTypes, args)

    @JvmStatic
    fun getSystemProperty(key: String?, def: String?): String? = ReflectUtils.getSystemProperty(key, def)
}
