/*
 * Builds the same kind of top-tip banner as the guide tip, with offline text, a detail button and
 * a third click target. When the view is created and offline mode is enabled, it calls the
 * "writeOfflineTipShowTime" action of "CloudOffLineAction" through a router. The steps are: build
 * the request, let interceptors veto it, find the method by name through reflection, get an
 * instance if the method is not static, and invoke it. Exceptions from the invocation are logged
 * and not rethrown, so a failed recording does not break view creation.
 */
package com.renlano.browsefile.home.view.brivezo

import accessibility.BrowseAdapter
import android.content.Context
import android.widget.FrameLayout
import app.dalvavel.CloudOffLineClickListener
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import app.cloud2.CloudOfflineAction
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.renlano.common.R
import compat.ColorResolver
import interceptor.ActionInterceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import logging.Logger2
import reflect.ReflectHelper
import request.ActionRequest
import holder.ResultHolder
import support.CommonSupport
import support.RequestSupport

class CloudOffLineTipView constructor(context: Context, val callback: BrowseAdapter) : FrameLayout(context) {

    init {
        val topTip = COUIDefaultTopTips(context)
        topTip.setStartIcon(
            ColorResolver.DrawableFactory.loadDrawable(
                topTip.context,
                com.renlano.browsefile.R.drawable.ic_cloudkit_guide_tips
            )
        )
        topTip.setTipsText(context.getString(R.string.cloud_offline_tip))
        topTip.setNegativeButton(context.getString(R.string.cloud_ignore))
        topTip.setPositiveButton(context.getString(R.string.see_detail))
        topTip.setNegativeButtonListener(CloudOffLineClickListener(this, 0))
        topTip.setPositiveButtonListener(CloudOffLineClickListener(this, 1))
        // Index 2 handles taps on the tip body itself, separate from the negative (0) and positive
        // (1) buttons.
        topTip.setOnClickListener(CloudOffLineClickListener(this, 2))
        addView(topTip)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val lp = layoutParams as LayoutParams
        lp.setMargins(
            0,
            context.resources.getDimensionPixelOffset(com.renlano.base.R.dimen.dp25),
            0,
            context.resources.getDimensionPixelOffset(R.dimen.dp4)
        )
        layoutParams = lp
        // This runs inside init, so each construction of the view records a show time while
        // offline mode is enabled.
        showOfflineTipIfEnabled()
    }

    // Runs the offline action through the action router to record when the tip was shown.
    private fun showOfflineTipIfEnabled() {
        if (CloudOfflineAction.isOfflineEnabled()) {
            val builder = ActionRequest.Builder("CloudOffLineAction", "writeOfflineTipShowTime")
            // The context is packed as the only argument meant for the target action method.
            val request = RequestSupport.buildRequest(builder, arrayOf<Any>(context), builder)
            val actionClass = ClassRegistry.findClass(request.componentName)
            val result = ResultHolder()
            val interceptors = ArrayList<ActionInterceptor>()
            RequestSupport.addDefaultInterceptors(interceptors)
            val requestInterceptors = request.interceptors
            val iterator = CommonSupport.mergedIterator(requestInterceptors, interceptors, requestInterceptors)
            var intercepted = false
            // The first interceptor that returns true stops the loop, and the action is then
            // skipped entirely.
            while (iterator.hasNext()) {
                if ((iterator.next() as ActionInterceptor).intercept(request, result)) {
                    intercepted = true
                    break
                }
            }
            if (intercepted) {
                return
            }
            // The method is looked up by action name on the class resolved from the component
            // name. If it is not found, the action is logged and abandoned.
            val method: Method? = ReflectHelper.findMethod(actionClass, request.actionName)
            if (method == null) {
                CommonSupport.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                return
            }
            // Static methods are invoked with a null target. Instance methods need a component
            // instance, and without one the action stops after a log entry.
            val isStatic = (method.modifiers and Modifier.STATIC) != 0
            var target: Any? = null
            if (!isStatic) {
                target = ComponentInstances.getInstance(request.componentName, actionClass)
                if (target == null) {
                    Logger2.logNoInstance()
                    return
                }
            }
            try {
                val args = request.args
                // When the request has no args, the method is called with no arguments at all.
                val ret = if (args != null) {
                    ReflectHelper.invoke(method, target, args)
                } else {
                    method.invoke(target)
                }
                if (ret is Void) {
                    result.value = ret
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
