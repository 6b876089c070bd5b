package reflection

import app.device.ReflectUtils
import java.lang.reflect.Method

/**
 * The component method a router action names (see [ReflectUtils.findMethod]).
 */
fun Class<*>?.findMethodByAction(action: String?): Method? = ReflectUtils.findMethod(this, action)

/**
 * Invokes a router method with the request's arguments.
 */
fun Method.invokeStitchMethod(target: Any?, params: Array<out Any?>): Any? = ReflectUtils.invokeMethod(this, target, params)
