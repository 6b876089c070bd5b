/*
 * Tracks whether any display is on and reports on/off changes to a single IScreenStateListener.
 * The constructor reads the state once. registerDisplay stores the listener and subscribes to
 * display changes. Each change event recomputes mIsScreenOn, and the listener is called on the
 * first event and after that only when the value differs from mScreenLastState. unregisterDisplay
 * drops both the manager and the listener, so a later registerDisplay subscribes to nothing.
 */
package com.renlano.base.screenstate

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import com.renlano.base.utils.DebugUtil

class ScreenStateEvent(private val mContext: Context) {

    companion object {
        private const val TAG = "ScreenStateEvent"
    }

    private var mDisplayManager: DisplayManager? = null
    private var mIScreenStateListener: IScreenStateListener? = null
    private var mIsScreenOn = false
    /**
     * Makes sure the first onDisplayChanged always reaches the listener, even if the state has not
     * changed.
     */
    private var mScreenFirstState = true
    /**
     * This initializer runs while mIsScreenOn is still false; init overwrites it after the first
     * real read.
     */
    private var mScreenLastState = mIsScreenOn

    private fun updateScreenState() {
        // Stops at the first display in STATE_ON. Any other state, an empty array or a null array
        // counts as off.
        val displays: Array<Display>? = mDisplayManager?.displays
        if (displays != null) {
            for (display in displays) {
                if (display.state == Display.STATE_ON) {
                    DebugUtil.d(TAG, "Screen ${display.state} on")
                    mIsScreenOn = true
                    return
                }
            }
            DebugUtil.d(TAG, "Screens all off")
            mIsScreenOn = false
        } else {
            DebugUtil.d(TAG, "No displays found")
            mIsScreenOn = false
        }
    }

    private val mDisplayListener: DisplayManager.DisplayListener =
        object : DisplayManager.DisplayListener {
            override fun onDisplayAdded(displayId: Int) {
            }

            override fun onDisplayChanged(displayId: Int) {
                updateScreenState()
                // For example, if the screen was on at construction and the first event still
                // finds it on, onScreenOn is called anyway; after that, only flips are reported.
                if (mScreenFirstState || mIsScreenOn != mScreenLastState) {
                    mScreenFirstState = false
                    mScreenLastState = mIsScreenOn
                    if (mIsScreenOn) {
                        mIScreenStateListener?.onScreenOn()
                    } else {
                        mIScreenStateListener?.onScreenOff()
                    }
                }
            }

            override fun onDisplayRemoved(displayId: Int) {
            }
        }

    init {
        // If the lookup or the cast throws, the manager stays null and the state stays false, and
        // the safe calls in registerDisplay then do nothing.
        try {
            mDisplayManager =
                mContext.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            updateScreenState()
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "DisplayManager init error", throwable)
        }
        mScreenLastState = mIsScreenOn
    }

    fun getScreenOn(): Boolean {
        return mIsScreenOn
    }

    fun registerDisplay(listener: IScreenStateListener?) {
        DebugUtil.d(TAG, "registerDisplay")
        mIScreenStateListener = listener
        // With a null handler, callbacks arrive on the looper of the calling thread. Calling this
        // again replaces the stored listener.
        mDisplayManager?.registerDisplayListener(mDisplayListener, null)
    }

    fun unregisterDisplay() {
        DebugUtil.d(TAG, "unregisterDisplay")
        // Setting the manager to null makes a second call a no-op.
        if (mDisplayManager != null) {
            mDisplayManager?.unregisterDisplayListener(mDisplayListener)
            mDisplayManager = null
            mIScreenStateListener = null
        }
    }
}
