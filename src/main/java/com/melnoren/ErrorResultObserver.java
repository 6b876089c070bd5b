/*
 * Publishes an error Resource that carries the latest cached data after a failed network fetch.
 * The code and message come from the response's error object when it is present, and otherwise
 * from the response itself.
 */
package com.melnoren;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import app.user.Resource;

public class ErrorResultObserver implements Observer {

    public final FetchResultObserver observer;
    public final CoreResponse response;

    public ErrorResultObserver(FetchResultObserver observer, CoreResponse response) {
        this.observer = observer;
        this.response = response;
    }

    /**
     * Runs on each emission of the cached source, so every cached value is republished as an
     * error.
     */
    @Override
    public void onChanged(Object data) {
        if (response.getError() != null) {
            UserInfoResource.postResult(observer.resource, Resource.error(response.getError().code,
                    response.getError().message, data));
        } else {
            UserInfoResource.postResult(observer.resource, Resource.error(response.getCode(),
                    response.message, data));
        }
    }
}
