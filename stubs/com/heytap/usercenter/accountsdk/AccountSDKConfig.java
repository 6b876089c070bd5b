// Stands in for the account SDK's configuration (com.heytap.usercenter.accountsdk.AccountSDKConfig): the
// context, the server environment and the app's extension, as the app's builder calls set them.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

import account.AccountExtension;

public final class AccountSDKConfig {
    public enum ENV {
        ENV_RELEASE, ENV_TEST
    }

    public final Context context;
    public final ENV env;
    public final AccountExtension extension;

    private AccountSDKConfig(Builder builder) {
        this.context = builder.mContext;
        this.env = builder.mEnv;
        this.extension = builder.mExtension;
    }

    public static final class Builder {
        Context mContext;
        ENV mEnv = ENV.ENV_RELEASE;
        public AccountExtension mExtension;

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public Builder env(ENV env) {
            mEnv = env;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(this);
        }
    }
}
