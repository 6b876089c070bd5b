/*
 * Republishes every value from the observed source as a LOADING Resource, using the LOADING
 * ordinal and name as code and message, while a network fetch runs.
 */
package com.melnoren;

import androidx.lifecycle.Observer;

import app.user.Resource;
import app.user.Status;

public class LoadingObserver implements Observer {

    public final UserInfoResource resource;

    public LoadingObserver(UserInfoResource resource) {
        this.resource = resource;
    }

    @Override
    public void onChanged(Object newData) {
        Status status = Status.LOADING;
        UserInfoResource.postResult(resource, new Resource<>(status, newData, status.ordinal(), status.name()));
    }
}
