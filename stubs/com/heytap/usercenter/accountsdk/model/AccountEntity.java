// Stands in for the account SDK's cached account (com.heytap.usercenter.accountsdk.model.AccountEntity).
package com.heytap.usercenter.accountsdk.model;

public class AccountEntity {
    public String ssoid;
    public String authToken;

    @Override
    public String toString() {
        return "AccountEntity{ssoid=" + ssoid + "}";
    }
}
