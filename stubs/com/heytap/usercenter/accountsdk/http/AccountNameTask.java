// Stands in for the account SDK's request task (com.heytap.usercenter.accountsdk.http.AccountNameTask): only its callback type.
package com.heytap.usercenter.accountsdk.http;

public final class AccountNameTask {
    private AccountNameTask() {
    }

    public interface onReqAccountCallback<T> {
        void onReqStart();

        void onReqLoading();

        void onReqFinish(T result);
    }
}
