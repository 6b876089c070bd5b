/*
 * Runs one named action through reflection behind a feature switch and returns its Int result, or
 * -1 whenever nothing produced one. A request is built from a fixed descriptor and the caller's
 * string, and the target class is resolved from the registry. The request is first offered to an
 * interceptor chain. Only if no interceptor claims it is the matching method looked up and
 * invoked, on a registry instance unless the method is static. Results come back through one
 * ActionResult, which interceptors may also fill.
 */
package app.bridge

import request.ActionRequest
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import util.LogUtil
import util.StringBuilders
import interceptor.ActionInterceptor
import logging.Logger2
import reflection.findMethodByAction
import reflection.invokeStitchMethod
import response.ActionResult
import util.DimenUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.ArrayList

/**
 * Evaluated once on first use, so a later change in the support check is not seen for the rest of
 * the process.
 */
private val widgetEnabled by lazy {
    DimenUtil.isSupported("WidgetCodeAction")
}

fun executeWidgetAction(params: String): Int {
    if (!widgetEnabled) return -1
    val methodName = "getCardType"

    val descriptor = ActionRequest.ActionDescriptor("WidgetCodeAction", methodName)
    val request = StringBuilders.buildRequest(descriptor, arrayOf<Any>(params), descriptor)
    val targetClass = ClassRegistry.find(request.className)

    val actionResult = ActionResult<Any?>()

    // 拦截器链拦截。执行插桩方法替换
    val interceptors = ArrayList<ActionInterceptor>()
    StringBuilders.addDefaultInterceptors(interceptors)
    val iterator = LogUtil.concatIterator(request.interceptors, interceptors, request.interceptors)
    // any stops at the first interceptor that returns true; that interceptor may have put a value
    // into actionResult, which is then returned without invoking the method.
    if (iterator.asSequence().any {
            it.intercept(
                request,
                actionResult
            )
        }) {
        // 被拦截，不执行实际内容
    } else {
        // 获取原方法
        val actionMethod =
            targetClass.findMethodByAction(request.action)

        if (actionMethod == null) {
            LogUtil.logConcat("actionMethod is null ", request.className, ",action = ", request.action, "message")
        } else {
            // 静态方法instance=null不需要获取实例
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            val instance = if (!isStatic) {
                ComponentInstances.getInstance(request.className, targetClass)
            } else {
                null
            }
            // A missing instance for a non-static method, a missing method, a non-Int return or
            // any caught exception all leave actionResult empty, so the function returns -1.
            if (!isStatic && instance == null) {
                Logger2.reportMissingInstance()
            } else {
                // 执行原方法
                try {
                    val args = request.args
                    val t = if (args != null) {
                        actionMethod.invokeStitchMethod(
                            instance,
                            args
                        )
                    } else {
                        actionMethod.invoke(instance)
                    }
                    if (t is Int) {
                        actionResult.value = t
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
    return actionResult.value as Int? ?: -1
}
