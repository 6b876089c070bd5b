/*
 * Builds one shared holder that bundles a local account data source, a repository around the
 * AccountService from UCProviderRepository, and a new UserInfoLoader.
 */
package com.melnoren;

import com.heytap.usercenter.accountsdk.http.UCProviderRepository;

import api.AccountService;
import app.user.UserInfoLoader;

public class AccountRepositoryHolder {
    public static AccountRepositoryHolder instance;

    public final UserInfoLoader loader;

    public final LocalAccountDataSource localSource;

    public final AccountRepository repository;

    public AccountRepositoryHolder(LocalAccountDataSource localSource, AccountRepository repository) {
        this.localSource = localSource;
        this.repository = repository;
        loader = new UserInfoLoader();
    }

    public static AccountRepositoryHolder getInstance() {
        // The holder is built on the first call, and later calls return the same instance unless
        // something reassigns the public field.
        if (instance == null) {
            instance = new AccountRepositoryHolder(new LocalAccountDataSource(),
                new AccountRepository(
                    UCProviderRepository.provideAccountService(
                        AccountService.class)));
        }
        return instance;
    }
}
