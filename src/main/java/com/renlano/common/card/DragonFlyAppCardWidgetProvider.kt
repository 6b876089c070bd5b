/*
 * Serves one card type and forwards card lifecycle events and calls to DragonFlyCardManager. The
 * subscribe, unsubscribe and observe callbacks run the base class first, then notify the manager
 * for each widget code. A call from the card becomes an ActionRequest for
 * "CardAction"/"callFromDragonFlyCard" and is offered to the global and request interceptors. If
 * none handles it, the action is resolved by reflection and invoked. A Bundle result is returned
 * to the caller; otherwise the base class handles the call.
 */
package com.renlano.common.card

import android.content.Context
import android.os.Bundle

import app.bridge.DragonFlyCardManager

import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.cardwidget.util.getCardType
import com.renlano.base.utils.DebugUtil

import interceptor.ActionInterceptor

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

import logging.Logger2

import ref.ObjectRef

import app.device.CloudHelper

import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances

import request.ActionRequest

class DragonFlyAppCardWidgetProvider : AppCardWidgetProvider() {

    /**
     * This is left empty, so resuming a card triggers no work here.
     */
    override fun onResume(context: Context, widgetCode: String) {
        // nothing
    }
    
    override fun subscribed(context: Context, widgetCode: String) {
        super.subscribed(context, widgetCode)
        DragonFlyCardManager.onSubscribed(widgetCode)
    }
    
    override fun unSubscribed(context: Context, widgetCode: String) {
        super.unSubscribed(context, widgetCode)
        DragonFlyCardManager.onUnSubscribed(widgetCode)
    }

    override fun getCardLayoutName(widgetCode: String): String {
        DebugUtil.i(CARD_TAG, "getCardLayoutName,widgetCode = $widgetCode")
        // Only widget codes whose card type is 777770016 get the layout file; any other code gets
        // an empty name.
        return if (widgetCode.getCardType() == 777770016) {
            "dragon_fly_recorder_card.json"
        } else {
            ""
        }
    }

    override fun onCardsObserve(context: Context, widgetCodes: List<String>) {
        super.onCardsObserve(context, widgetCodes)
        DebugUtil.i(CARD_TAG, "onCardsObserve,widgetCodes = ${widgetCodes.toTypedArray()}")
        for (widgetCode in widgetCodes) { DragonFlyCardManager.onCardObserved(widgetCode) }
    }

    override fun call(method: String, arg: String?, bundle: Bundle?): Bundle? {
        // A caller failing the permission check gets null, and neither the action nor the base
        // call runs.
        if (!checkCallPermission()) {
            return null
        }
        // A missing bundle or key yields an empty widget code, which is still passed to the
        // action.
        val widgetCode = bundle?.getString("widgetCode") ?: ""
        DebugUtil.i(CARD_TAG, "method = ${method}, widgetCode = $widgetCode")
        var callResult: Any? = null
        // If the manager is not ready, callResult stays null and the call falls through to the
        // base class.
        if (DragonFlyCardManager.isReady()) {
            val request = ActionRequest.Builder("CardAction", "callFromDragonFlyCard")
                .params(method, widgetCode)
                .build()
            val componentClass = ClassRegistry.getComponentClass(request.componentName)
            val result = ObjectRef<Bundle>()
            val interceptors = ArrayList<ActionInterceptor>()
            interceptors.addAll(ActionInterceptor.globalInterceptors)
            interceptors.addAll(request.interceptors)
            // the action is only invoked when no interceptor handles the request
            val intercepted = interceptors.any { it.intercept(request, result) }
            if (!intercepted) {
                val actionMethod = CloudHelper.getMethodByAction(componentClass, request.actionName)
                if (actionMethod == null) {
                    Logger2.error(
                        "StitchManager",
                        "actionMethod is null ${request.componentName},action = ${request.actionName}"
                    )
                } else {
                    // Static methods are invoked with a null receiver. Instance methods need a
                    // registered component instance, and a missing one is only logged.
                    val isStatic = (actionMethod.modifiers and Modifier.STATIC) != 0
                    val target = if (isStatic) {
                        null
                    } else {
                        ComponentInstances.getInstance(request.componentName, componentClass)
                    }
                    if (!isStatic && target == null) {
                        Logger2.logNullInstance()
                    } else {
                        // Arguments, when present, go through CloudHelper.invokeMethod. Only a
                        // Bundle return value is kept. Exceptions are logged and swallowed, which
                        // leaves result empty so that super.call answers instead.
                        try {
                            val args = request.args
                            val invokeResult = if (args != null) {
                                CloudHelper.invokeMethod(actionMethod, target, args)
                            } else {
                                actionMethod.invoke(target)
                            }
                            if (invokeResult is Bundle) {
                                result.element = invokeResult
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
            callResult = result.element
        }
        if (callResult != null) {
            return callResult as? Bundle
        }
        return super.call(method, arg, bundle)
    }

    companion object {
        const val CARD_TAG = "DragonFlyAppCardWidgetProvider"
    }
}
