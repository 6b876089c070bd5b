package reflect

import app.device.ReflectUtils
import java.lang.reflect.Method

/**
 * The router's reflection calls under the names some callers use; the work is done by
 * [ReflectUtils].
 */
object ReflectUtil {

    @JvmStatic
    fun findMethod(clazz: Class<*>?, action: String?): Method? = ReflectUtils.findMethod(clazz, action)

    @JvmStatic
    fun invokeMethod(method: Method, target: Any?, params: Array<out Any?>): Any? = ReflectUtils.invokeMethod(method, target, params)

    @JvmStatic
    fun invoke(method: Method, target: Any?, params: Array<out Any?>): Any? = ReflectUtils.invokeMethod(method, target, params)
}
