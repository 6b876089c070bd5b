/*
 * Broadcast receiver that asks SellModeService to start when the restore data action arrives.
 */
package com.renlano.sellmode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renlano.base.utils.DebugUtil

class SellModeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Either argument may be null under Kotlin's view of the platform call, so the broadcast
        // is dropped.
        if (context == null || intent == null) return
        val action = intent.action
        DebugUtil.i(TAG, "sell mode receiver,action = $action")
        // Any other action is only logged.
        when (action) {
            REQUEST_RESTORE_DATA -> {
                // The application context is passed so nothing keeps the receiver's short-lived
                // context.
                SellModeService.startIfAllowed(context.applicationContext)
            }
        }
    }

    companion object {
        private const val TAG = "SellModeReceiver"
        private const val REQUEST_RESTORE_DATA = "com.oplus.daydreamvideo.REQUEST_RESTORE_DATA"
    }
}
