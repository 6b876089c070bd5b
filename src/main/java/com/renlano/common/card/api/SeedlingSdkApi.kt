/*
 * Wraps the seedling SDK so the app can push card data, and can send start and end intents that
 * expand or hide the status bar card. It also answers whether the platform supports these
 * features. The results of the system-send-intent and fluid-cloud support queries are cached in
 * volatile fields after the first SDK query. The fluid-cloud cache is shared by
 * isSupportFluidCloud and initSupportRenvoRioCallback. updateCardData reads isShowStatusBarCard,
 * which onSeedlingCardSizeChanged sets, and rewrites the shared host map before each update.
 * Result callbacks for the status bar action are registered and removed through the register and
 * unregister methods.
 */
package com.renlano.common.card.api

import android.content.Context
import com.oplus.pantanal.seedling.bean.CancelPanelActionConfigEnum
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum
import com.oplus.pantanal.seedling.intent.IIntentResultCallBack
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import util.LogUtil
import app.notification.NotificationBridge
import org.json.JSONObject

object SeedlingSdkApi {
    private const val TAG = "SeedlingSdkApi"
    private const val SEEDLING_ACTION_STATUS_BAR = "pantanal.intent.business.app.system.RECORD"
    private const val KEY_SHOW_RECORD_VIEW = "showG1"

    /**
     * Cached SDK answer, where null means not yet queried. Reads and writes are not synchronized,
     * so two threads can both query, and the last write wins.
     */
    @Volatile
    private var isSupportSystemSend: Boolean? = null

    @Volatile
    private var isSupportFluidCloud: Boolean? = null

    /**
     * True only when the most recent reported card size was 9. updateCardData copies it into the
     * StatusBar host entry when the data hides the record view.
     */
    @Volatile
    private var isShowStatusBarCard = false

    /**
     * Decides which hosts show the card on the lock screen and is fixed at first use. With card
     * fluid entry enabled, only Notification shows it; otherwise, only StatusBar does.
     */
    private val lockScreenShowHostMapLocal: Map<SeedlingHostEnum, Boolean> by lazy {
        if (FeatureOption.isEnableCardFluidEntry()) {
            mapOf(
                SeedlingHostEnum.StatusBar to false,
                SeedlingHostEnum.Notification to true,
            )
        } else {
            mapOf(
                SeedlingHostEnum.StatusBar to true,
                SeedlingHostEnum.Notification to false,
            )
        }
    }

    /**
     * The same mutable instance is handed to every SeedlingCardOptions, and updateCardData
     * overwrites its StatusBar entry on each call before building the options.
     */
    private val showHostMapLocal: MutableMap<SeedlingHostEnum, Boolean> by lazy {
        if (FeatureOption.isEnableCardFluidEntry()) {
            mutableMapOf(
                SeedlingHostEnum.StatusBar to true,
                SeedlingHostEnum.Notification to true,
            )
        } else {
            mutableMapOf(
                SeedlingHostEnum.StatusBar to true,
                SeedlingHostEnum.Notification to false,
            )
        }
    }

    /**
     * Resolved once on first access and never refreshed. When it is null, the options carry no
     * notification id list.
     */
    private val currentId: Int? by lazy {
        NotificationBridge.getNotificationIdByModeAndPage(NotificationBridge.getNotificationMode(false), 3)
    }

    /**
     * 判断流体云是否支持
     */
    @JvmStatic
    fun isSupportFluidCloud(context: Context): Boolean {
        // The feature flag is checked before the cache, so a disabled flag returns false even if
        // true was cached earlier.
        if (!FeatureOption.isEnableFluidEntry()) {
            return false
        }
        // On a cache miss the SDK is queried, and apply stores the result so later calls skip the
        // SDK.
        return isSupportFluidCloud ?: SeedlingTool.isSupportFluidCloud(context).apply { isSupportFluidCloud = this }
    }

