/*
 * LiveData that runs its call once, when it first becomes active, and posts a Result wrapping
 * either the response or the failure; later activations keep that value without calling again.
 */
package livedata;

import androidx.lifecycle.LiveData;

import app.user.Result;

import java.util.concurrent.atomic.AtomicBoolean;

import xn.d_2;
import xn.y_2;

public final class ResourceLiveData extends LiveData<Result<Object>> {
    public final xn.b_2 call;
    public final AtomicBoolean started;

    public ResourceLiveData(xn.b_2 call2) {
        // compareAndSet on this flag lets only one onActive start the call, even if observers come
        // and go.
        this.started = new AtomicBoolean(false);
        this.call = call2;
    }

    @Override
    public final void onActive() {
        super.onActive();
        // The call is only started the first time the data becomes active.
        if (this.started.compareAndSet(false, true)) {
            this.call.n(new d_2<Object>() {
                @Override
                public final void b(xn.b_2<Object> call, Throwable th) {
                    // postValue, unlike setValue, may be called from any thread, so the callbacks
                    // need not run on the main thread.
                    ResourceLiveData.this.postValue(new Result<>(th));
                }

                @Override
                public final void a(xn.b_2<Object> call, y_2<Object> response) {
                    Result<Object> result = new Result<>(response);
                    ResourceLiveData.this.postValue(result);
                }
            });
        }
    }
}
