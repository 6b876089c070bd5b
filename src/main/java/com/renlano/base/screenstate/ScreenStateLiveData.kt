/*
 * LiveData that holds whether any display is on, fed by DisplayManager display-change events. It
 * listens only while it has active observers, and it reads the state as soon as it becomes active.
 * Values go out through postValue, and mPostedValue filters repeats, so change events with an
 * unchanged state post nothing. getNewValue computes the state on demand when no value exists yet.
 */
package com.renlano.base.screenstate

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import androidx.lifecycle.LiveData
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

open class ScreenStateLiveData : LiveData<Boolean>() {

    /**
     * Taken from the application context, so it is available from construction whether or not
     * anything is observing.
     */
    private var mDisplayManager: DisplayManager =
        BaseApplication.getAppContext()
            .getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

    companion object {
        private const val TAG = "ScreenStateEvent"
    }

    /**
     * Marked volatile because it is written from display callbacks and from getNewValue's caller.
     * It starts as null, so the first computed state is always posted.
     */
    @Volatile
    private var mPostedValue: Boolean? = null

    private fun setDisplayValue(isDisplayOn: Boolean) {
        // postValue updates value only later, on the main thread, so compare against the
        // last posted value instead.
        if (mPostedValue != isDisplayOn) {
            mPostedValue = isDisplayOn
            postValue(isDisplayOn)
        }
    }

    /**
     * Triggers a computation only when no value has been set yet.
     */
    fun getNewValue(): Boolean? {
        if (value == null) {
            updateScreenState()
        }
        return value
    }

    /**
     * Registers first and then reads, so a newly active observer gets the current state without
     * waiting for a display change.
     */
    override fun onActive() {
        mDisplayManager.registerDisplayListener(mDisplayListener, null)
        updateScreenState()
    }

    /**
     * Stops listening with no active observers. mPostedValue is kept, so an unchanged state on
     * reactivation is not posted again.
     */
    override fun onInactive() {
        mDisplayManager.unregisterDisplayListener(mDisplayListener)
    }

    private var mDisplayListener: DisplayManager.DisplayListener =
        object : DisplayManager.DisplayListener {
            override fun onDisplayAdded(displayId: Int) {

            }

            override fun onDisplayChanged(displayId: Int) {
                updateScreenState()
            }

            override fun onDisplayRemoved(displayId: Int) {

            }
        }

    private fun updateScreenState() {
        // Any display in STATE_ON posts true; otherwise, including a null array, it posts false.
        val displays: Array<Display>? = mDisplayManager.displays
        if (displays != null) {
            for (display in displays) {
                if (display.state == Display.STATE_ON) {
                    DebugUtil.d(TAG, "Screen ${display.state} on")
                    setDisplayValue(true)
                    return
                }
            }
            DebugUtil.d(TAG, "Screens all off")
        }
        DebugUtil.d(TAG, "No displays found")
        setDisplayValue(false)
    }
}
