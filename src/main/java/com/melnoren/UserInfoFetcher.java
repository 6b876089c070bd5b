/*
 * User info resource for one IPC account entity, holding the repository holder and a foreground
 * flag. shouldFetch refreshes when the cached info is missing, or when user name, account name or
 * avatar differ from the entity. Otherwise it refreshes only in the foreground, once the cached
 * validTime has passed.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

import logging.Logger2;

public class UserInfoFetcher extends UserInfoResource<BasicUserInfo, BasicUserInfo> {

    public final AccountRepositoryHolder holder;
    public final IpcAccountEntity entity;
    public final boolean foreground;

    public UserInfoFetcher(AccountRepositoryHolder holder, IpcAccountEntity entity, boolean foreground) {
        this.holder = holder;
        this.entity = entity;
        this.foreground = foreground;
    }

    public boolean shouldFetch(BasicUserInfo userInfo) {
        Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch start foreground = " + foreground);
        Logger2.logInfo("userCenterIpc", "UserInfoRepositoryshouldFetch start foreground = " + foreground);

        boolean result;
        if (userInfo == null) {
            Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end basicUserinfo == null ");
            Logger2.logInfo("userCenterIpc", "UserInfoRepositoryshouldFetch end basicUserinfo == null ");
            return true;
        }

        // Bits: 1 means user name matches, 2 account name matches, 4 avatar matches; all three
        // together give 7.
        int tag = 0;
        // The fields cross over: cached userName is compared with entity accountName, and cached
        // accountName with entity showUserName.
        if (TextUtils.equals(userInfo.userName, entity.accountName)) {
            tag |= 1;
        }

        if (TextUtils.equals(userInfo.accountName, entity.showUserName)) {
            tag |= 2;
        }

        // TextUtils.equals treats two nulls as equal, so a missing avatar on both sides counts as
        // a match.
        if (TextUtils.equals(userInfo.avatarUrl, entity.avatar)) {
            tag |= 4;
        }

        // Any missing bit forces a fetch. For example, matching names with a differing avatar
        // gives 3, not 7.
        if ((7 & tag) != 0x7) {
            Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end fieldEqual not equal userNameEquals = " + ((tag & 1) != 0) +
                ", accountNameEquals = " + ((tag & 2) != 0) + ", avatarUrlEquals = " + ((tag & 4) != 0));
            Logger2.logInfo("userCenterIpc", "UserInfoRepositoryshouldFetch end fieldEqual not equal userNameEquals = " + ((tag & 1) != 0) +
                ", accountNameEquals = " + ((tag & 2) != 0) + ", avatarUrlEquals = " + ((tag & 4) != 0));
            return true;
        }

        // Background callers never refetch matching data even when it has expired. Foreground
        // callers refetch once validTime, set ten minutes after saving, is in the past.
        if (foreground) {
            result = userInfo.validTime < System.currentTimeMillis();
        } else {
            result = false;
        }

        Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end fetch = " + result);
        Logger2.logInfo("userCenterIpc", "UserInfoRepositoryshouldFetch end fetch = " + result);
        return result;
    }

}
