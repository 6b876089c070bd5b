/*
 * Listens for the system broadcast that closes system dialogs and passes its reason to a callback
 * when the reason is the home key or recent apps. The instance adds itself as a lifecycle observer
 * when constructed and registers its receiver on the application when the owner is created. On
 * destroy it drops the callback, unregisters the receiver and removes itself as an observer, so
 * the receiver lives as long as the owner's lifecycle, not as long as this object.
 */
package com.renlano.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renlano.base.BaseApplication
import com.renlano.base.ext.registerReceiverCompat
import com.renlano.base.utils.DebugUtil

/**
 * The listener is a nullable var so onDestroy can release it; it receives the reason string,
 * either SYSTEM_HOME_KEY or SYSTEM_RECENT_APPS.
 */
class HomeWatchUtils(private val lifecycleOwner: LifecycleOwner, private var listener: ((String) -> Unit)?) : DefaultLifecycleObserver {

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DebugUtil.i(TAG, "action = ${intent?.action}")
            if (intent?.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val reason = intent.getStringExtra(SYSTEM_REASON)
                DebugUtil.i(TAG, "reason = $reason")
                // Other reasons for closing system dialogs are ignored.
                if (reason == SYSTEM_HOME_KEY || reason == SYSTEM_RECENT_APPS) {
                    listener?.invoke(reason)
                }
            }
        }
    }

    init {
        // Adding an observer replays missed lifecycle events up to the owner's current state, so
        // onCreate still runs if construction happens after the owner was created.
        lifecycleOwner.lifecycle.addObserver(this)
        DebugUtil.i(TAG, "init")
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Registered on the application rather than the owner, with a sender permission and as
        // exported, so the unregister in onDestroy is what stops delivery.
        BaseApplication.getApplication().registerReceiverCompat(broadcastReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        }, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED)
        DebugUtil.i(TAG, "onCreate")
    }

    override fun onStart(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        // With the callback cleared first, a broadcast that arrives before unregistration reaches
        // no listener.
        listener = null
        BaseApplication.getApplication().unregisterReceiver(broadcastReceiver)
        lifecycleOwner.lifecycle.removeObserver(this)
        DebugUtil.i(TAG, "onDestroy")
    }

    companion object {
        private const val TAG = "HomeListenerUtils"
        private const val SYSTEM_REASON = "reason"
        const val SYSTEM_HOME_KEY = "homekey"
        const val SYSTEM_RECENT_APPS = "recentapps"
    }
}
