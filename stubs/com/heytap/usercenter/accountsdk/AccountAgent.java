// Stands in for the account SDK's entry (com.heytap.usercenter.accountsdk.AccountAgent): no account app here, so
// every answer is signed out until signIn (a test's own call) sets an account; signOut clears it.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public final class AccountAgent {
    private static volatile AccountEntity signedIn;

    private AccountAgent() {
    }

    public static void signIn(String ssoid, String token) {
        AccountEntity entity = new AccountEntity();
        entity.ssoid = ssoid;
        entity.authToken = token;
        signedIn = entity;
    }

    public static void signOut() {
        signedIn = null;
    }

    public static AccountEntity getAccountEntity(Context context, String appCode) {
        return signedIn;
    }

    public static void getSignInAccount(Context context, String appCode,
                                        AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        callback.onReqStart();
        callback.onReqFinish(SignInAccount.of(signedIn));
    }

    /** Would show the account app's sign-in page; without it the answer is the current state. */
    public static void reqSignInAccount(Context context, String appCode,
                                        AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        getSignInAccount(context, appCode, callback);
    }
}
