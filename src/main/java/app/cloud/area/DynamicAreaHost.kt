/*
 * Resolves the config-service domain for the device's country. attach() keeps the controller and
 * registers the bundled hardcode config as a local config. getAddress() may rebuild a
 * country-specific host, check it by DNS lookup and fall back to a default host when the lookup
 * fails. The volatile currentHost, currentDomain and unreachable carry the last result between
 * calls, so the cached domain is returned whenever no re-resolution is due.
 */
package app.cloud.area

import android.net.Uri
import app.device.CloudHelper
import cloud.torranor.AreaCode
import cloud.torranor.ByteSource
import cloud.torranor.Endpoint
import cloud.pritatec.AreaHostParameterHandler
import com.heytap.env.TestEnv
import env.AreaEnv
import logging.Logger2
import validation.HostValidator
import java.io.InputStream
import java.net.InetAddress

/**
 * 根据不同的区域获取不同的配置地址
 *
 */
internal class DynamicAreaHost : Endpoint {

    /**
     * Set only by attach(); before that, getAddress() skips resolution and returns currentDomain
     * unchanged.
     */
    private var cloudConfig: CloudConfigCtrl? = null

    override fun getAddress(): String {
        cloudConfig?.let { configCtrl ->
            var currentCountry = configCtrl.getDeviceInfo().getCountryCode()
            // An empty or null device country falls back to the region resolver.
            if (currentCountry.isNullOrEmpty()) {
                currentCountry =
                    AreaHostParameterHandler.getRegionResolver().resolve(configCtrl.getContext(), configCtrl.getLogger())
            }
            val available = Utils.isConnectNet(configCtrl.getContext())
            // Resolution needs both the controller's network switch and a live connection;
            // otherwise the previous domain is kept.
            if (configCtrl.isNetworkAvailable() && available) {
                // currentHost stores the country of the last resolution, so an unchanged country
                // re-resolves only when the cached domain fails HostValidator.PATTERN or was
                // marked unreachable.
                if (currentCountry == currentHost) {
                    if (!HostValidator.PATTERN.matches(currentDomain) || unreachable) {
                        currentHost = currentCountry
                        currentDomain = resolveHost(currentCountry, configCtrl)
                    }
                } else {
                    currentHost = currentCountry
                    currentDomain = resolveHost(currentCountry, configCtrl)
                }
            }
            configCtrl.getLogger()?.let { logger ->
                val log =
                    " 获取当前CDN域名为$currentDomain" +
                            "  当前国家为$currentCountry" +
                            "    联网开关为${configCtrl.isNetworkAvailable()}" +
                            "  网络状况为 $available"
                logger.i(TAG, log, null)
            }
        }
        return currentDomain
    }

    override fun attach(configCtrl: CloudConfigCtrl) {
        val logger = configCtrl.getLogger()
        cloudConfig = configCtrl
        val currentCountry = configCtrl.getDeviceInfo().getCountryCode()
        // bundled hardcode config is added as a local config
        openHardcodeStream(configCtrl.isDebug(), logger)?.let { stream ->
            val fileBytes = stream.readBytes()
            // The bytes are read once up front, so the stream can be closed at once and every
            // read() returns the same array.
            val copier = object : ByteSource {
                override fun read(): ByteArray? {
                    logger?.v(TAG, ">>>>> 复制内置域名服务[$region] <<<<<<", null)
                    return fileBytes
                }
            }
            configCtrl.getLocalConfigs().add(copier)

            // don't forget close opened stream
            stream.close()
        }

        logger?.v(TAG, ">>>>> 初始化域名服务，默认国家码为： $currentCountry<", null)
    }

