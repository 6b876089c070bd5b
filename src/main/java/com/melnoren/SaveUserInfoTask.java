/*
 * Runs on the io executor after a successful network fetch. It stores the returned user info in
 * preferences under the entity's ssoid, or its account name when there is no ssoid, then moves to
 * the main executor to reload that cache and publish it as SUCCESS. Reading back through
 * LocalUserInfoDataSource publishes what the cache holds, which is null when no key could be
 * formed.
 */
package com.melnoren;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import app.device.CloudHelper;
import logging.Logger2;
import app.user.Resource;
import app.user.Status;

public class SaveUserInfoTask implements Runnable {
    public final FetchResultObserver observer;

    public final CoreResponse response;

    public SaveUserInfoTask(FetchResultObserver observer, CoreResponse response) {
        this.observer = observer;
        this.response = response;
    }

    @Override
    public void run() {
        UserInfoFetcher fetcher = (UserInfoFetcher) observer.resource;
        BasicUserInfo info = (BasicUserInfo) response.getData();
        IpcAccountEntity entity = fetcher.entity;
        if (info != null) {
            String cacheKey = null;
            // Same key rule as LocalUserInfoDataSource, so the read later in this task finds the
            // saved entry.
            if (!TextUtils.isEmpty(entity.accountName)) {
                cacheKey = entity.accountName;
            }
            if (!TextUtils.isEmpty(entity.ssoid)) {
                cacheKey = entity.ssoid;
            }
            if (TextUtils.isEmpty(cacheKey)) {
                Logger2.logDebug("LocalUserInfoDataSource" + "cacheKey is null");
            } else {
                Logger2.logDebug("LocalUserInfoDataSource" + "save data success");
                // the saved user info stays valid for ten minutes
                info.validTime = System.currentTimeMillis() + 600000L;
                // Saving before the main-thread reload lets the reload see the new value.
                AccountPrefUtils.saveUserInfo(CloudHelper.appContext, cacheKey, info);
            }
        }
        // move to main thread and obtain data
        observer.resource.appExecutors.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UserInfoFetcher current = (UserInfoFetcher) observer.resource;
                // Replacing currentSource lets a later handle call remove this source before
                // starting over.
                observer.resource.currentSource = new LocalUserInfoDataSource(current.holder.localSource, current.entity).getLiveData();
                // Each emission is posted as SUCCESS, and postResult skips it when it equals the
                // current value.
                observer.resource.result.addSource(observer.resource.currentSource, new Observer() {
                    @Override
                    public void onChanged(Object newData) {
                        Status status = Status.SUCCESS;
                        UserInfoResource.postResult(observer.resource,
                                new Resource<>(status, newData, status.ordinal(), status.name()));
                    }
                });
            }
        });
    }
}
