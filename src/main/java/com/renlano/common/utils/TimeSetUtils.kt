/*
 * Forwards system date-change and time-change broadcasts to a callback for the life of a
 * LifecycleOwner. The constructor subscribes to the owner's lifecycle; onCreate registers the
 * receiver on the application context, and onDestroy clears the callback, unregisters and
 * unsubscribes. The receiver therefore stays registered from the owner's creation to its
 * destruction.
 */
package com.renlano.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

class TimeSetUtils(private val lifecycleOwner: LifecycleOwner, private var listener: ((String) -> Unit)?) : DefaultLifecycleObserver {
    companion object {
        private const val TAG = "TimeSetUtils"
    }

    /**
     * The callback gets the action string, ACTION_DATE_CHANGED or ACTION_TIME_CHANGED; any other
     * action is logged and ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            DebugUtil.i(TAG, "action = $action")
            if (action == Intent.ACTION_DATE_CHANGED || action == Intent.ACTION_TIME_CHANGED) {
                listener?.invoke(action)
            }
        }
    }

    /**
     * If the owner is already created, the lifecycle catches this observer up and calls onCreate
     * during addObserver.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
        DebugUtil.i(TAG, "init")
    }

    override fun onCreate(owner: LifecycleOwner) {
        BaseApplication.getApplication().registerReceiver(broadcastReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
        })
        DebugUtil.i(TAG, "onCreate")
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The listener is cleared first, so a broadcast that still arrives reaches no callback.
        listener = null
        BaseApplication.getApplication().unregisterReceiver(broadcastReceiver)
        lifecycleOwner.lifecycle.removeObserver(this)
        DebugUtil.i(TAG, "onDestroy")
    }

}
