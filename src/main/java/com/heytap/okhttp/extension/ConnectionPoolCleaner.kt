/*
 * On construction joins the DNS callback broadcaster, and on each reported host change passes that
 * host name to the client connection pool's b method.
 */
package com.heytap.okhttp.extension

import app.httpdns2.DnsCallbackBroadcaster
import app.net2.ListCallback
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference

internal class ConnectionPoolCleaner(
    private val client: OkHttpClient
) : ListCallback {

    init {
        // Held weakly, so the broadcaster's list does not keep this cleaner alive.
        DnsCallbackBroadcaster.callbacks.add(WeakReference(this))
    }

    override fun onItemsChanged(hosts: List<String>) {
        for (host in hosts) {
            client.connectionPool.b(host)
        }
    }

    override fun onItemChanged(host: String, ips: List<String>) {
        client.connectionPool.b(host)
    }

}