    /**
     * 判断系统是否支持发送意图，结果会被缓存
     * */
    @JvmStatic
    fun isSupportSystemSendIntent(context: Context): Boolean {
        // Both exclusions run on every call ahead of the cache, and a false returned here is never
        // cached.
        if (BaseUtil.isEXP()) {
            return false
        }
        if (FeatureOption.hasDisableSystemSeeding()) {
            return false
        }
        return isSupportSystemSend ?: SeedlingTool.isSupportSystemSendIntent(context, null).apply {
            isSupportSystemSend = this
        }
    }

    /**
     * 刷新卡片数据
     *
     * @param card            需要刷新卡片数据的卡片
     * @param jsonData        描述卡片数据中data结构
     * @param isNeedSave      是否需要持久化卡片数据 true:持久化，false：无需持久化，仅刷新
     */
    @JvmStatic
    fun updateCardData(card: SeedlingCard?, jsonData: String?, isNeedSave: Boolean?) {
        if (card == null) {
            return
        }
        try {
            // Malformed JSON throws here; the catch below only logs it, so no update is sent.
            val jsonObject: JSONObject? = jsonData?.let { JSONObject(it) }
            val cancelPanelActionConfig: CancelPanelActionConfigEnum
            // 针对从后台返回的关闭本地卡片（showG1为false）主动重置状态栏卡片状态
            if (jsonObject != null && !jsonObject.optBoolean(KEY_SHOW_RECORD_VIEW, true)) {
                cancelPanelActionConfig = CancelPanelActionConfigEnum.Disappear
                showHostMapLocal[SeedlingHostEnum.StatusBar] = isShowStatusBarCard
            } else {
                cancelPanelActionConfig = CancelPanelActionConfigEnum.Retract
                showHostMapLocal[SeedlingHostEnum.StatusBar] = true
            }
            // A fresh options object is built on every call, but it shares both host maps with
            // earlier calls.
            val cardOptions = SeedlingCardOptions().apply {
                grade = 4
                isMilestone = true
                notificationIdList = if (currentId != null) arrayListOf(currentId!!) else null
                lockScreenShowHostMap = lockScreenShowHostMapLocal
                showHostMap = showHostMapLocal
                this.cancelPanelActionConfig = cancelPanelActionConfig
            }
            DebugUtil.d(TAG, "refreshSeedlingData: jsonData = $jsonObject, cardOptions = $cardOptions", true)
            // A null or true value persists through updateAllCardData; only an explicit false
            // takes the refresh-only updateData path.
            if (isNeedSave != false) {
                SeedlingTool.updateAllCardData(card, jsonObject, cardOptions)
            } else {
                SeedlingTool.updateData(card, jsonObject, cardOptions)
            }
        } catch (e: Throwable) {
            LogUtil.verboseConcat("updateAllCardData: message = ", e.message, TAG)
        }
    }

    /**
     * 注册意图调用结果回调，用于分发调用结果至对应的回调中
     */
    @JvmStatic
    fun registerResultCallBack() {
        DebugUtil.d(TAG, "registerResultCallBack")
        try {
            // Registers only for the status bar action, the same action that the show and hide
            // intents send.
            SeedlingTool.registerResultCallBack(
                BaseApplication.getAppContext(),
                arrayOf(SEEDLING_ACTION_STATUS_BAR),
            )
        } catch (e: Throwable) {
            LogUtil.verboseConcat("registerAndTryCatch message = ", e.message, TAG)
        }
    }

    /**
     * 反注册意图调用结果回调
     */
    @JvmStatic
    fun unRegisterResultCallBack() {
        DebugUtil.d(TAG, "unRegisterResultCallBack")
        try {
            SeedlingTool.unRegisterResultCallBack(BaseApplication.getAppContext())
        } catch (e: Throwable) {
            LogUtil.verboseConcat("unRegisterResultCallBack message = ", e.message, TAG)
        }
    }

