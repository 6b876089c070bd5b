/*
 * Wraps an AccountService so other code reaches its calls through one final field.
 */
package com.melnoren;

import api.AccountService;

public class AccountRepository {

    public final AccountService service;

    public AccountRepository(AccountService service) {
        this.service = service;
    }
}
