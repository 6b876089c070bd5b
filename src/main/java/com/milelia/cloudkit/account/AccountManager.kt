/*
 * Wraps the account SDK's AccountAgent using the fixed APP_CODE. The two asynchronous requests
 * hand the SDK's SignInAccount to OnAccountReqCallbackImpl, which converts it to an AccountBean
 * for the caller. The cache queries read an AccountEntity synchronously, with no callback. isLogin
 * turns the asynchronous request into a blocking call by using a latch. The saved user id itself
 * lives in AccountPref.
 */
package com.milelia.cloudkit.account

import android.content.Context
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.AccountEntity
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.renlano.base.utils.DebugUtil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AccountManager private constructor() {
    private var mCountDownLatch: CountDownLatch? = null

    companion object {
        const val TAG = "CloudAccountManager"
        const val APP_CODE = "20007"

        @JvmStatic
        val sAccountManager: AccountManager = AccountManager()

        @JvmStatic
        fun getInstance(): AccountManager {
            return sAccountManager
        }
    }

    /**
     * The start and loading events are ignored. Only the finish event is forwarded, with isLogin
     * and ssoid copied into an AccountBean. If callback is null, the result is dropped.
     */
    inner class OnAccountReqCallbackImpl(val callback: IAccountInfoCallback?) : AccountNameTask.onReqAccountCallback<SignInAccount> {

        override fun onReqStart() {

        }

        override fun onReqLoading() {

        }

        override fun onReqFinish(signInAccount: SignInAccount) {
            DebugUtil.i(TAG, "onReqFinish signInAccount.id " + signInAccount.userInfo?.ssoid, true)
            val bean = AccountBean(signInAccount.isLogin)
            bean.userId = signInAccount.userInfo?.ssoid
            callback?.onComplete(bean)
        }

    }

    /**
     * Returns true whenever the saved id differs from userId, including when no id was saved.
     */
    fun checkUserIdChanged(context: Context, userId: String): Boolean {
        val oldUserId = AccountPref.getAccountUId(context)
        return oldUserId != userId
    }

    /**
     * This method and reqSignInAccount differ only in which AccountAgent method they call. Both
     * share the same result adapter.
     */
    fun getSignInAccount(context: Context?, callback: IAccountInfoCallback?) {
        AccountAgent.getSignInAccount(
            context,
            APP_CODE,
            OnAccountReqCallbackImpl(callback)
        )
    }

    fun reqSignInAccount(context: Context?, callback: IAccountInfoCallback?) {
        AccountAgent.reqSignInAccount(
            context,
            APP_CODE,
            OnAccountReqCallbackImpl(callback)
        )
    }

    fun saveUserId(context: Context, userId: String) {
        AccountPref.setAccountUId(context, userId)
    }

    /**
     * Blocks for at most 1 second and returns false on timeout or interrupt. Each call waits on its
     * own latch, so a late callback of an earlier call can't release it.
     */
    @Synchronized
    fun isLogin(context: Context?): Boolean {
        var isLogin = false
        val latch = CountDownLatch(1)
        // Because the method is @Synchronized, the latch awaited below is the one just created for
        // this call.
        mCountDownLatch = latch
        getSignInAccount(context, object : IAccountInfoCallback {
            override fun onComplete(account: AccountBean) {
                isLogin = account.isLogin
                latch.countDown()
            }

        })
        try {
            // await returns false after 1 second without a callback, and isLogin then stays false.
            // A callback that arrives later still writes the captured variable, but this call has
            // already returned.
            val await = mCountDownLatch?.await(1, TimeUnit.SECONDS)
            DebugUtil.i(TAG, "await result $await", true)
        } catch (e: InterruptedException) {
            DebugUtil.e(TAG, "getSignInAccount error $e")
        }
        DebugUtil.e(TAG, "login state : " + isLogin)
        return isLogin
    }

    /**
     * Returns false when there is no cached entry or its ssoid is blank. The log call queries the
     * SDK a second time.
     */
    fun isLoginFromCache(context: Context): Boolean {
        DebugUtil.i(
            TAG,
            "isLoginFromCache " + AccountAgent.getAccountEntity(context, APP_CODE)
        )
        return getSignInAccountFromCache(context)?.ssoid?.isNotBlank() ?: false
    }

    /**
     * Returns "" rather than null when there is no account. checkAccount depends on this for its
     * blank checks.
     */
    fun getLoginIdFromCache(context: Context): String {
        DebugUtil.i(
            TAG,
            "getLoginIdFromCache " + AccountAgent.getAccountEntity(context, APP_CODE)
        )
        return getSignInAccountFromCache(context)?.ssoid ?: ""
    }

    fun getSignInAccountFromCache(context: Context): AccountEntity? {
        return AccountAgent.getAccountEntity(context, APP_CODE)
    }

}
