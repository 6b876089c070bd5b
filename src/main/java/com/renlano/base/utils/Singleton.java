package com.renlano.base.utils;

public abstract class Singleton<T> {
    private T instance;

    public abstract T create();

    /**
     * create() runs at most once per instance while it returns non-null; a null result is retried
     * on the next call.
     */
    public final T get() {
        synchronized (this) {
            if (instance == null) {
                instance = create();
            }
            return instance;
        }
    }
}
