/*
 * Base for a user info resource that exposes a MediatorLiveData of Resource values. handle posts
 * LOADING, detaches any previous source and attaches the local cache lookup, whose observer drives
 * the rest of the flow, and asLiveData returns the mediator. Every observer here publishes through
 * postResult.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.device.CloudHelper;
import app.resource.ResourceDataSource;
import app.user.AppExecutors;
import app.user.Resource;
import app.user.Status;

public abstract class UserInfoResource<ResultType, RequestType> implements ResourceDataSource<ResultType> {
    public final AppExecutors appExecutors;
    public final MediatorLiveData<Resource<ResultType>> result;

    public LiveData<ResultType> currentSource;

    public UserInfoResource() {
        appExecutors = AppExecutors.getInstance();
        result = new MediatorLiveData<>();
    }

    // only publishes the value when it differs from the current one
    public static void postResult(UserInfoResource resource, Resource postValue) {
        // LiveData.setValue must run on the main thread, so callers post from LiveData callbacks
        // or the main executor.
        if (!CloudHelper.equalsNullSafe(resource.result.getValue(), postValue)) {
            resource.result.setValue(postValue);
        }
    }

    @Override
    public void handle() {
        Status status = Status.LOADING;
        postResult(this, new Resource<>(status, null, status.ordinal(), status.name()));
        // Removing the previous source stops an earlier fetch's observers from posting into this
        // result after a restart.
        if (currentSource != null) {
            result.removeSource(currentSource);
        }
        // handle casts itself to UserInfoFetcher, so any other subclass would throw here.
        UserInfoFetcher fetcher = (UserInfoFetcher) this;
        LiveData local = new LocalUserInfoDataSource(fetcher.holder.localSource, fetcher.entity).getLiveData();
        result.addSource(local, new ResourceSourceObserver(this, local));
    }

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
