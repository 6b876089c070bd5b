/*
 * Looks up cached BasicUserInfo in app preferences for an IPC account entity, through
 * AsyncComputation's compute hook. The localSource constructor argument is not stored.
 */
package com.melnoren;

import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

import app.device.CloudHelper;
import logging.Logger2;
import app.user.AsyncComputation;

public class LocalUserInfoDataSource extends AsyncComputation {

    public final IpcAccountEntity entity;

    public LocalUserInfoDataSource(LocalAccountDataSource localSource, IpcAccountEntity entity) {
        this.entity = entity;
    }

    @Override
    public Object compute() {
        BasicUserInfo info = null;
        if (entity != null) {
            // ssoid is checked after accountName, so it wins when both are set. For example,
            // account name "a" with ssoid "1" gives key "1".
            String cacheKey = null;
            if (!TextUtils.isEmpty(entity.accountName)) {
                cacheKey = entity.accountName;
            }
            if (!TextUtils.isEmpty(entity.ssoid)) {
                cacheKey = entity.ssoid;
            }
            if (TextUtils.isEmpty(cacheKey)) {
                Logger2.logDebug("LocalUserInfoDataSource" + "cacheKey is null");
            } else {
                info = AccountPrefUtils.getUserInfo(CloudHelper.appContext, cacheKey);
            }
        }
        // Returns null when the entity is missing, has neither key, or has nothing stored.
        // shouldFetch treats null as a reason to fetch.
        return info;
    }
}
