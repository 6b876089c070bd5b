// Stands in for the account SDK's client (com.heytap.usercenter.accountsdk.AccountAgentClient): keeps the
// configuration the app gives it; the account itself is AccountAgent's (signed out until a test or the sign-in
// page signs in).
package com.heytap.usercenter.accountsdk;

public final class AccountAgentClient {
    /** Broadcast the account app sends when its account signs out. */
    public static final String ACTION_ACCOUNT_LOGOUT = "com.heytap.usercenter.account_logout";

    private static final AccountAgentClient INSTANCE = new AccountAgentClient();

    private volatile AccountSDKConfig config;

    public static AccountAgentClient get() {
        return INSTANCE;
    }

    public void init(AccountSDKConfig config) {
        this.config = config;
    }

    public boolean isForeground() {
        AccountSDKConfig c = config;
        return c != null && c.extension != null && c.extension.isForeground();
    }
}
