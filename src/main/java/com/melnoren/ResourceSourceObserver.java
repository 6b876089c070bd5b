/*
 * Reacts to the local cache value and asks the fetcher whether to go to the network. If it should,
 * cached data is shown as LOADING while a UserInfoCall runs, and its result goes to
 * FetchResultObserver. If not, the local source stays attached and each value is published as an
 * error with code 2000 and its matched message.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;

import app.user.Resource;

public class ResourceSourceObserver implements Observer {

    public final UserInfoResource resource;

    public final LiveData source;

    public ResourceSourceObserver(UserInfoResource resource, LiveData source) {
        this.resource = resource;
        this.source = source;
    }

    @Override
    public void onChanged(Object data) {
        // Removing the source first makes this a one-shot check, and the addSource calls below
        // re-attach the same source with new observers.
        resource.result.removeSource(source);

        // The cast needs resource to be a UserInfoFetcher, or it throws ClassCastException.
        UserInfoFetcher fetcher = (UserInfoFetcher) resource;
        boolean should = fetcher.shouldFetch((BasicUserInfo) data);
        if (should) {
            String authToken = fetcher.entity.authToken;
            AccountRepository repository = fetcher.holder.repository;
            LiveData networkSource = new UserInfoCall(repository, authToken).asLiveData();
            resource.result.addSource(source, new LoadingObserver(resource));
            resource.result.addSource(networkSource, new FetchResultObserver(resource, networkSource, source));
        } else {
            resource.currentSource = source;
            resource.result.addSource(source, new Observer() {
                @Override
                public void onChanged(Object newData) {
                    // The code is parsed from the same string given to matchResultMsg, so code and
                    // message stay aligned.
                    UserInfoResource.postResult(resource, Resource.error(Integer.parseInt("2000"),
                            StatusCodeUtil.matchResultMsg("2000"), newData));
                }
            });
        }
    }
}
