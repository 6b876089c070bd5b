/*
 * Forwards the user-background broadcast to a single listener, which setUserChangeListener
 * replaces, or clears when given null.
 */
package com.renlano.base.userchange

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Tells its listener when the current user goes to the background (ACTION_USER_BACKGROUND).
 */
class UserChangeReceiver : BroadcastReceiver() {

    interface UserChangeListener {
        fun doUserChange()
    }

    private var mUserChangeListener: UserChangeListener? = null

    fun setUserChangeListener(listener: UserChangeListener?) {
        mUserChangeListener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored, and so is the broadcast when no listener
        // is set.
        if (Intent.ACTION_USER_BACKGROUND == intent?.action) {
            mUserChangeListener?.doUserChange()
        }
    }
}
