/*
 * Adapts a NetworkCall to EnvironmentInfo by passing each NetworkRequest straight to its execute
 * method.
 */
package com.heytap.okhttp.extension

import app.net2.NetworkCall
import net.EnvironmentInfo
import net.NetworkRequest
import net.NetworkRequest2

class RequestHandlerAdapter(private val handler: NetworkCall): EnvironmentInfo {

    override fun request(c: NetworkRequest): NetworkRequest2 {
        return handler.execute(c)
    }
}
