/*
 * Calls an optional summary component by reflective action dispatch and does nothing when the
 * cached support check fails. Each method builds an ActionRequest from a component and action
 * name, resolves the component class, and offers the request to the default interceptors, then to
 * the request's own; the first one that returns true ends the call. Otherwise it finds the action
 * method by name, gets a component instance unless the method is static, invokes it with the
 * request params, and logs any thrown exception instead of passing it on. Only
 * querySupportRecordSummary returns a value, and updateSummarySupport delegates to
 * StitchManager.execute.
 */
package app.stitch

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import interceptor.ActionInterceptor
import logging.Logger2
import reflect.ReflectUtil
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import request.ActionRequest
import ref.ObjectRef
import util.DimenUtil
import com.renlano.modulerouter.summary.ISummaryCallback
import util.StringBuilders as StitchHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object SummaryBridge {

    /**
     * The support check runs once, on the first read of isEnabled, and the answer is kept for the
     * life of the process; the default lazy mode makes that first evaluation synchronized.
     */
    private val supportedLazy = lazy { DimenUtil.isSupported("SummaryAction") }

    val isEnabled: Boolean get() = supportedLazy.value

    /**
     * Returns a MutableLiveData only if the component method returned one. It returns null when disabled, when
     * no method or instance is found, or when the call throws.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun querySupportRecordSummary(): MutableLiveData<Boolean>? {
        if (isEnabled) {
            // No params are set for this action, so whether the call below gets arguments depends
            // only on what ActionRequest reports as params.
            val builder = ActionRequest.Builder("SummaryAction", "getSupportRecordSummaryValue")
            val request = ActionRequest(builder)
            val componentClass = ClassRegistry.findClass(request.componentName)
            // Holder shared with the interceptors. When one of them handles the request, whatever
            // it stored here is what this method returns.
            val result = ObjectRef<Any?>()
            val interceptors = ArrayList<ActionInterceptor>()
            // Default interceptors go first in the list, so they get the first chance to handle
            // the request before the request's own interceptors.
            StitchHelper.addDefaultInterceptors(interceptors)
            interceptors.addAll(request.interceptors)
            // Unlike the other methods, this one cannot return early from the loop, because it
            // must still return the holder's value.
            var intercepted = false
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, result)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                // The method is looked up by action name on the resolved class.
                val method = ReflectUtil.findMethod(componentClass, request.actionName)
                if (method == null) {
                    Logger2.w("actionMethod is null " + request.componentName + ",action = " + request.actionName)
                } else {
                    val isStatic = Modifier.isStatic(method.modifiers)
                    val instance: Any? =
                        if (isStatic) null else ComponentInstances.getInstance(request.componentName, componentClass)
                    if (!isStatic && instance == null) {
                        Logger2.logNoInstance()
                    } else {
                        try {
                            val params = request.params
                            // With params, the call goes through ReflectUtil.invoke with the whole
                            // array. With none, Method.invoke is called with only the receiver.
                            val value = if (params != null) {
                                ReflectUtil.invoke(method, instance, params)
                            } else {
                                method.invoke(instance)
                            }
                            // Only a MutableLiveData is kept; any other return value leaves result unset.
                            if (value is MutableLiveData<*>) {
                                result.value = value
                            }
                        } catch (e: IllegalAccessException) {
                            Logger2.e("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.e("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.e("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // Only the MutableLiveData type was checked above, not its Boolean argument.
            return result.value as MutableLiveData<Boolean>?
        }
        return null
    }

    /**
     * Passes path, the record item and the two checked lists to the component's startSummary as
     * one params array, in that order. The order must match the target method's parameters, and
     * the generic types are erased, so the lists reach the component with whatever element types
     * the caller used.
     */
    @JvmStatic
    fun <T, V, K> startSummary(path: String?, recordItem: T, checkedAudioList: List<V>?, checkedVideoList: List<K>?) {
        if (isEnabled) {
            val builder = ActionRequest.Builder("SummaryAction", "startSummary")
            builder.params = arrayOf<Any?>(path, recordItem, checkedAudioList, checkedVideoList)
            val request = ActionRequest(builder)
            val componentClass = ClassRegistry.findClass(request.componentName)
            val result = ObjectRef<Any?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StitchHelper.addDefaultInterceptors(interceptors)
            interceptors.addAll(request.interceptors)
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, result)) {
                    // The handling interceptor ends the call here, since this method has nothing
                    // to return.
                    return
                }
            }
            val method = ReflectUtil.findMethod(componentClass, request.actionName)
            if (method == null) {
                Logger2.w("actionMethod is null " + request.componentName + ",action = " + request.actionName)
                return
            }
            // Stays null for a static method, which reflection invokes without a receiver.
            var instance: Any? = null
            if (!Modifier.isStatic(method.modifiers)) {
                instance = ComponentInstances.getInstance(request.componentName, componentClass)
                if (instance == null) {
                    Logger2.logNoInstance()
                    return
                }
            }
            // Every failure, including an exception thrown inside the target method, is logged and
            // swallowed, so the caller gets no sign that the summary did not start.
            try {
                val params = request.params
                val value = if (params != null) {
                    ReflectUtil.invoke(method, instance, params)
                } else {
                    method.invoke(instance)
                }
                if (value is Boolean) {
                    result.value = value
                }
            } catch (e: IllegalAccessException) {
                Logger2.e("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.e("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.e("StitchManager", "execute", e)
            }
        }
    }

    /**
     * Asks the component to open the notes summary screen. The params order, activity, path,
     * fromPage, recordId, callback, must match the target method's parameters. The callback, when
     * given, is passed through untouched for the component to call.
     */
    @JvmStatic
    fun openNotesSummary(activity: Activity?, path: String?, fromPage: String?, recordId: Int, callback: ((Boolean, AlertDialog?) -> Unit)?) {
        if (isEnabled) {
            val builder = ActionRequest.Builder("SummaryAction", "toNotesSummaryActivity")
            // recordId is boxed into the Any array, so the target method must accept it as an int
            // or an Integer.
            builder.params = arrayOf<Any?>(activity, path, fromPage, recordId, callback)
            val request = ActionRequest(builder)
            val componentClass = ClassRegistry.findClass(request.componentName)
            val result = ObjectRef<Any?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StitchHelper.addDefaultInterceptors(interceptors)
            interceptors.addAll(request.interceptors)
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, result)) {
                    return
                }
            }
            val method = ReflectUtil.findMethod(componentClass, request.actionName)
            if (method == null) {
                Logger2.w("actionMethod is null " + request.componentName + ",action = " + request.actionName)
                return
            }
            var instance: Any? = null
            if (!Modifier.isStatic(method.modifiers)) {
                instance = ComponentInstances.getInstance(request.componentName, componentClass)
                if (instance == null) {
                    Logger2.logNoInstance()
                    return
                }
            }
            // As in the other calls, a failing target or a missing component is only logged, so
            // the screen may simply not open and the caller is not told.
            try {
                val params = request.params
                val value = if (params != null) {
                    ReflectUtil.invoke(method, instance, params)
                } else {
                    method.invoke(instance)
                }
                if (value is Boolean) {
                    result.value = value
                }
            } catch (e: IllegalAccessException) {
                Logger2.e("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.e("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.e("StitchManager", "execute", e)
            }
        }
    }

    /**
     * Registers listener with the component under taskId. unregisterCallback sends only the
     * listener object, so the same instance must be passed there to remove it.
     */
    @JvmStatic
    fun registerCallback(taskId: Long, listener: ISummaryCallback) {
        if (isEnabled) {
            val builder = ActionRequest.Builder("SummaryAction", "registerSummaryCallback")
            // taskId is boxed to a Long inside the params array, so the target parameter must
            // accept a long.
            builder.params = arrayOf<Any?>(taskId, listener)
            val request = ActionRequest(builder)
            val componentClass = ClassRegistry.findClass(request.componentName)
            val result = ObjectRef<Any?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StitchHelper.addDefaultInterceptors(interceptors)
            interceptors.addAll(request.interceptors)
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, result)) {
                    return
                }
            }
            val method = ReflectUtil.findMethod(componentClass, request.actionName)
            if (method == null) {
                Logger2.w("actionMethod is null " + request.componentName + ",action = " + request.actionName)
                return
            }
            var instance: Any? = null
            if (!Modifier.isStatic(method.modifiers)) {
                instance = ComponentInstances.getInstance(request.componentName, componentClass)
                if (instance == null) {
                    Logger2.logNoInstance()
                    return
                }
            }
            // Exceptions from the component's registration are logged and not rethrown, so the
            // caller cannot tell whether the listener was registered.
            try {
                val params = request.params
                val value = if (params != null) {
                    ReflectUtil.invoke(method, instance, params)
                } else {
                    method.invoke(instance)
                }
                if (value is Boolean) {
                    result.value = value
                }
            } catch (e: IllegalAccessException) {
                Logger2.e("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.e("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.e("StitchManager", "execute", e)
            }
        }
    }

    /**
     * Hands the request to refresh the summary support state to the component; skipped when it is
     * absent.
     */
    @JvmStatic
    fun updateSummarySupport(force: Boolean) {
        if (isEnabled) {
            // Unlike the other methods, this builds no request by hand: StitchManager.execute
            // receives the component name, the action name and force as the single argument, and
            // its return value is ignored.
            stitch.StitchManager.execute<Any>("SummaryAction", "updateSummarySupport", force)
        }
    }

    /**
     * Removes a listener added through registerCallback. Both methods read the same cached
     * isEnabled value, so when support is off neither of them touches the component.
     */
    @JvmStatic
    fun unregisterCallback(callback: ISummaryCallback) {
        if (isEnabled) {
            val builder = ActionRequest.Builder("SummaryAction", "unregisterSummaryCallback")
            // The callback is the only parameter; no task id is sent with it.
            builder.params = arrayOf<Any?>(callback)
            val request = ActionRequest(builder)
            val componentClass = ClassRegistry.findClass(request.componentName)
            val result = ObjectRef<Any?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StitchHelper.addDefaultInterceptors(interceptors)
            interceptors.addAll(request.interceptors)
            for (interceptor in interceptors) {
                // An interceptor that handles the request also skips the reflective unregister
                // call.
                if (interceptor.intercept(request, result)) {
                    return
                }
            }
            val method = ReflectUtil.findMethod(componentClass, request.actionName)
            if (method == null) {
                Logger2.w("actionMethod is null " + request.componentName + ",action = " + request.actionName)
                return
            }
            var instance: Any? = null
            // As in the other methods, a missing instance for a non-static method is logged and
            // the call is dropped.
            if (!Modifier.isStatic(method.modifiers)) {
                instance = ComponentInstances.getInstance(request.componentName, componentClass)
                if (instance == null) {
                    Logger2.logNoInstance()
                    return
                }
            }
            // Failures are logged and swallowed, so a listener the component cannot remove gives
            // the caller no error.
            try {
                val params = request.params
                val value = if (params != null) {
                    ReflectUtil.invoke(method, instance, params)
                } else {
                    method.invoke(instance)
                }
                if (value is Boolean) {
                    result.value = value
                }
            } catch (e: IllegalAccessException) {
                Logger2.e("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.e("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.e("StitchManager", "execute", e)
            }
        }
    }
}
