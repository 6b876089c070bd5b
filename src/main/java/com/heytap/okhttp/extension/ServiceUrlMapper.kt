/*
 * Gives the config client a code paired with -1 for each config class InitRunnable registers.
 */
package com.heytap.okhttp.extension

import adapter.ServiceResolver
import app.trace.AppTraceConfig
import gslb.sync.GslbEntityProvider
import app.hostconfig.HostListSource
import ipv6.Ipv6Config
import retry.state.RetryEntityProvider
import app.trace3.SampleRatioProvider

class ServiceUrlMapper(private val ipv6Config: Ipv6Config,
                       private val appTraceConfig: AppTraceConfig) : ServiceResolver {

    override fun resolveService(service: Class<*>): Pair<String, Int> {
        // The IPv6 host list and trace sampling use configured codes, retry and GSLB use fixed
        // names, and any other class gets an empty code.
        return when (service) {
            HostListSource::class.java -> Pair(ipv6Config.configCode, -1)
            SampleRatioProvider::class.java -> Pair(appTraceConfig.traceConfigCode, -1)
            RetryEntityProvider::class.java -> Pair("RetryUrl", -1)
            GslbEntityProvider::class.java -> Pair("GSLB", -1)
            else -> Pair("", -1)
        }
    }
}
