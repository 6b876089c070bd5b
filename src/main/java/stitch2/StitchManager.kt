/*
 * Dispatches one action, checkAndStartSellModeService of the SellMode component, by reflection
 * when that feature is supported. The request first passes through its interceptors, any of which
 * can consume it. Otherwise the method is found on the registered class by action name, a receiver
 * is resolved unless the method needs none, and the method is called with the request parameters.
 * Every failure is logged, and startSellMode simply returns.
 */
package stitch2

import android.content.Context
import app.device.ReflectUtils
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import ref.ObjectRef
import interceptor.ActionInterceptor
import logging.Logger2
import util.LogUtil
import util.StringBuilders
import request.ActionRequest
import util.DimenUtil
import java.lang.reflect.InvocationTargetException

object StitchManager {
    /**
     * Evaluated once on first access and cached for the life of the object.
     */
    val sellModeEnabled: Boolean by lazy {
        DimenUtil.isSupported("SellMode")
    }

    public fun startSellMode(context: Context) {
        if (sellModeEnabled) {
            val actionDescriptor = ActionRequest.ActionDescriptor("SellMode", "checkAndStartSellModeService")
            val actionRequest = StringBuilders.buildRequest(
                actionDescriptor,
                arrayOf<Any>(context),
                actionDescriptor
            )
            val actionKey = actionRequest.componentName
            val cls = ClassRegistry.find(actionKey)
            val value = ObjectRef<Any?>()
            val arrayList = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(arrayList)
            // the request's own interceptors combined with the collected ones
            val iterator = LogUtil.concatIterator(actionRequest.interceptors, arrayList, actionRequest.interceptors)
            while (iterator.hasNext()) {
                val actionInterceptor = iterator.next()
                // The first interceptor returning true ends dispatch, and the method is then never
                // looked up or called.
                if (actionInterceptor.intercept(actionRequest, value)) {
                    return
                }
            }
            // Null when the registered class has no method with that action name; this is logged
            // and dispatch stops.
            val findMethodByAction = ReflectUtils.findMethod(cls, actionRequest.actionName)
            if (findMethodByAction == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    actionKey,
                    ",action = ",
                    actionRequest.actionName,
                    "message"
                )
                return
            }
            var invoke: Any?
            if ((findMethodByAction.modifiers and 8) != 0) {
                invoke = null
            } else {
                invoke = ComponentInstances.getInstance(actionKey, cls)
                if (invoke == null) {
                    Logger2.logMissingInstance()
                    return
                }
            }
            try {
                if (actionRequest.params != null) {
                    invoke = ReflectUtils.invokeMethod(
                        findMethodByAction,
                        invoke,
                        actionRequest.params
                    )
                } else {
                    // Without parameters, the method is invoked with no arguments.
                    invoke = findMethodByAction.invoke(invoke)
                }
                if (invoke is Boolean) {
                    value.value = invoke as Boolean
                }
                return
            } catch (e: IllegalAccessException) {
                Logger2.logError("StitchManager", "execute", e)
                return
            } catch (e: InvocationTargetException) {
                Logger2.logError("StitchManager", "execute", e)
                return
            } catch (e: Exception) {
                Logger2.logError("StitchManager", "execute", e)
                return
            }
        }
    }
}
