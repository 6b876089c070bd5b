/*
 * Runs actions of the component registered under "CloudPermissionUtilsAction", and every public
 * method first checks a cached support flag and does nothing, or returns false or null, when it is
 * off. executeAction dispatches the clear action itself: it resolves the component class, lets
 * interceptors stop it, finds the method by action name through reflection, gets a component
 * instance for non-static methods and invokes it. The other three methods pass their action names
 * to StitchManager.execute.
 */
package app.cloud.permission

import android.content.Context
import app.device.ReflectUtils
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import interceptor.ActionInterceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import logging.Logger2
import util.LogUtil
import util.StringBuilders
import ref.ObjectRef
import request.ActionRequest
import stitch.StitchManager
import util.DimenUtil

object CloudPermissionUtils2 {

    /**
     * Evaluated on the first isEnabled call and then cached for the object's lifetime; Kotlin's
     * default lazy is synchronized.
     */
    private val enabledLazy = lazy {
        DimenUtil.isSupported("CloudPermissionUtilsAction")
    }

    /**
     * 通过 CloudPermissionUtilsAction 组件执行清除云端授权状态的 action
     */
    @JvmStatic
    fun executeAction() {
        if (!isEnabled()) {
            return
        }
        val actionRequest = ActionRequest(ActionRequest.ActionDescriptor("CloudPermissionUtilsAction", "action_clear_cloud_granted_status"))

        val actionClass = ClassRegistry.find(actionRequest.componentName)

        val responseRef = ObjectRef<Any>()

        // 拦截器
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val requestInterceptors = actionRequest.interceptors
        // The first interceptor that returns true ends the call before any reflection happens.
        for (interceptor in LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors)) {
            if (interceptor.intercept(actionRequest, responseRef)) {
                return
            }
        }

        // A missing method is logged and the call returns without invoking anything.
        val actionMethod = ReflectUtils.findMethodByAction(actionClass, actionRequest.actionName) ?: run { LogUtil.logConcat("actionMethod is null ", actionRequest.componentName, ",action = ", actionRequest.actionName, "message"); return }

        var targetObj: Any? = null

        // Static methods are invoked with a null receiver; an instance method with no component
        // instance is logged and skipped.
        if (!Modifier.isStatic(actionMethod.modifiers)) {//非静态方法，获取组件实例
            targetObj = ComponentInstances.getInstance(actionRequest.componentName, actionClass)
            if (targetObj == null){
                Logger2.logMissingInstance()
                return
            }
        }

        try {

            //执行方法
            val args = actionRequest.args
            // Request arguments go through invokeStitchMethod; without them the method is invoked
            // with no arguments.
            val response = if (args != null) {
                ReflectUtils.invokeStitchMethod(actionMethod, targetObj, args)
            } else {
                actionMethod.invoke(targetObj)
            }

            //添加响应
            if (response is Void) {
                responseRef.element = response
            }

        } catch (e: IllegalAccessException) {
            // Failures are only logged, so callers cannot tell a failed clear from a successful
            // one.
            Logger2.logError("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            Logger2.logError("StitchManager", "execute", e)
        } catch (e: Exception) {
            Logger2.logError("StitchManager", "execute", e)
        }
    }

    fun isEnabled(): Boolean = enabledLazy.value

    /**
     * Stores the cloud consent through the component's action_set_cloud_status.
     */
    @JvmStatic
    fun setCloudStatus(context: Context) {
        if (!isEnabled()) return
        StitchManager.execute<Unit>("CloudPermissionUtilsAction", "action_set_cloud_status", context)
    }

    /**
     * False when the component is missing or the call gives no answer.
     */
    @JvmStatic
    fun isCloudGranted(context: Context): Boolean {
        if (!isEnabled()) return false
        // A null result from execute becomes false.
        return StitchManager.execute<Boolean>("CloudPermissionUtilsAction", "action_is_cloud_granted", context) ?: false
    }

    /**
     * Null when the component is missing or the call gives no answer.
     */
    @JvmStatic
    fun hasCloudRequiredPermission(): Boolean? {
        if (!isEnabled()) return null
        return StitchManager.execute<Boolean>("CloudPermissionUtilsAction", "action_has_cloud_required_permission")
    }
}
