package com.milelia.cloudkit.account

import android.content.Context
import cloud.melberio.AccountAgent2
import com.heytap.usercenter.accountsdk.AccountAgent
import cloud.melberio.AccountInfo
import cloud.melberio.ConvertData

/**
 * The cloud SDK's account agent: answers its sign-in query from the account SDK through
 * AccountManager, with the user id and token of the signed-in account.
 */
class CloudAccountAgentImpl(private val context: Context) : AccountAgent2 {

    override fun getSignInAccount(callback: ConvertData) {
        AccountManager.sAccountManager.getSignInAccount(context, object : IAccountInfoCallback {
            override fun onComplete(account: AccountBean) {
                val info = AccountInfo()
                info.isLogin = account.isLogin
                info.userId = account.userId
                info.token = AccountAgent.getAccountEntity(context, AccountManager.APP_CODE)?.authToken
                callback.onSignInResult(info)
            }
        })
    }
}
