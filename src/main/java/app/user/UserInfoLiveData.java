/*
 * Re-publishes a source LiveData's Resource values as its own value. The first time it becomes
 * active it subscribes to the source with observeForever. The atomic flag stops later activations
 * from adding duplicate subscriptions, and the subscription is never removed here.
 */
package app.user;

import androidx.lifecycle.LiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UserInfoLiveData<ReturnType> extends LiveData<Resource<ReturnType>> {

    public static final int DEFAULT_VALUE;

    public final AtomicBoolean observing = new AtomicBoolean(false);

    public final UserInfoLoader repository;

    public final String key;

    public final LiveData<Resource<ReturnType>> source;

    static {
        DEFAULT_VALUE = 0;
    }

    public UserInfoLiveData(UserInfoLoader repository, LiveData source) {
        this.repository = repository;
        // Fixed key, the same string UserInfoLoader caches these instances under.
        this.key = "queryUserInfo";
        this.source = source;
    }

    @Override
    public final void onActive() {
        super.onActive();
        // Start forwarding the source only once
        if (observing.compareAndSet(false, true)) {
            // observeForever ignores lifecycle, so values keep arriving even while this LiveData
            // has no active observers.
            source.observeForever(resource -> setValue(resource));
        }
    }

    @Override
    public final Resource<ReturnType> getValue() {
        return super.getValue();
    }
}
