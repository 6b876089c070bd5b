/*
 * Runs the supplied callback whenever a broadcast with the connectivity-change action arrives, and
 * ignores a null intent or any other action.
 */
package com.milelia.cloudkit.tipstatus.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NetWorkStatusRecevier(private val callBack: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if ("android.net.conn.CONNECTIVITY_CHANGE" == intent?.action) {
            callBack.invoke()
        }
    }

}
