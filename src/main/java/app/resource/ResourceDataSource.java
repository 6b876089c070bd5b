/*
 * Contract pairing a handle action with LiveData of Resource-wrapped results.
 */
package app.resource;

import androidx.lifecycle.LiveData;

import app.user.Resource;

public interface ResourceDataSource<ResultType> {
    void handle();

    LiveData<Resource<ResultType>> asLiveData();
}
