/*
 * Answers account checks: the foreground state comes from the account SDK client, and the account
 * page is always reported as shown.
 */
package com.melnoren;

import com.heytap.usercenter.accountsdk.AccountAgentClient;

import account.AccountExtension;

public class AccountExtensionImpl implements AccountExtension {
    @Override // account.AccountExtension
    public boolean isForeground() {
        return AccountAgentClient.get().isForeground();
    }

    @Override // account.AccountExtension
    public boolean isShowAcPage() {
        return true;
    }
}
