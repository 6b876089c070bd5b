/*
 * Routes named actions to registered components by reflection. Each path resolves the component
 * class from ClassRegistry and gives interceptors the first chance to answer. It then looks up the
 * action method by name and takes an instance from ComponentInstances only for non-static methods.
 * It invokes the method with the request's params and keeps the outcome in an ObjectRef. execute
 * returns that outcome, dispatchAction runs the MiniRecorder continue action for its side effects,
 * and hasMiniRecorderAction returns its Boolean answer. Both MiniRecorder paths and startSellMode
 * first check a feature flag read once through DimenUtil.isSupported.
 */
package stitch

import request.ActionRequest
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import util.StringBuilders as RouterSupport
import util.LogUtil as RouterUtil
import ref.ObjectRef
import interceptor.ActionInterceptor
import logging.Logger2
import reflect.ReflectUtil
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import app.device.ReflectUtils
import util.DimenUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.ArrayList

object StitchManager {
    /**
     * Evaluated on the first isMiniRecorderEnabled call and cached afterwards.
     */
    private val miniRecorderEnabled = lazy {
        DimenUtil.isSupported("MiniRecorder")
    }

    fun isMiniRecorderEnabled() = miniRecorderEnabled.value

    /**
     * Calls [actionName] of the component registered under [componentName] with [args] and
     * returns what it returned; null when the call is intercepted without a result, the method or
     * instance is missing, or the call throws.
     */
    @JvmStatic
    fun <T> execute(componentName: String, actionName: String, vararg args: Any?): T? =
        execute(ActionRequest.build(ActionRequest.Builder(componentName, actionName), args))

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> execute(request: ActionRequest): T? {
        val componentClass = ClassRegistry.findClass(request.componentName)
        val result = ObjectRef<Any?>()
        // This is a new list, so appending the request's interceptors leaves the global list
        // unchanged. The global interceptors run first, then the request's own.
        val interceptors = ArrayList<ActionInterceptor>(ClassRegistry.globalInterceptors)
        interceptors.addAll(request.interceptors)
        for (interceptor in interceptors) {
            // The first interceptor that returns true ends the call with whatever it put in
            // result. Later interceptors and the method are skipped.
            if (interceptor.intercept(request, result)) {
                return result.element as T?
            }
        }
        val method = ReflectUtils.findMethod(componentClass, request.actionName)
        if (method == null) {
            Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return null
        }
        var instance: Any? = null
        // A static method is invoked with a null receiver, so it needs no component instance. For
        // any other method, a missing instance ends the call with null.
        if ((method.modifiers and Modifier.STATIC) == 0) {
            instance = ComponentInstances.getInstance(request.componentName, componentClass)
            if (instance == null) {
                Logger2.warnInstanceNull()
                return null
            }
        }
        try {
            val params = request.params
            // When params are present, ReflectUtils.invokeMethod passes them to the method; when
            // params is null, the method is called with no arguments.
            result.element = if (params != null) {
                ReflectUtils.invokeMethod(method, instance, params)
            } else {
                method.invoke(instance)
            }
        } catch (e: Exception) {
            Logger2.error("StitchManager", "execute", e)
        }
        // The cast is unchecked: T is erased, so a value of the wrong type is not caught here but
        // fails where the caller uses it.
        return result.element as T?
    }

