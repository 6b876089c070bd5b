/*
 * Forwards calls to the "Recorder" module by naming its module and action instead of linking to
 * it. Each public method returns null or false at once when the module is disabled. Otherwise it
 * builds an ActionRequest from the action name and any arguments and passes it to execute. execute
 * first offers the request to interceptors and, if none takes it, finds and invokes the named
 * method by reflection. The result comes back in an ObjectRef, so a failure at any step shows up
 * as null.
 */
package recorder2

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import util.LogUtil
import util.StringBuilders
import interceptor.ActionInterceptor
import logging.Logger2
import ref.ObjectRef
import reflect.ReflectUtil
import request.ActionRequest
import util.DimenUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object RecorderRouter {
    /**
     * Computed once, on the first read of isRecorderEnabled, and reused after that.
     */
    private val enabled by lazy { DimenUtil.isSupported("Recorder") }

    @JvmStatic
    fun createRecorderIntent(
        context: Context,
        isVideo: Boolean
    ): Intent? {
        return if (isRecorderEnabled) {
            val descriptor = ActionRequest.ActionDescriptor("Recorder", "createRecorderIntent")
            val request = StringBuilders.buildRequest(
                descriptor,
                arrayOf<Any>(context, isVideo),
                descriptor
            )
            execute<Intent>(request)
        } else null
    }

    @JvmStatic
    fun getRecorderActivityClass(): Class<out Activity>? {
        return if (isRecorderEnabled) {
            val request = ActionRequest(
                ActionRequest.ActionDescriptor("Recorder", "getRecorderActivityClass")
            )
            execute<Class<*>>(request) as Class<out Activity>?
        } else null
    }

    @JvmStatic
    fun isRecorderActivity(context: Context?): Boolean {
        return if (context != null && isRecorderEnabled) {
            val descriptor = ActionRequest.ActionDescriptor("Recorder", "isRecorderActivity")
            val request = StringBuilders.buildRequest(
                descriptor,
                arrayOf<Any>(context),
                descriptor
            )
            // A null result, from an interceptor that set no value, a missing method or instance,
            // or a failed call, reads as false.
            execute<Boolean>(request) ?: false
        } else false
    }

    /**
     * Passes [request] to its interceptors; if none handles it, invokes the target method
     * reflectively and keeps the returned value only when it is a [T].
     */
    private inline fun <reified T> execute(request: ActionRequest): T? {
        val targetClass = ClassRegistry.findClass(request.moduleName)
        val result = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        // Interceptors are tried in the iterator's order; the first that returns true stops the
        // chain, and the reflective call is skipped.
        val iterator = LogUtil.concatIterator(request.interceptors, interceptors, request.interceptors)
        var intercepted = false
        while (iterator.hasNext()) {
            if (iterator.next().intercept(request, result)) {
                intercepted = true
                break
            }
        }
        if (!intercepted) {
            val method = ReflectUtil.findMethod(targetClass, request.action)
            if (method == null) {
                LogUtil.logConcat("actionMethod is null ", request.moduleName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(method.modifiers)
                // A static method is invoked with a null receiver; otherwise the module's
                // registered instance is needed, and without one only a warning is logged.
                val instance = if (isStatic) null else ComponentInstances.getInstance(request.moduleName, targetClass)
                if (!isStatic && instance == null) {
                    Logger2.warnNoInstance()
                } else {
                    try {
                        val args = request.args
                        // With null args the method is invoked with no arguments.
                        val value = if (args != null) {
                            ReflectUtil.invokeMethod(method, instance, args)
                        } else {
                            method.invoke(instance)
                        }
                        // A value that is not a T is dropped; for example, a String from
                        // isRecorderActivity leaves the result null, so the caller gets false.
                        if (value is T) {
                            result.value = value
                        }
                    } catch (e: IllegalAccessException) {
                        // Each failure is logged and swallowed, and execute still returns whatever
                        // result holds.
                        Logger2.logError("StitchManager", "execute", e)
                    } catch (e: InvocationTargetException) {
                        Logger2.logError("StitchManager", "execute", e)
                    } catch (e: Exception) {
                        Logger2.logError("StitchManager", "execute", e)
                    }
                }
            }
        }
        // Because T is reified, this cast is checked at runtime, including for a value set by an
        // interceptor.
        return result.value as T?
    }

    val isRecorderEnabled: Boolean
        get() = enabled
}
