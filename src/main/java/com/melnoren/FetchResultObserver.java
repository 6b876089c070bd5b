/*
 * Handles the network result of a user info fetch. It detaches the network and cached sources,
 * then either saves returned data on the io executor or falls back to the cached source, reporting
 * each cached value as an error.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class FetchResultObserver implements Observer {

    public final UserInfoResource resource;

    public final LiveData networkSource;

    public final LiveData cachedSource;

    public FetchResultObserver(UserInfoResource resource, LiveData networkSource, LiveData cachedSource) {
        this.resource = resource;
        this.networkSource = networkSource;
        this.cachedSource = cachedSource;
    }

    @Override
    public void onChanged(Object response) {
        CoreResponse coreResponse = (CoreResponse) response;
        // Removing both sources first stops the LoadingObserver on the cached source from posting
        // more LOADING values once the result has arrived.
        resource.result.removeSource(networkSource);
        resource.result.removeSource(cachedSource);
        if (coreResponse.getData() != null) {
            resource.appExecutors.ioExecutor.execute(new SaveUserInfoTask(this, coreResponse));
        } else {
            resource.currentSource = cachedSource;
            resource.result.addSource(cachedSource,
                    new ErrorResultObserver(this, coreResponse));
        }
    }
}
