/*
 * One shared receiver hears connectivity broadcasts and, when the active network is connected,
 * asks each config instance in its static list to check for updates. Instances are added and
 * removed by identity. Whether the receiver is registered with the system is a flag that callers
 * set.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.cloudconfig.CloudConfigManager
import app.env.CloudConfig2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hears the network come back and then asks each registered config instance to check for updates.
 */
class NetworkStateReceiver private constructor() : BroadcastReceiver() {

    private var registered = false

    fun isRegistered(): Boolean = registered

    fun setRegistered(registered: Boolean) {
        this.registered = registered
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Without a connectivity service the broadcast is ignored, and a lost or still-connecting
        // network triggers nothing.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val info = manager.activeNetworkInfo
        if (info != null && info.isConnected) {
            instances.forEach { CloudConfig2.checkUpdate(it.first) }
        }
    }

    companion object {
        private val receiver = NetworkStateReceiver()
        /**
         * A copy-on-write list, so onReceive can walk it while instances are added or removed on
         * other threads.
         */
        private val instances = CopyOnWriteArrayList<Pair<CloudConfig2, CloudConfigManager>>()

        @JvmStatic
        fun getInstance(): NetworkStateReceiver = receiver

        @JvmStatic
        fun getFilter(): IntentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

        @JvmStatic
        fun getTag(): String = "NetStateChangeReceiver"

        @JvmStatic
        fun addReceiver(cloudConfig: CloudConfig2, manager: CloudConfigManager) {
            // Adding an instance that is already present does nothing, so each config is checked
            // once per broadcast.
            if (instances.none { it.first === cloudConfig }) instances.add(Pair(cloudConfig, manager))
        }

        @JvmStatic
        fun removeReceiver(cloudConfig: CloudConfig2) {
            instances.removeAll { it.first === cloudConfig }
        }
    }
}
