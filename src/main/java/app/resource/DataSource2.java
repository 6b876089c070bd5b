package app.resource;

import androidx.lifecycle.LiveData;

import app.user.Resource;

/**
 * A data source started by handle() and observed through LiveData.
 */
public interface DataSource2<ResultType> {
    void handle();

    LiveData<Resource<ResultType>> asLiveData();
}
