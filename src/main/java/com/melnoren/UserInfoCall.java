/*
 * Adapts the user info request to NetworkBoundResource. createCall wraps the stored auth token in
 * an AccountBasicParam and returns the service's LiveData result, which ResourceSourceObserver
 * uses as its network source through asLiveData.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.http.AccountBasicParam;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.NetworkBoundResource;

import app.user.Result;

public class UserInfoCall extends NetworkBoundResource<BasicUserInfo> {

    public final AccountRepository repository;
    public final String authToken;

    public UserInfoCall(AccountRepository repository, String authToken) {
        this.repository = repository;
        this.authToken = authToken;
    }

    @Override
    public LiveData<Result<CoreResponse<BasicUserInfo>>> createCall() {
        AccountBasicParam param = new AccountBasicParam(authToken);
        return repository.service.fetchUserInfo(param);
    }
}
