// Stands in for the account SDK's sign-in answer (com.heytap.usercenter.accountsdk.model.SignInAccount).
package com.heytap.usercenter.accountsdk.model;

public class SignInAccount {
    public boolean isLogin;
    public String token;
    public UserInfo userInfo;

    public static SignInAccount of(AccountEntity entity) {
        SignInAccount account = new SignInAccount();
        if (entity != null) {
            account.isLogin = true;
            account.token = entity.authToken;
            account.userInfo = new UserInfo();
            account.userInfo.ssoid = entity.ssoid;
        }
        return account;
    }

    public static class UserInfo {
        public String ssoid;
    }
}
