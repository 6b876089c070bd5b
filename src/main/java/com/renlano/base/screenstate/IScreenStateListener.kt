package com.renlano.base.screenstate

/**
 * Told by ScreenStateEvent when the screen turns on or off.
 */
interface IScreenStateListener {
    fun onScreenOn()

    fun onScreenOff()
}
