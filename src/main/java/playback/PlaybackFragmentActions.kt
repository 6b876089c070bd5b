/*
 * Forwards fragment lifecycle and result events to a handler that is registered elsewhere and
 * called by reflection. Each public entry point names an action and packs the fragment first, then
 * its extra value, into an argument array. dispatchFragmentAction stops early when the feature
 * check fails; otherwise it builds the request, resolves its class and runs the interceptors.
 * Unless an interceptor claims the request, it then finds the action's method and calls it. One
 * ObjectRef is shared by the interceptors and the invocation step, and failures are logged rather
 * than thrown.
 */
package playback

import util.LogUtil
import util.StringBuilders
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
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
 * Sends the "PlaybackFragmentAction" actions (setRequestCodeX, onNewIntent, ...) with a fragment. It uses
 * the same interceptor-then-reflection flow as PlaybackMuter.
 */
object PlaybackFragmentActions {

    /**
     * Evaluated once, on the first dispatch, and cached; when it is false, every entry point here
     * returns without doing anything.
     */
    private val fragmentActionEnabled = lazy { DimenUtil.isSupported("PlaybackFragmentAction") }

    @JvmStatic
    fun onGoAnotherActivityForResult(fragment: Fragment?, requestCode: Int) {
        // The action name sent is setRequestCodeX, not the name of this Kotlin method.
        dispatchFragmentAction("setRequestCodeX", arrayOf<Any?>(fragment, requestCode))
    }

    @JvmStatic
    fun onPermissionGranted(fragment: Fragment?) {
        dispatchFragmentAction("onPermissionGranted", arrayOf<Any?>(fragment))
    }

    @JvmStatic
    fun onNewIntent(fragment: Fragment?, intent: Intent?) {
        dispatchFragmentAction("onNewIntent", arrayOf<Any?>(fragment, intent))
    }

    @JvmStatic
    fun onPrivacyPolicySuccess(fragment: Fragment?, policyResult: Int) {
        dispatchFragmentAction("onPrivacyPolicySuccess", arrayOf<Any?>(fragment, policyResult))
    }

    @JvmStatic
    fun onRestoreInstanceState(fragment: Fragment?, savedInstanceState: Bundle) {
        dispatchFragmentAction("onRestoreInstanceState", arrayOf<Any?>(fragment, savedInstanceState))
    }

    @JvmStatic
    fun onSaveInstanceState(fragment: Fragment?, outState: Bundle) {
        dispatchFragmentAction("onSaveInstanceState", arrayOf<Any?>(fragment, outState))
    }

    private fun dispatchFragmentAction(actionName: String, args: Array<Any?>) {
        // This is gated on "PlaybackFragmentAction" component support.
        if (!fragmentActionEnabled.value) return
        val request = buildRequest(actionName, args)
        // The class is resolved before the interceptors run and may be null; it is used only if no
        // interceptor stops the request.
        val clazz = ClassRegistry.find(request.className)
        val result = ObjectRef<Any?>()

        val aborted = applyInterceptors(request, result)

        if (aborted) return

        executeAction(request, clazz, result)
    }

    private fun buildRequest(
        actionName: String,
        args: Array<Any?>
    ): ActionRequest {
        val descriptor = ActionRequest.ActionDescriptor("PlaybackFragmentAction", actionName)
        // Order matters: the target method receives the fragment first, then the rest.
        return ActionRequest(descriptor, args)
    }

    private fun applyInterceptors(
        request: ActionRequest,
        result: ObjectRef<Any?>
    ): Boolean {
        // Default interceptors are added before the request's own, so they get the first chance;
        // the loop stops at the first one that returns true, and later ones are not asked.
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        interceptors.addAll(request.interceptors)
        for (interceptor in interceptors) {
            if (interceptor.intercept(request, result)) return true
        }
        return false
    }

    private fun executeAction(
        request: ActionRequest,
        clazz: Class<*>?,
        result: ObjectRef<Any?>
    ) {
        // When no method matches the action, this is logged and the action is dropped without an
        // error.
        val method = ReflectUtils.findMethodByAction(clazz, request.actionName) ?: run {
            LogUtil.logConcat("actionMethod is null ", request.className, ",action = ", request.actionName, "message")
            return
        }

        // 静态方法不需要实例
        val instance = if (Modifier.isStatic(method.modifiers)) null else (obtainInstance(request, clazz) ?: return)

        var value: Any? = null

        // Every exception, including one thrown inside the target method and wrapped in
        // InvocationTargetException, is logged and swallowed, so callers never learn of a failure.
        try {
            val args = request.args
            value = if (args != null) {
                ReflectUtils.invokeStitchMethod(method, instance, args)
            } else {
                method.invoke(instance)
            }
            // Only an Intent return value is stored in the shared holder; any other result is
            // discarded.
            if (value is Intent) {
                result.element = value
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
     * A null instance is logged here, and executeAction then returns without invoking a non-static
     * method.
     */
    private fun obtainInstance(request: ActionRequest, clazz: Class<*>?): Any? {
        val instance = ComponentInstances.getInstance(request.className, clazz)
        if (instance == null) {
            Logger2.logMissingInstance()
        }
        return instance
    }

}
