/*
 * Broadcast receiver that forwards only power-connected and power-disconnected intents to the
 * callback passed at construction, ignoring null intents and every other action.
 */
package com.milelia.cloudkit.recevier

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PowerConnectionReceiver(private val callBack: (Intent) -> Unit): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (intent != null && action in arrayOf(Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED)) {
           callBack.invoke(intent)
        }
    }
}