    @JvmStatic
    fun dispatchAction(context: AppCompatActivity, intent: Intent, callback: (AlertDialog) -> Unit) {
        // With the MiniRecorder feature off, nothing is dispatched and the callback is never
        // passed on.
        if (!isMiniRecorderEnabled()) {
            return
        }
        val descriptor = ActionRequest.ActionDescriptor("MiniRecorder", "checkContinueAction")
        // The activity, the intent and the callback become the action's arguments, in that order.
        val request = RouterSupport.buildRequest(descriptor, arrayOf(context, intent, callback), descriptor)
        val componentClass = ClassRegistry.findClass(request.componentName)
        val result = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        // Only the default interceptors and the request's own are consulted here; unlike execute,
        // ClassRegistry.globalInterceptors is not added.
        RouterSupport.addDefaultInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = RouterUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors)
        while (iterator.hasNext()) {
            // an interceptor that handles the request ends the dispatch
            if (iterator.next().intercept(request, result)) {
                return
            }
        }
        val method = ReflectUtil.findMethod(componentClass, request.actionName)
        if (method == null) {
            RouterUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        // Same static check as in execute: a static action needs no instance.
        val isStatic = (method.modifiers and Modifier.STATIC) != 0
        var instance: Any? = null
        if (!isStatic) {
            instance = ComponentInstances.getInstance(request.componentName, componentClass)
            if (instance == null) {
                Logger2.warnInstanceNull()
                return
            }
        }
        try {
            val params = request.params
            val returned = if (params != null) {
                ReflectUtil.invokeMethod(method, instance, params)
            } else {
                method.invoke(instance)
            }
            // Only a Boolean return is stored in result; other values are dropped, and this method
            // returns nothing to its caller.
            if (returned is Boolean) {
                result.value = returned
            }
        } catch (e: IllegalAccessException) {
            Logger2.error("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            Logger2.error("StitchManager", "execute", e)
        } catch (e: Exception) {
            Logger2.error("StitchManager", "execute", e)
        }
    }

    @JvmStatic
    fun hasMiniRecorderAction(context: Context): Boolean {
        // With the feature off, the answer is false without consulting the component.
        if (!isMiniRecorderEnabled()) {
            return false
        }
        val descriptor = ActionRequest.ActionDescriptor("MiniRecorder", "isMiniRecorderActivity")
        val request = RouterSupport.buildRequest(descriptor, arrayOf(context), descriptor)
        val componentClass = ClassRegistry.findClass(request.componentName)
        val result = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        RouterSupport.addDefaultInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = RouterUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors)
        // A flag is used instead of an early return, so an intercepted request still reaches the
        // final return and yields whatever Boolean the interceptor stored.
        var intercepted = false
        while (iterator.hasNext()) {
            if (iterator.next().intercept(request, result)) {
                intercepted = true
                break
            }
        }
        if (!intercepted) {
            val method = ReflectUtil.findMethod(componentClass, request.actionName)
            if (method == null) {
                RouterUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            } else {
                val isStatic = (method.modifiers and Modifier.STATIC) != 0
                // The instance is null for a static method; otherwise it comes from
                // ComponentInstances.
                val instance = if (isStatic) null else ComponentInstances.getInstance(request.componentName, componentClass)
                if (!isStatic && instance == null) {
                    Logger2.warnInstanceNull()
                } else {
                    try {
                        val params = request.params
                        val returned = if (params != null) {
                            ReflectUtil.invokeMethod(method, instance, params)
                        } else {
                            method.invoke(instance)
                        }
                        // As in dispatchAction, only a Boolean result replaces the stored value.
                        if (returned is Boolean) {
                            result.value = returned
                        }
                    } catch (e: IllegalAccessException) {
                        Logger2.error("StitchManager", "execute", e)
                    } catch (e: InvocationTargetException) {
                        Logger2.error("StitchManager", "execute", e)
                    } catch (e: Exception) {
                        Logger2.error("StitchManager", "execute", e)
                    }
                }
            }
        }
        // A Boolean stored by an interceptor or by the action is returned as is; a null value maps
        // to false.
        return result.value as Boolean? ?: false
    }

    /**
     * Public, computed on first access through DimenUtil.isSupported, then cached.
     */
    val sellModeEnabled: Boolean by lazy {
        DimenUtil.isSupported("SellMode")
    }

    /**
     * Starts the sell-mode service through its registered action; does nothing when the feature is
     * off. Failures are logged by execute, and none is rethrown.
     */
    @JvmStatic
    fun startSellMode(context: Context) {
        if (sellModeEnabled) {
            // context is the only argument, and the returned value is ignored.
            execute<Any>("SellMode", "checkAndStartSellModeService", context)
        }
    }
}