    /**
     * 通过意图将卡片展开至状态栏
     *
     * @param originData 意图携带的原始数据信息(jsonObject)
     * @param callback  调用结果回调
     */
    @JvmStatic
    fun showSeedlingStatusBar(originData: String? = null, callback: ((Boolean) -> Unit)? = null) {
        try {
            DebugUtil.d(TAG, "showSeedlingStatusBar start, originData= $originData", true)
            // Invalid originData JSON throws before anything is sent; the catch logs it, and the
            // callback is then never invoked.
            val intent = SeedlingIntent(
                action = SEEDLING_ACTION_STATUS_BAR,
                intentFlag = SeedlingIntentFlagEnum.START,
                originData = originData?.run { JSONObject(this) },
            )
            SeedlingTool.sendSeedling(
                BaseApplication.getAppContext(),
                intent,
                object : IIntentResultCallBack {
                    // 通过intentFlag和result返回调用结果
                    override fun onIntentResult(action: String, intentFlag: Int, result: Boolean) {
                        DebugUtil.d(
                            TAG,
                            "showSeedlingStatusBar callback, action= $action, flag = $intentFlag, result = $result",
                            true,
                        )
                        // The caller learns only the boolean result; the action and flag are only
                        // logged.
                        callback?.invoke(result)
                    }
                },
            )
        } catch (e: Throwable) {
            LogUtil.verboseConcat("showSeedlingStatusBar: message = ", e.message, TAG)
        }
    }

    /**
     * 通过意图隐藏状态栏卡片
     *
     * @param callback  调用结果回调
     */
    @JvmStatic
    fun hideSeedlingStatusBar(callback: ((Boolean) -> Unit)? = null) {
        try {
            DebugUtil.d(TAG, "hideSeedlingStatusBar start", true)
            // The END flag with no origin data asks the SDK to hide the card that the START intent
            // showed.
            val intent = SeedlingIntent(action = SEEDLING_ACTION_STATUS_BAR, intentFlag = SeedlingIntentFlagEnum.END)
            SeedlingTool.sendSeedling(
                BaseApplication.getAppContext(),
                intent,
                object : IIntentResultCallBack {
                    // 通过intentFlag和result返回调用结果
                    override fun onIntentResult(action: String, intentFlag: Int, result: Boolean) {
                        DebugUtil.d(
                            TAG,
                            "hideSeedlingStatusBar callback, action= $action, flag = $intentFlag, result = $result",
                            true,
                        )
                        callback?.invoke(result)
                    }
                },
            )
        } catch (e: Throwable) {
            LogUtil.verboseConcat("hideSeedlingStatusBar: message = ", e.message, TAG)
        }
    }

    /**
     * 通知状态栏卡片状态变化
     *
     * @param cardSize 卡片尺寸，为 9 时记录为状态栏卡片
     */
    fun onSeedlingCardSizeChanged(cardSize: Int) {
        // Any size other than 9 clears the flag.
        isShowStatusBarCard = (cardSize == 9)
    }

    /**
     * 初始化流体云卡片
     *
     * @param context  上下文
     * @param callback 回调
     */
    fun initSupportRenvoRioCallback(context: Context, callback: (Boolean?, Boolean) -> Unit) {
        // Queries only while nothing is cached; if a value already exists, the callback is called
        // at once with the cached value.
        if (isSupportFluidCloud == null) {
            // Asynchronous, and unlike isSupportFluidCloud it does not check the fluid entry
            // feature flag. The callback receives the previous cached value (null on a first
            // query) and the new result, and the cache is updated only afterwards.
            SeedlingTool.isSupportFluidCloud(context) {
                DebugUtil.d(TAG, "isSupportFluidCloud callback result = $it", true)
                callback(isSupportFluidCloud, it)
                isSupportFluidCloud = it
            }
        } else {
            // Both arguments are the same cached value here, so a caller can tell this path from a
            // fresh query, where the first argument was null.
            callback(isSupportFluidCloud, isSupportFluidCloud!!)
        }
    }
}
