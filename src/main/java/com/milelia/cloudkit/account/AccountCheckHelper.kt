/*
 * Reconciles the account id saved in AccountPref with the id the account SDK currently caches, and
 * adjusts cloud sync to match. checkAccount is the entry point: it reads both ids and then either
 * treats them as an account change, starts a one-time upgrade check, or just saves the new id. The
 * upgrade check reads the account app's version code and then either turns sync off or sends an
 * asynchronous sign-in request through AccountManager. sShowLoginPage is cleared while that
 * request is pending and set back in its callback. AccountPref's upgrade tag makes sure the check
 * runs at most once.
 */
package com.milelia.cloudkit.account

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.milelia.cloudkit.SyncTriggerManager
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil

class AccountCheckHelper {
    companion object {

        val sAccountCheckHelper: AccountCheckHelper = AccountCheckHelper()

        @JvmStatic
        fun getInstance(): AccountCheckHelper {
            return sAccountCheckHelper
        }

        var sShowLoginPage: Boolean = true

        const val ACCOUNT_PKG_OPPO_S = "com.oplus.vip"
        const val ACCOUNT_PKG_OPPO_R = "com.oppo.usercenter"
        const val ACCOUNT_PKG_REAL_ME = "com.heytap.usercenter"
        const val ACCOUNT_MIN_VERSION_CODE = 82300
    }

    private val mLogTag = "AccountCheckHelper"

    /**
     * Returns the installed account app's longVersionCode, or 0 when no package is found. If
     * isRealme() is true, only ACCOUNT_PKG_REAL_ME is checked. Otherwise ACCOUNT_PKG_OPPO_S is
     * tried first and ACCOUNT_PKG_OPPO_R only if that lookup throws. longVersionCode needs API 28,
     * and the only caller runs on R and above.
     */
    private fun getAccountAPPVersionCode(context: Context): Long {
        val isRealMe = BaseUtil.isRealme()
        //兼容S版本
        var codeS = 0L
        try {
            codeS = context.packageManager?.getPackageInfo(if (isRealMe) { ACCOUNT_PKG_REAL_ME } else ACCOUNT_PKG_OPPO_S, PackageManager.GET_META_DATA)
                ?.longVersionCode ?: 0L

            DebugUtil.i(mLogTag, "packageInfo.appVersionCode->$codeS, isRealMe $isRealMe")
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.e(mLogTag, "getAccountAPPVersionCode,isRealMe $isRealMe, $e")
            if (!isRealMe) {
                //兼容老版本
                var codeR = 0L
                try {
                    codeR = context.packageManager?.getPackageInfo(ACCOUNT_PKG_OPPO_R, PackageManager.GET_META_DATA)?.longVersionCode ?: 0L
                    DebugUtil.i(mLogTag, "packageInfo.appVersionCode->$codeR")
                    return codeR
                } catch (e: PackageManager.NameNotFoundException) {
                    DebugUtil.e(mLogTag, "getAccountAPPVersionCode oppoR $e")
                }
            }
        }

        return codeS
    }

    private fun handleRecordUpgrade(context: Context) {
        DebugUtil.i(mLogTag, " handleRecordUpgrade")

        //1.检测账号服务的版本
        val appVersionCode = getAccountAPPVersionCode(context)
        // With no account app installed the code is 0, which is below 82300, so sync is switched
        // off and the tag is set. Because the tag is set, checkAccount will not reach this path
        // again.
        if (appVersionCode < ACCOUNT_MIN_VERSION_CODE) {
            //账号服务版本过低
            CloudSynStateHelper.setSyncSwitch(0, false)
            AccountPref.setUpgradeAccountTag(context)
            return
        }

        // Stays false until the sign-in callback below runs. If the callback never comes, it stays
        // false.
        sShowLoginPage = false
        val accountManager = AccountManager.sAccountManager
        accountManager.reqSignInAccount(context, object : IAccountInfoCallback {
            override fun onComplete(account: AccountBean) {
                DebugUtil.e(mLogTag, " reqSignInAccount onComplete " + account.isLogin)
                sShowLoginPage = true
                AccountPref.setUpgradeAccountTag(context)
                // The id is read from the SDK cache, not from the account bean passed in. A
                // missing entry or a blank ssoid counts as no account.
                val signInAccountFromCache = accountManager.getSignInAccountFromCache(context)
                val ssoid = signInAccountFromCache?.ssoid
                if (signInAccountFromCache == null || ssoid.isNullOrBlank()) {
                    // 本次没有账号，关闭云同步开关
                    CloudSynStateHelper.setSyncSwitch(0, false)
                } else {
                    AccountPref.setAccountUId(context, signInAccountFromCache.ssoid)
                    TipStatusManager.init(true)
                }
            }
        })
    }

    /**
     * Examples: old "A" and new "B" means a change, so sync is stopped. Old "A" and new "" also
     * counts as a change, since logging out clears the cached id. Old null, new "" and no tag runs
     * the upgrade check. Old null and new "B" simply stores "B".
     */
    fun checkAccount(context: Context) {

        val oldLoginId = AccountPref.getAccountUId(context)
        val newLoginId = AccountManager.sAccountManager.getLoginIdFromCache(context)
        DebugUtil.i(mLogTag, "checkAccount finish oldLoginId:$oldLoginId,newLoginId:$newLoginId", true)

        // Only a saved, non-empty id can count as a change. A first run with no saved id falls
        // through to the checks below.
        if (!TextUtils.isEmpty(oldLoginId) && oldLoginId != newLoginId) {
            //账号已变更,关闭云同步
            SyncTriggerManager.getInstance(context).trigStopSyncForLoginOut(false)
            CloudSynStateHelper.setSyncSwitch(0)
            AccountPref.setAccountUId(context, newLoginId)
            return
        }

        // newLoginId is never null because getLoginIdFromCache returns "" when there is no
        // account. Only oldLoginId needs the null-tolerant check.
        if (oldLoginId.isNullOrBlank() && newLoginId.isBlank() && !AccountPref.getUpgradeAccountTag(context)) {
            //新旧账号都为空且未处理过账号升级
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                handleRecordUpgrade(context)
            } else {
                DebugUtil.e(mLogTag, "sdk below R")
            }
        } else {
            AccountPref.setAccountUId(context, newLoginId)
        }

    }
}
