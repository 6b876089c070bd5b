// Stands in for the account SDK's entry (com.heytap.usercenter.accountsdk.AccountAgent): signed out until signIn (a
// test's own call) or the sign-in page (reqSignInAccount, where the user signs in) sets an account; signOut clears it.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public final class AccountAgent {
    /** The account app's own account, the one the user signs in with on its sign-in page. */
    private static final String OWN_SSOID = "2086100";
    private static final String OWN_TOKEN = "token-2086100";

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

    /** The account app's sign-in page: the user signs in there with its account, and the answer is signed in. */
    public static void reqSignInAccount(Context context, String appCode,
                                        AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (signedIn == null) {
            signIn(OWN_SSOID, OWN_TOKEN);
        }
        getSignInAccount(context, appCode, callback);
    }
}
