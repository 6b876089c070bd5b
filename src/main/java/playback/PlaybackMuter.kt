/*
 * Routes mute-detection and conversion actions to the component registered as "Playback". It
 * follows the same steps as the fragment dispatcher: feature check, request building, class
 * lookup, interceptors, then a reflective call. The feature check is computed lazily, only once,
 * and is also exposed through isEnabled. Each public method maps to one action name; its arguments
 * go in as an array, or as null when the action takes none.
 */
package playback

import util.LogUtil
import util.StringBuilders
import app.device.ReflectUtils
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import interceptor.ActionInterceptor
import ref.ObjectRef
import request.ActionRequest
import logging.Logger2
import util.DimenUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * Sends the "Playback" component's actions (startMuteDetectIfNecessary, clearMuteCache, ...) through interceptors, then
 * invokes it by reflection.
 */
object PlaybackMuter {
    private val playbackEnabled = lazy { DimenUtil.isSupported("Playback") }

    /**
     * Callers can ask this before dispatching; every dispatch also checks it itself and returns
     * silently when it is false.
     */
    fun isEnabled(): Boolean = playbackEnabled.value

    @JvmStatic
    fun dispatchAction(sourceId: String) {
        // Despite the generic method name, this sends the startMuteDetectIfNecessary action with
        // the source id.
        dispatchAction("startMuteDetectIfNecessary", arrayOf<Any?>(sourceId))
    }

    @JvmStatic
    fun clearMuteCache(filePath: String) {
        dispatchAction("clearMuteCache", arrayOf<Any?>(filePath))
    }

    @JvmStatic
    fun cancelAllConvertTask() {
        // No argument array is built; when request.args is null, executeAction calls the method
        // with no arguments.
        dispatchAction("cancelAllConvertTask", null)
    }

    private fun dispatchAction(actionName: String, args: Array<Any?>?) {
        if (!isEnabled()) return
        val request = buildRequest(actionName, args)
        val clazz = ClassRegistry.find(request.className)
        val handled = ObjectRef<Any?>()
        // True means an interceptor took the request, so the reflective call is skipped.
        val halted = interceptActions(request, handled)
        if (halted) return

        executeAction(request, clazz, handled)
    }

    private fun buildRequest(actionName: String, args: Array<Any?>?): ActionRequest {
        val descriptor = ActionRequest.ActionDescriptor("Playback", actionName)
        return ActionRequest(descriptor, args)
    }

    private fun interceptActions(request: ActionRequest, handled: ObjectRef<Any?>): Boolean {
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        interceptors.addAll(request.interceptors)
        for (interceptor in interceptors) {
            if (interceptor.intercept(request, handled)) return true
        }
        return false
    }

    private fun executeAction(
        request: ActionRequest,
        clazz: Class<*>?,
        handled: ObjectRef<Any?>
    ) {
        // When no method matches this action, this is logged and the call ends quietly.
        val method = ReflectUtils.findMethodByAction(clazz, request.actionName) ?: run {
            LogUtil.logConcat("actionMethod is null ", request.className, ",action = ", request.actionName, "message")
            return
        }

        // 静态方法不需要实例
        val instance = if (Modifier.isStatic(method.modifiers)) null else (obtainInstance(request, clazz) ?: return)

        var result: Any? = null

        // Exceptions from access checks or from the target method itself are logged and never
        // rethrown to the public callers.
        try {
            val args = request.args
            result = if (args != null) {
                ReflectUtils.invokeStitchMethod(method, instance, args)
            } else {
                method.invoke(instance)
            }
            if (result is Void) {
                handled.element = result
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
     * Returns null after logging when no instance is registered, which stops non-static calls in
     * executeAction.
     */
    private fun obtainInstance(request: ActionRequest, clazz: Class<*>?): Any? {
        val instance = ComponentInstances.getInstance(request.className, clazz)
        if (instance == null) {
            Logger2.logMissingInstance()
        }
        return instance
    }
}
