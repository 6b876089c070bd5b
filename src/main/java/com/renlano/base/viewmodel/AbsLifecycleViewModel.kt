/*
 * Base view model that, once added as an observer to a Lifecycle, logs every lifecycle event under
 * the tag each subclass supplies. Subclasses may override any hook to add work, and can call super
 * to keep the log line.
 */
package com.renlano.base.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.renlano.base.utils.DebugUtil

abstract class AbsLifecycleViewModel: ViewModel(), LifecycleObserver {

    /**
     * Subclasses must provide this tag before any lifecycle event arrives, because every hook
     * below logs with it.
     */
    abstract var logTag: String

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
        DebugUtil.d(logTag, "onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
        DebugUtil.d(logTag, "onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        DebugUtil.d(logTag, "onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        DebugUtil.d(logTag, "onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        DebugUtil.d(logTag, "onStop")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        DebugUtil.d(logTag, "onDestroy")
    }
}
