/*
 * Screen state LiveData bound to a lifecycle owner that runs a callback whenever the screen turns
 * on, only while sell mode is enabled; the lifecycle observer adds a forever observer on create
 * and removes it, with itself, on destroy.
 */
package com.renlano.sellmode

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.renlano.base.screenstate.ScreenStateLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption

/**
 * ScreenStateLiveData (lifecycleOwner active)
 */
class SellModeScreenStateLiveData(lifecycleOwner: LifecycleOwner, callback: (() -> Boolean)?) : ScreenStateLiveData(), DefaultLifecycleObserver {

    companion object {
        private const val TAG = "SellModeScreenStateLiveData"
        const val INITIAL_VALUE = 0
    }

    private var stateCallback: (() -> Boolean)? = callback

    /**
     * A false or null value clears the callback for good, so later screen-on events do nothing;
     * the callback's Boolean result is discarded.
     */
    private var observer = Observer<Boolean> {
        DebugUtil.i(TAG, "screenStateChanged, isOn = $it")
        when (it) {
            true -> stateCallback?.invoke()
            else -> stateCallback = null
        }
    }

    init {
        DebugUtil.i(TAG, "init")
        // Without sell mode onCreate never runs, so the LiveData is never observed.
        if (FeatureOption.isHasSellMode()) {
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        DebugUtil.i(TAG, "onCreate")
        // observeForever ignores the owner's lifecycle, so onDestroy must remove it to avoid a
        // leak.
        observeForever(observer)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        DebugUtil.i(TAG, "onDestroy")
        stateCallback = null
        owner.lifecycle.removeObserver(this)
        removeObserver(observer)
    }
}
