/*
 * Wraps the listener the delegate creates for each call in an OkHttpMetricsEventListener, adding
 * the locator's interceptor chain and CallTracer, which are both null without a locator.
 */
package com.heytap.okhttp.extension

import app.service.ServiceLocator
import okhttp3.Call
import okhttp3.EventListener
import stat.CallTracer

class TracingEventListenerFactory(
    private val delegate: EventListener.Factory,
    private val heyCenter: ServiceLocator?
) : EventListener.Factory {

    override fun create(call: Call): EventListener {
        val tracer = heyCenter?.getService(CallTracer::class.java)
        return OkHttpMetricsEventListener(
            delegate.create(call),
            heyCenter?.interceptorChain,
            tracer
        )
    }
}
