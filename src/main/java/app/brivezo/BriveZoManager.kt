/*
 * Gives access to a cloud-sync component that is reached only by name. Each public method builds a
 * request for component "BriveZoManagerAction" with one fixed action name. It returns a neutral
 * value (null, false or nothing) while the cached support flag is off. The first five methods
 * dispatch by hand: they run the interceptors, and if none claims the request they look up a
 * method named after the action on the registered class, fetch an instance when that method isn't
 * static, and invoke it reflectively, logging failures instead of throwing. The last four pass the
 * same names to stitch.StitchManager.execute.
 */
package app.brivezo

import android.content.Context
import androidx.lifecycle.LiveData
import app.device.ReflectUtils
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import util.LogUtil
import util.StringBuilders
import interceptor.ActionInterceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import logging.Logger2
import ref.ObjectRef
import request.ActionRequest
import util.DimenUtil

object BriveZoManager {

    /**
     * Checked once on first use and cached for the object's lifetime; Kotlin's default lazy is
     * synchronized, so concurrent first calls compute it only once. Every public method returns
     * early while it is false.
     */
    private val enabled by lazy { DimenUtil.isSupported("BriveZoManagerAction") }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Gives the sync-status LiveData from the component's method or from an interceptor that fills
     * the holder; null when disabled, when intercepted without a value, when the method or
     * instance can't be found, or when the call fails.
     */
    fun getCloudSyncStatus(): LiveData<BriveZoInfo>? {
        if (!isEnabled()) {
            return null
        }
        // No arguments are attached to this request, unlike the context and listener calls below.
        val request = ActionRequest(ActionRequest.Builder("BriveZoManagerAction", "get_cloud_sync_status"))
        val componentClass = ClassRegistry.getComponentClass(request.componentName)
        // Shared answer holder: an interceptor may write into it, and the reflective branch writes
        // only a LiveData.
        val result = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        // The default interceptors are collected afresh on every call.
        StringBuilders.addDefaultInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors)
        var intercepted = false
        // Interceptors are tried in the iterator's order; the first one returning true ends the
        // loop and skips the reflective call, leaving the holder as that interceptor left it.
        while (iterator.hasNext()) {
            if (iterator.next().intercept(request, result)) {
                intercepted = true
                break
            }
        }
        if (!intercepted) {
            // Looks up a method on the registered class by the action name; if none is found this
            // is only logged, so the result stays null.
            val method = ReflectUtils.findMethod(componentClass, request.actionName)
            if (method == null) {
                LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            } else {
                val isStatic = Modifier.isStatic(method.modifiers)
                var instance: Any? = null
                // Static methods are invoked with a null receiver; any other method needs the
                // component's registered instance.
                if (!isStatic) {
                    instance = ComponentInstances.getInstance(request.componentName, componentClass)
                }
                if (!isStatic && instance == null) {
                    Logger2.logInstanceNull()
                } else {
                    try {
                        val params = request.params
                        // With arguments the call goes through the helper; without arguments it is
                        // a plain reflective call.
                        val value = if (params != null) {
                            ReflectUtils.invokeMethod(method, instance, params)
                        } else {
                            method.invoke(instance)
                        }
                        // Any other answer, including null, is dropped and leaves the holder
                        // unchanged.
                        if (value is LiveData<*>) {
                            result.value = value
                        }
                    } catch (e: IllegalAccessException) {
                        Logger2.logError("StitchManager", "execute", e)
                    } catch (e: InvocationTargetException) {
                        Logger2.logError("StitchManager", "execute", e)
                    } catch (e: Exception) {
                        Logger2.logError("StitchManager", "execute", e)
                    }
                }
            }
        }
        // Unchecked generic cast: the LiveData's element type is not verified at runtime.
        return result.value as LiveData<BriveZoInfo>?
    }

    /**
     * Reports the cloud switch state through the same dispatch as getCloudSyncStatus, keeping only
     * a Boolean answer.
     */
    fun isCloudSwitchOn(): Boolean {
        if (!isEnabled()) {
            return false
        }
        val request = ActionRequest(ActionRequest.Builder("BriveZoManagerAction", "get_cloud_switch_state_on"))
        val componentClass = ClassRegistry.getComponentClass(request.componentName)
        val result = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors)
        var intercepted = false
        while (iterator.hasNext()) {
            if (iterator.next().intercept(request, result)) {
                intercepted = true
                break
            }
        }
        if (!intercepted) {
            val method = ReflectUtils.findMethod(componentClass, request.actionName)
            if (method == null) {
                LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            } else {
                val isStatic = Modifier.isStatic(method.modifiers)
                var instance: Any? = null
                if (!isStatic) {
                    instance = ComponentInstances.getInstance(request.componentName, componentClass)
                }
                if (!isStatic && instance == null) {
                    Logger2.logInstanceNull()
                } else {
                    try {
                        val params = request.params
                        val value = if (params != null) {
                            ReflectUtils.invokeMethod(method, instance, params)
                        } else {
                            method.invoke(instance)
                        }
                        if (value is Boolean) {
                            result.value = value
                        }
                    } catch (e: IllegalAccessException) {
                        Logger2.logError("StitchManager", "execute", e)
                    } catch (e: InvocationTargetException) {
                        Logger2.logError("StitchManager", "execute", e)
                    } catch (e: Exception) {
                        Logger2.logError("StitchManager", "execute", e)
                    }
                }
            }
        }
        // A missing answer reads as false, for example when an interceptor claimed the request
        // without setting a value or when the invocation failed.
        return (result.value as Boolean?) ?: false
    }

    /**
     * Fire-and-forget: the holder is filled but never read, so the caller learns nothing about
     * success.
     */
    fun launchCloudSettingActivity(context: Context) {
        if (!isEnabled()) {
            return
        }
        val builder = ActionRequest.Builder("BriveZoManagerAction", "launch_cloud_setting_activity")
        // The context is handed over as a one-element argument array for the component's method.
        val request = StringBuilders.buildRequest(builder, arrayOf<Any?>(context), builder)
        val componentClass = ClassRegistry.getComponentClass(request.componentName)
        val result = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors)
        // Unlike the two query methods, a claiming interceptor ends the call at once.
        while (iterator.hasNext()) {
            if (iterator.next().intercept(request, result)) {
                return
            }
        }
        val method = ReflectUtils.findMethod(componentClass, request.actionName)
        if (method == null) {
            LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        var instance: Any? = null
        // An instance is fetched only for a non-static method; if none is registered, the call is
        // logged and dropped.
        if (!Modifier.isStatic(method.modifiers)) {
            instance = ComponentInstances.getInstance(request.componentName, componentClass)
            if (instance == null) {
                Logger2.logInstanceNull()
                return
            }
        }
        try {
            val params = request.params
            val value = if (params != null) {
                ReflectUtils.invokeMethod(method, instance, params)
            } else {
                method.invoke(instance)
            }
            if (value is Void) {
                result.value = value
            }
        } catch (e: IllegalAccessException) {
            Logger2.logError("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            Logger2.logError("StitchManager", "execute", e)
        } catch (e: Exception) {
            Logger2.logError("StitchManager", "execute", e)
        }
    }

    /**
     * Passes the listener as the sole argument; this object keeps no reference of its own, so
     * nothing here ties a registration to a later unregister.
     */
    fun registerCloudSwitchListener(listener: CloudSwitchListener) {
        if (!isEnabled()) {
            return
        }
        val builder = ActionRequest.Builder("BriveZoManagerAction", "register_cloud_switch_listener")
        val request = StringBuilders.buildRequest(builder, arrayOf<Any?>(listener), builder)
        val componentClass = ClassRegistry.getComponentClass(request.componentName)
        val result = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors)
        while (iterator.hasNext()) {
            if (iterator.next().intercept(request, result)) {
                return
            }
        }
        val method = ReflectUtils.findMethod(componentClass, request.actionName)
        if (method == null) {
            LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        var instance: Any? = null
        if (!Modifier.isStatic(method.modifiers)) {
            instance = ComponentInstances.getInstance(request.componentName, componentClass)
            if (instance == null) {
                Logger2.logInstanceNull()
                return
            }
        }
        try {
            val params = request.params
            val value = if (params != null) {
                ReflectUtils.invokeMethod(method, instance, params)
            } else {
                method.invoke(instance)
            }
            if (value is Void) {
                result.value = value
            }
        } catch (e: IllegalAccessException) {
            Logger2.logError("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            Logger2.logError("StitchManager", "execute", e)
        } catch (e: Exception) {
            Logger2.logError("StitchManager", "execute", e)
        }
    }

    /**
     * Mirrors the register call, with the listener as the only argument; does nothing while
     * disabled.
     */
    fun unregisterCloudSwitchListener(listener: CloudSwitchListener) {
        if (!isEnabled()) {
            return
        }
        val builder = ActionRequest.Builder("BriveZoManagerAction", "unregister_cloud_switch_listener")
        val request = StringBuilders.buildRequest(builder, arrayOf<Any?>(listener), builder)
        val componentClass = ClassRegistry.getComponentClass(request.componentName)
        val result = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors)
        while (iterator.hasNext()) {
            if (iterator.next().intercept(request, result)) {
                return
            }
        }
        val method = ReflectUtils.findMethod(componentClass, request.actionName)
        if (method == null) {
            LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        var instance: Any? = null
        if (!Modifier.isStatic(method.modifiers)) {
            instance = ComponentInstances.getInstance(request.componentName, componentClass)
            if (instance == null) {
                Logger2.logInstanceNull()
                return
            }
        }
        try {
            val params = request.params
            val value = if (params != null) {
                ReflectUtils.invokeMethod(method, instance, params)
            } else {
                method.invoke(instance)
            }
            if (value is Void) {
                result.value = value
            }
        } catch (e: IllegalAccessException) {
            Logger2.logError("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            Logger2.logError("StitchManager", "execute", e)
        } catch (e: Exception) {
            Logger2.logError("StitchManager", "execute", e)
        }
    }

    fun initCloudState() {
        if (!isEnabled()) return
        // Sends no arguments and ignores any answer.
        stitch.StitchManager.execute<Unit>("BriveZoManagerAction", "init_cloud_state")
    }

    /**
     * Null when the component is missing or the call gives no answer.
     */
    fun getCloudSyncResult(): Int? {
        if (!isEnabled()) return null
        // Also null while the support flag is off, before the component is asked.
        return stitch.StitchManager.execute<Int>("BriveZoManagerAction", "get_cloud_sync_result")
    }

    /**
     * True while the cloud queries or syncs; false when the component is missing.
     */
    fun isSyncing(): Boolean {
        if (!isEnabled()) return false
        // A null answer from execute becomes false.
        return stitch.StitchManager.execute<Boolean>("BriveZoManagerAction", "action_isSyncing") ?: false
    }

    /**
     * Null while disabled; otherwise execute's answer for the given context, which may itself be
     * null, so callers must tell null apart from false.
     */
    fun checkSyncAbnormalStop(context: Context): Boolean? {
        if (!isEnabled()) return null
        return stitch.StitchManager.execute<Boolean>("BriveZoManagerAction", "check_sync_abnormal_stop", context)
    }
}
