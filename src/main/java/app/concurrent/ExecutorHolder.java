/*
 * Holds a shared thread pool with two workers, which is built through a Lazy.
 */
package app.concurrent;

import app.convert.callback.Function0;

import kotlin.jvm.internal.Lambda;

import runtime.Lazy;
import runtime.LazyKt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public static boolean debugFlag = false;
    /**
     * FixedExecutorFactory.instance, passed to LazyKt.lazy, builds the pool, and every reader of
     * this field gets that same Lazy.
     */
    public static final Lazy executor = (Lazy) LazyKt.lazy(FixedExecutorFactory.instance);

    public static final class FixedExecutorFactory extends Lambda<ExecutorService> implements Function0<ExecutorService> {
        public static final FixedExecutorFactory instance = new FixedExecutorFactory();

        public FixedExecutorFactory() {
            super(0);
        }

        @Override
        // app.convert.callback.Function0
        public final ExecutorService invoke() {
            // Thread names come from NamedThreadFactory with this prefix. Tasks beyond the two
            // running ones wait in the pool's queue.
            return Executors.newFixedThreadPool(2, new NamedThreadFactory("SeedlingSupportFixedExecutor"));
        }
    }
}
