/*
 * Builds a pair lazily through the subclass's create() on the first get(), under the instance
 * lock, then returns it.
 */
package com.renlano.base.utils;

import android.util.Pair;

public abstract class TypeFaceConfigure<S, T> {
    private Pair<S, T> pair;

    public abstract Pair<S, T> create();

    public final Pair<S, T> get() {
        synchronized (this) {
            if (pair == null) {
                pair = create();
            }
            return pair;
        }
    }
}
