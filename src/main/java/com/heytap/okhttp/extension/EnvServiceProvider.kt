/*
 * Exposes the RequestAttachInfo tag of a call's request as a service, returning null when the
 * request carries no such tag.
 */
package com.heytap.okhttp.extension

import iinterface.ServiceProvider
import app.net.request.RequestAttachInfo
import okhttp3.Call

internal class EnvServiceProvider(private val call: Call) : ServiceProvider {

    override fun getService(): RequestAttachInfo? {
        return call.request().tag(RequestAttachInfo::class.java)
    }
}
