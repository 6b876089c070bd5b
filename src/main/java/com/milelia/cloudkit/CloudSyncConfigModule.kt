/*
 * Sets up the cloud sync SDK, the account SDK and the push agent when the application is created.
 * `onApplicationCreate` stores the `Application` first, because `initSync` and `initAccount` both
 * read the `lateinit` field. It then initialises push and stops early outside the main system.
 * Next it builds a `CloudConfig` whose values come from the code or from `cloudkit.<name>` system
 * properties, initialises `CloudSyncManager` and records region support. Account setup and the
 * old-switch compat hook run only if the config builds and the region is supported.
 */
package com.milelia.cloudkit

import account.AccountExtension
import android.app.Application
import android.content.Context
import com.heytap.cloudkit.libcommon.config.CloudConfig
import com.heytap.cloudkit.libcommon.config.CloudEnv
import com.heytap.cloudkit.libcommon.config.CloudLogLevel
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.milelia.cloudkit.account.AccountBroadcastReceiver
import com.milelia.cloudkit.account.AccountCheckHelper
import com.milelia.cloudkit.account.CloudAccountAgentImpl
import com.milelia.cloudkit.push.CloudPushAgent
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.renlano.base.BaseApplication
import com.renlano.base.arms.ConfigModule
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.XORUtil

class CloudSyncConfigModule : ConfigModule {
    private val TAG: String = "CloudSyncConfigModule"
    /**
     * Set only in `onApplicationCreate`; reading it before that call throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var mApplication: Application

    companion object {
        /**
         * Written only after `CloudSyncManager` init succeeds, so it stays false when init throws
         * or is skipped.
         */
        var sRegionSupportCloud: Boolean = false

    }

    /**
     * Returns one entry when `FeatureOption.OPLUS_VERSION_EXP` is false or
     * `BaseUtil.isOnePlusExp()` is true, and eleven entries otherwise.
     */
    private fun getSupportRegions(): List<String> {
        val list: MutableList<String> = arrayListOf()
        if (!FeatureOption.OPLUS_VERSION_EXP) {
            list.add("")
            return list
        }
        if (BaseUtil.isOnePlusExp()) {
            list.add("")
            return list
        }
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        return list
    }

    private fun initAccount() {
        val configBuilder = AccountSDKConfig.Builder()
            .context(mApplication)
            .env(AccountSDKConfig.ENV.ENV_RELEASE)
        // `isForeground` always reports false, while `isShowAcPage` reads
        // `AccountCheckHelper.sShowLoginPage` on every call, so later changes to that flag take
        // effect.
        configBuilder.mExtension = object : AccountExtension {

            override fun isForeground(): Boolean {
                return false
            }

            override fun isShowAcPage(): Boolean {
                DebugUtil.e(TAG, "isShowAcPage  ${AccountCheckHelper.sShowLoginPage}")
                return AccountCheckHelper.sShowLoginPage
            }

        }
        AccountAgentClient.get().init(configBuilder.create())
        // Registered after the client is initialised, so broadcasts are handled by an initialised
        // `AccountAgentClient`.
        AccountBroadcastReceiver.register(mApplication)
    }

    /**
     * A blanked value of the config is taken from the system property "cloudkit.<name>" (set where
     * a cloud server is given, such as the stand-in server); without one it stays blank.
     */
    private fun setting(name: String, given: String): String =
        given.ifEmpty { System.getProperty("cloudkit.$name", "") }

    private fun initSync() {
        val onePlusExp = BaseUtil.isOnePlusExp()

        // Each credential goes through `setting`, so a property can supply it. `enableHttp` is on
        // only when the result is exactly "true". The space floor is 300 × 1024 × 1024 =
        // 314,572,800 bytes. Every region entry is mapped through the same `cloudkit.region`
        // property, so blank entries all receive one value.
        val config = CloudConfig.Builder(mApplication)
            .setAppId(setting("appId", ""))
            .setAppPkgId(setting("appPkgId", if (onePlusExp) "" else ""))
            //配置 appKey
            .setAppKey(setting("appKey", if (onePlusExp) "" else ""))
            //配置 appSecretKey
            .setAppSecretKey(setting("appSecretKey", if (onePlusExp) "" else ""))
            //配置域名host
            .setHost(setting("host", XORUtil.enOrDecrypt("", 3)))
            .setEnableHttp(setting("enableHttp", "") == "true")
            //正式环境
            .setEnv(CloudEnv.RELEASE)
            //日志控制台输出等级
            .setConsoleLogLevel(CloudLogLevel.LEVEL_NONE)
            //同时允许几条文件同步
            .setParallelFileCount(2)
            //同一个文件的并发上传数
            .setParallelSliceCount(4)
            //发起同步的文件队列中的文件总个数
            .setMaxWaitFileCount(200)
            //可用空间(单位: byte)
            .setMinAvailableLocalSpace(300 * 1024 * 1024L)
            //本地文件过期天数
            .setFileExpiredDay(3)

            .setCloudSupportRegionList(getSupportRegions().map { setting("region", it) })
            .build()
        CloudSyncManager.getInstance().init(config, CloudAccountAgentImpl(mApplication))
        // Read from the SDK right after `init`, since support is decided from the config just
        // passed in.
        sRegionSupportCloud = CloudSyncManager.getInstance().isRegionCloudSupport()
    }

    override fun onApplicationCreate(application: Application) {
        this.mApplication = application
        DebugUtil.i(TAG, "application init cloudKit")
        CloudPushAgent.init(mApplication)
        // Push is initialised before this check, so it runs even in a clone system where sync is
        // not.
        if (!BaseApplication.sIsMainSystem) {
            DebugUtil.e(TAG, "cloudkit can't run in clone system")
            return
        }
        try {
            initSync()
        } catch (e: IllegalArgumentException) {
            // No cloud server is configured: the SDK stays uninitialised and cloud sync unsupported.
            DebugUtil.e(TAG, "cloudkit config: ${e.message}")
            return
        }
        // Checked through `CloudSynStateHelper`, not through `sRegionSupportCloud`.
        if (!CloudSynStateHelper.isRegionCloudSupport()) {
            DebugUtil.e(TAG, "current area not support cloud")
            return
        }
        initAccount()
        setOldCloudSwitchCompat()
    }

    private fun setOldCloudSwitchCompat() {
        // The lambda receives a `Context` from the SDK and must return the old switch state as an
        // `Int`.
        CloudKitSwitchCompatUtil.setCloudOldSwitchCompat {
            return@setCloudOldSwitchCompat queryOldCloudSwitch(this, it)
        }
    }

    private fun queryOldCloudSwitch(module: CloudSyncConfigModule, context: Context): Int {
        // `apply` returns its receiver, so the logged value is returned unchanged.
        val state = CloudSynStateHelper.getSwitchStateOldVersion().apply {
            DebugUtil.i(module.TAG, "query cloud switch state by old:${this}", true)
        }
        return state
    }
}
