/*
 * Adds two headers to every request, and TAP-APP-CONF-VER carries productId:currentVersion, e.g.
 * "p1:7", the same form ConfigVersionHandler parses from responses.
 */
package com.heytap.okhttp.extension

import app.cloud.area.CloudConfigCtrl
import iinterface.RequestHeaderProvider

class HeaderProvider(
    private val client: CloudConfigCtrl
) : RequestHeaderProvider {

    override fun getHeaders(url: String): Map<String, String> {
        val confVer = Pair(client.productId, client.versionStore.currentVersion())
        return mapOf("TAP-APP-CONF-VER" to "${confVer.first}:${confVer.second}",
        "GSLB-OKHTTP" to "okhttp/4.9.3.6")
    }
}
