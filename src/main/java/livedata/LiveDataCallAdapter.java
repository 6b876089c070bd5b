/*
 * Turns a call into a ResourceLiveData that runs it on first activation, and reports through b()
 * the response type the factory extracted.
 */
package livedata;

import java.lang.reflect.Type;

public final class LiveDataCallAdapter<R> implements xn.c_2 {
    public final Type responseType;

    public LiveDataCallAdapter(Type type) {
        this.responseType = type;
    }

    @Override
    public final Type b() {
        return this.responseType;
    }

    @Override
    public final Object a(xn.b_2 call) {
        return new ResourceLiveData(call);
    }
}
