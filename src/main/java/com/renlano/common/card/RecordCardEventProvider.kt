/*
 * Handles calls from the system UI recording card. Only the system UI package may call. The three
 * method names map to adding a mark, saving, and pausing or resuming the recording through
 * RecorderActionBridge. Each click handler first drops fast repeated clicks and checks recorder
 * state before acting, and the mark and record handlers report a statistics event afterwards. When
 * the card fails to be created, a "showOrHideStatusBar" action is sent to the recorder view model,
 * using the same interceptor and reflection path as card calls.
 */
package com.renlano.common.card

import android.os.Binder
import android.os.Bundle
import android.text.TextUtils

import com.oplus.pantanal.seedling.SeedlingCardEventProvider
import com.oplus.pantanal.seedling.bean.CardCreateErrorBean
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.databean.MarkMetaData

import interceptor.ActionInterceptor

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

import logging.Logger2

import recorder2.RecorderActionBridge

import ref.ObjectRef

import app.device.CloudHelper

import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances

import request.ActionRequest

class RecordCardEventProvider : SeedlingCardEventProvider() {

    companion object {
        private const val TAG = "RecordCardEventProvider"
        private const val SYSTEM_UI_PKG_NAME = "com.android.systemui"
        private const val CALL_METHOD_ADD_LABEL = "addLabel"
        private const val CALL_METHOD_RECORD_SAVE = "saveAudio"
        private const val CALL_METHOD_SWITCH_RECORD_STATUS = "pauseOrResume"
        private const val FROM_CREATE_SEEDLING_CARD_ERROR = "CreateSeedlingCardError"
    }

    /**
     * Compares the calling package of the current provider call with the system UI package; a null
     * caller never matches.
     */
    private fun checkPackageAuth(): Boolean =
        TextUtils.equals(callingPackage, SYSTEM_UI_PKG_NAME)

    override fun onCardCreateErrorInfo(cardErrorInfo: CardCreateErrorBean) {
        DebugUtil.d(
            RecordCardEventProvider.TAG, "onCardCreateErrorInfo: cardErrorInfo = $cardErrorInfo", true
        )
        if (!RecorderActionBridge.isAvailable()) {
            return
        }

        // The request's only parameter is the card-error source string.
        val request = ActionRequest.Builder("RecorderViewModelAction", "showOrHideStatusBar")
            .params(RecordCardEventProvider.FROM_CREATE_SEEDLING_CARD_ERROR)
            .build()
        val componentClass = ClassRegistry.getComponentClass(request.componentName)
        val result = ObjectRef<Void>()
        val interceptors = ArrayList<ActionInterceptor>()
        interceptors.addAll(ActionInterceptor.globalInterceptors)
        interceptors.addAll(request.interceptors)
        // the action is only invoked when no interceptor handles the request
        if (interceptors.any { it.intercept(request, result) }) {
            return
        }
        val actionMethod = CloudHelper.getMethodByAction(componentClass, request.actionName)
        if (actionMethod == null) {
            Logger2.error(
                "StitchManager",
                "actionMethod is null ${request.componentName},action = ${request.actionName}"
            )
            return
        }
        // A static action runs with a null target. An instance action logs and returns early when
        // no component instance is registered.
        val isStatic = (actionMethod.modifiers and Modifier.STATIC) != 0
        var target: Any? = null
        if (!isStatic) {
            target = ComponentInstances.getInstance(request.componentName, componentClass)
            if (target == null) {
                Logger2.logNullInstance()
                return
            }
        }
        // Any exception from the reflective call is logged and not rethrown, so a card-creation
        // error never propagates out of this callback.
        try {
            val args = request.args
            val invokeResult = if (args != null) {
                CloudHelper.invokeMethod(actionMethod, target, args)
            } else {
                actionMethod.invoke(target)
            }
            if (invokeResult is Void) {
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

    override fun onServiceClose(serviceId: String?, reason: String?) {
        DebugUtil.d(
            RecordCardEventProvider.TAG, "onServiceClose: serviceId = $serviceId ,reason = $reason"
        )
    }

    override fun call(authority: String, method: String, arg: String?, bundle: Bundle?): Bundle? {
        DebugUtil.i(
            RecordCardEventProvider.TAG, "---call method = $method, caller = $callingPackage", true
        )
        // A foreign caller gets a RuntimeException before any method is dispatched, rather than a
        // null result.
        if (!checkPackageAuth()) {
            DebugUtil.e(RecordCardEventProvider.TAG, "package name not match")
            throw RuntimeException("package name not match")
        }
        // Unknown method names do nothing here. Every accepted call, known or not, still ends in
        // super.call, whose result is returned.
        when (method) {
            RecordCardEventProvider.CALL_METHOD_ADD_LABEL -> onClickMarkBtn()
            RecordCardEventProvider.CALL_METHOD_RECORD_SAVE -> onClickSaveBtn()
            RecordCardEventProvider.CALL_METHOD_SWITCH_RECORD_STATUS -> onClickRecordBtn()
            else -> {
            }
        }
        return super.call(method, arg, bundle)
    }

    private fun onClickMarkBtn() {
        // The checks run in order, and each failure returns silently: a fast double click, the
        // recorder service not initialised, not recording, the mark limit reached (which shows a
        // toast), or marks disabled. A mark is added and the click counted only when all of them
        // pass.
        if (ClickUtils.isFastDoubleClick()) {
            return
        }

        if (!RecorderActionBridge.hasInitRecorderService()) {
            return
        }

        if (!RecorderActionBridge.isRecording()) {
            return
        }

        if (RecorderActionBridge.isMarkLimitReached()) {
            ToastManager.showShortToast(
                context, R.string.photo_mark_recommend_mark_limit
            )
            return
        }

        if (!RecorderActionBridge.isMarkEnabled()) {
            return
        }
        // Clears the caller's binder identity so that addMark runs under this process's identity,
        // then restores it before logging the click.
        val callingIdentity: Long = Binder.clearCallingIdentity()
        RecorderActionBridge.addMark(MarkMetaData())
        Binder.restoreCallingIdentity(callingIdentity)
        SeedlingCardBuryPointUtil.addSeedlingCardMarkBtnClickEvent()
    }

    private fun onClickSaveBtn() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }

        if (!RecorderActionBridge.hasInitRecorderService()) {
            DebugUtil.w(
                RecordCardEventProvider.TAG, "onClickSaveBtn hasInitRecorderService false", false
            )
            return
        }

        // The click event is logged before saveRecord is called, so it is counted whenever the
        // service is initialised.
        BuryingPoint.addClickSaveRecord("6")
        RecorderActionBridge.saveRecord(4)
    }

    private fun onClickRecordBtn() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }

        // A false result from checkCanStartRecord(true) blocks both pausing and resuming; the log
        // message treats that case as being in a call.
        if (!RecorderActionBridge.checkCanStartRecord(true)) {
            DebugUtil.w(
                RecordCardEventProvider.TAG, "onClickRecordBtn, but is in call", false
            )
            return
        }

        // An empty string is passed to switchRecorderStatus, and the record-button click event is
        // sent after the switch.
        RecorderActionBridge.switchRecorderStatus("")
        SeedlingCardBuryPointUtil.addSeedlingCardFluidRecordBtnClickEvent()
    }
}
