/*
 * Holds the HTTP DNS settings and shared device resources, and refuses at construction any config
 * with an empty appId or appSecret. Context, logger and executor come lazily from deviceResource,
 * and a concurrent map can hold one AllnetHostDns per key.
 */
package app.bribenor

import app.httpdns2.HttpDnsDao
import device.gslb.DeviceResource
import device.gslb.DnsEnvironment
import java.util.concurrent.ConcurrentHashMap

internal class BribeNorManager(
    private val env: DnsEnvironment,
    private val database: HttpDnsDao,
    private val deviceResource: DeviceResource,
    private val config: BribeNorConfig
) {

    val context by lazy {
        deviceResource.context.applicationContext
    }
    private val logger by lazy {
        deviceResource.logger
    }
    internal val executor by lazy {
        deviceResource.ioExecutor
    }
    private val dnsList = ConcurrentHashMap<String, AllnetHostDns>()

    init {
        // require throws IllegalArgumentException, so an incomplete config fails before anything
        // is logged.
        require(config.appId.isNotEmpty()) { "appId cannot be null" }
        require(config.appSecret.isNotEmpty()) { "appSecret cannot be null" }
        logger.verbose(
            "AllnetHttpDnsLogic",
            "init. appId:${config.appId}, appSecret:***"
        )
    }

    val enabled = config.enable

    companion object {
        var instance: BribeNorManager? = null
    }
}
