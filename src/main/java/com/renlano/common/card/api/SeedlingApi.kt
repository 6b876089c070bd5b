/*
 * A singleton facade whose functions, each tagged with a ConfigKey, forward card and status-bar
 * requests either to a shared SeedingCardProcess or straight to SeedlingSdkApi. init must run
 * first: it creates the process and starts its handler thread. release tears the process down and
 * clears it. Calls that go through the process do nothing while it is absent. The support checks,
 * refreshSeedlingData, registerResultCallBack and a forced hide do not use the process.
 */
package com.renlano.common.card.api

import android.content.Context
import app.mimelia.ConfigKey
import com.renlano.base.utils.DebugUtil
import com.renlano.common.card.RecordSeedlingCardWidgetProvider
import com.renlano.common.card.SeedingCardProcess
import com.renlano.common.utils.CoroutineUtils
import org.json.JSONObject

object SeedlingApi {

    private const val TAG = "SeedlingApi"

    /**
     * Null before init and after release; every `?.` call on it is then skipped, so the callbacks
     * passed to those methods are never invoked.
     */
    var mSeedingCardProcess: SeedingCardProcess? = null

    @JvmStatic
    @ConfigKey("do_action_in_process")
    fun doActionInThread(callback: () -> Unit) {
        mSeedingCardProcess?.doActionInThread(callback)
    }

    @JvmStatic
    @ConfigKey("getCardServiceId")
    fun getCardServiceId(): String {
        DebugUtil.d(TAG, "getCardServiceId")
        return "CARD_SERVICE_ID"
    }

    @JvmStatic
    @ConfigKey("getStatusBarSupportType")
    fun getStatusBarSupportType(context: Context, callback: (Int) -> Unit) {
        // Runs the support check on the process's thread, so the callback arrives on that thread,
        // and it never fires if init has not run.
        mSeedingCardProcess?.doActionInThread {
            getStatusBarSupportTypeDirectly(context, callback)
        }
    }

    /**
     * Reports 2 when fluid cloud is supported, 1 when the system send intent is supported, otherwise 0.
     */
    @JvmStatic
    fun getStatusBarSupportTypeDirectly(context: Context, callback: (Int) -> Unit) {
        // Fluid cloud is tested first, so a device that supports both features reports 2, not 1.
        callback.invoke(
            when {
                SeedlingSdkApi.isSupportFluidCloud(context) -> {
                    2
                }
                SeedlingSdkApi.isSupportSystemSendIntent(context) -> {
                    1
                }
                else -> {
                    0
                }
            }
        )
    }

    @JvmStatic
    @ConfigKey("init")
    fun init() {
        DebugUtil.d(TAG, "init  mSeedingCardProcess")
        // apply starts the handler thread before the assignment, so the field never holds a
        // process whose thread has not started.
        mSeedingCardProcess = SeedingCardProcess().apply {
            initHandlerThread()
        }
    }

    @JvmStatic
    @ConfigKey("hideSeedlingStatusBar")
    fun sendHideSeedlingStatusBar(forceDismiss: Boolean = false, callback: ((Boolean) -> Unit)? = null) {
        DebugUtil.d(TAG, "sendHideSeedlingStatusBar, forceDismiss= $forceDismiss")
        // A forced hide skips the process: it calls the SDK in an IO coroutine on mainScope and
        // works even before init, but the caller's callback is not invoked on this path.
        if (forceDismiss) {
            CoroutineUtils.doInIOThread(conditionAction = {
                SeedlingSdkApi.hideSeedlingStatusBar(null)
            }, coroutineScope = CoroutineUtils.mainScope)
        } else {
            mSeedingCardProcess?.sendHideSeedlingStatusBar(callback)
        }
    }

    @JvmStatic
    @ConfigKey("initSupportRenvoRioCallback")
    fun initSupportRenvoRioCallback(context: Context, callback: (sIsSupport: Boolean?, sSdkSupport: Boolean) -> Unit) {
        SeedlingSdkApi.initSupportRenvoRioCallback(context, callback)
    }

    @JvmStatic
    @ConfigKey("isSupportSystemSendIntent")
    fun isSupportSystemSendIntent(context: Context): Boolean {
        return SeedlingSdkApi.isSupportSystemSendIntent(context)
    }

    @JvmStatic
    @ConfigKey("isSupportFluidCloud")
    fun isSupportFluidCloud(context: Context): Boolean {
        return SeedlingSdkApi.isSupportFluidCloud(context)
    }

    @JvmStatic
    @ConfigKey("registerResultCallBack")
    fun registerResultCallBack() {
        DebugUtil.d(TAG, "registerResultCallBack")
        SeedlingSdkApi.registerResultCallBack()
    }

    @JvmStatic
    @ConfigKey("release")
    fun release() {
        DebugUtil.d(TAG, "release")
        // The process is released before the field is cleared, so later calls become no-ops rather
        // than reaching a released object.
        mSeedingCardProcess?.release()
        mSeedingCardProcess = null
    }

    @JvmStatic
    @ConfigKey("refreshSeedlingData")
    fun refreshSeedlingData(jsonData: JSONObject?) {
        // JSONObject.length() is the number of top-level keys, so only that count is logged, not
        // the payload.
        DebugUtil.d(TAG, "refreshSeedlingData, jsonData length = ${jsonData?.length()}")
        // Goes straight to the widget provider and works whether or not init has run.
        RecordSeedlingCardWidgetProvider.refreshSeedlingData(jsonData = jsonData)
    }

    @JvmStatic
    @ConfigKey("showSeedlingStatusBar")
    fun sendShowSeedlingStatusBar(bodyJson: JSONObject? = null, callback: ((Boolean) -> Unit)? = null) {
        DebugUtil.d(TAG, "sendShowSeedlingStatusBar")
        mSeedingCardProcess?.sendShowSeedlingStatusBar(bodyJson, callback)
    }

    @JvmStatic
    @ConfigKey("unRegisterResultCallBack")
    fun unRegisterResultCallBack() {
        DebugUtil.d(TAG, "unRegisterResultCallBack")
        mSeedingCardProcess?.unRegisterResultCallBack()
    }

    @JvmStatic
    @ConfigKey("updateCardData")
    fun sendUpdateCardData(card: Any, jsonData: JSONObject, updateAll: Boolean) {
        DebugUtil.d(TAG, "sendUpdateCardData, updateAll = ${updateAll}")
        mSeedingCardProcess?.sendUpdateCardData(card, jsonData, updateAll)
    }
}