    private fun resolveHost(country: String?, configCtrl: CloudConfigCtrl): String {
        // CN, and OC in any case, use CN_HOST; every other country uses region, the config URL's
        // host.
        val requestHost = when {
            country == CN_ENTITY.countryCode -> CN_HOST
            country?.toUpperCase() == "OC" -> CN_HOST
            else -> region
        }
        // A missing host or country gives an empty result with no lookup.
        if (requestHost.isNullOrEmpty() || country.isNullOrEmpty()) {
            return ""
        }

        var resultHost = ""
        try {
            // For example, request host cfg.example.com with country ID gives prefix cfg, which
            // lacks cn, so the host becomes cfg-id.example.com; in debug the test URL replaces it.
            val prefix = requestHost.split('.')[0]
            // 检查是否是国内版本
            val finalHost = if (configCtrl.isDebug()) {
                TestEnv.cloudConfigUrl()
            } else {
                if (!prefix.contains("CN".toLowerCase())) {
                    requestHost.replace(prefix, "$prefix-${country.toLowerCase()}")
                } else {
                    requestHost
                }
            }

            resultHost = try {
                configCtrl.getLogger()?.i(TAG, "根据国家，当前使用的域名是  $finalHost   ", null)
                // 检查域名是否可连通
                unreachable = !isReachable(Uri.parse(finalHost).host ?: finalHost)
                // 如果域名不可连通，则选用默认域名
                if (unreachable) {
                    if (country == CN_ENTITY.countryCode || country.toUpperCase() == "OC") {
                        if (configCtrl.isDebug()) TestEnv.cloudConfigUrl() else CN_ENTITY.host
                    } else {
                        SEA_ENTITY.host
                    }
                } else if (!finalHost.startsWith("http")) {
                    "https://$finalHost"
                } else {
                    finalHost
                }
            } catch (e: Exception) {
                configCtrl.getLogger()?.i(TAG, "获取CDN域名出现错误  " + e.message, null)
                finalHost
            }
        } catch (e: Exception) {
            // An exception outside the inner try leaves resultHost empty, and getAddress() caches
            // that value.
            configCtrl.getLogger()?.i(TAG, "获取CDN域名出现错误  " + e.message, null)
        }
        return resultHost.run {
            configCtrl.getLogger()?.i(TAG, "域名连通性判断完成，最终使用域名为  $this", null)
            this
        }
    }

    private val region: String = CONFIG_HOST
    @Volatile
    private var currentHost: String? = ""
    @Volatile
    private var currentDomain: String = ""
    @Volatile
    private var unreachable = false

    private fun openHardcodeStream(debugMode: Boolean, logger: Logger2?): InputStream? {
        // The resource is named hardcode_ plus the region host; release reads it via the class
        // loader, while debug reads it from TestEnv and logs a failure and returns null.
        val resName = "hardcode_" + region
        if (!debugMode) {
            val loader = RegionDomainResolver::class.java.classLoader
            return loader?.getResourceAsStream(resName)
        } else {
            // dev & test env
            try {
                return TestEnv.cloudConfigResource(resName)
            } catch (e: Exception) {
                Logger2.w(logger, TAG, "无可用hardcode 配置:$resName, $e")
            }
        }
        return null
    }

    private fun isReachable(host: String): Boolean {
        CloudHelper.getConfigHolder()?.i(TAG, " 当前正在检查的host is  $host ", null, emptyArray<Any>())
        // Any lookup failure counts as no addresses, so the host is treated as unreachable.
        val ips = try {
            InetAddress.getAllByName(host)
        } catch (ignore: Exception) {
            arrayOfNulls(0)
        }
        return ips.isNotEmpty()
    }

    companion object {
        private const val TAG = "DynamicAreaHost"
        /**
         * Positional arguments fill countryCode then host, so these entities carry countryCode CN
         * and SEA.
         */
        private val CN_ENTITY = AreaHostEntity("CN", AreaCode.CN.host())
        private val SEA_ENTITY = AreaHostEntity("SEA", AreaCode.SEA.host())
        private val CONFIG_HOST =
            Uri.parse(AreaEnv.configUrl("")).host ?: ""
        private val CN_HOST =
            Uri.parse(AreaEnv.cnUrl()).host ?: CN_ENTITY.host
    }
}
