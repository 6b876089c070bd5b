/*
 * Rewrites cloud config results for area host entries before passing them to the parent
 * ConfigCallAdapter. When nothing matched, or an entry has an area but no host, it derives a host
 * by adding the country to the first label of the request's areaHost and keeps it only if DNS
 * resolves it. The companion factory picks this adapter for AreaHostEntity, a List of it, or an
 * Observable of either.
 */
package cloud.pritatec

import android.net.Uri
import app.cloud.area.AreaHostEntity
import app.cloud.area.CloudConfigCtrl
import app.dbutil.RequestParams
import app.observable.Observable
import cloud.torranor.CallAdapter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress
import typeutil.DimenUtil

class DynamicAreaHostAdapter<T, R>(
    private val cloudConfig: CloudConfigCtrl,
    type: Type,
    entityType: Type,
    observable: Boolean
) : ConfigCallAdapter<T, R>(cloudConfig, type, entityType, observable) {

    private val logger = cloudConfig.logger
    /**
     * Only used with matches, so the whole areaHost must look like an optional scheme, dotted
     * labels and an optional path.
     */
    private val urlPattern = Regex("((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?")
    private val hostPattern = Regex("[0-9a-zA-Z][-\\w]*(\\.[-\\w]*[0-9a-zA-Z])+(:[0-9]+)?")

    override fun <ResultT, ReturnT> adapt(queryParams: RequestParams, list: List<ResultT>?): ReturnT? {
        val defaultValue = queryParams.defaultValue
        val params: Map<String, Any> = queryParams.queryMap
        val code: String = params["config_code"]?.toString() ?: ""
        
        val countryCode: String? = params["countryCode"]?.toString()
        val dynamicAreaHost: String? = params["areaHost"]?.toString()
        val (currentCountry, currentDomain) = Pair(countryCode, dynamicAreaHost)
        
        // The country from the default AreaHostEntity is used only when nothing matched and the
        // request has no countryCode.
        val (cachedCountry, cachedDomain) = if (defaultValue is AreaHostEntity) {
            Pair(defaultValue.countryCode ?: "", defaultValue.host)
        } else {
            Pair("", "")
        }
        
        val resultList = if (list.isNullOrEmpty()) {
            logMessage("①>> 未查询到匹配的国家码和对应域名", code)
            buildFallbackHosts(code, currentCountry ?: cachedCountry, currentDomain, "")
        } else {
            // Every AreaHostEntity is marked state 1, and one with an area but no host is swapped
            // for the first derived entry, or null when none could be derived.
            val result = list.map {
                if (it is AreaHostEntity) {
                    it.state = 1
                    // An entry without a host but with an area gets a host built from that area
                    if (it.host.isNullOrEmpty() && it.area.isNotEmpty()) {
                        buildFallbackHosts(code, it.area, currentDomain, it.tag)?.firstOrNull() as? ResultT
                    } else it
                } else it
            }
            logMessage("①>> 查询匹配的国家码和对应域名为： $list", code)
            result
        }
        
        return super.adapt(queryParams, resultList)
    }

    /**
     * Returns a one-entry list when the country-specific host resolves, an empty list on other
     * failures, and null only when no host can be pulled out of sourceHost.
     */
    private fun buildFallbackHosts(code: String, country: String, sourceHost: String?, tag: String?): List<T>? {
        var result: List<T>? = null
        val connected: Boolean = cloudConfig.isNetworkAvailable()
        
        if (connected && !sourceHost.isNullOrEmpty() && urlPattern.matches(sourceHost)) {
            val mcc = hostPattern.find(sourceHost)?.groupValues?.get(0) ?: Uri.parse(sourceHost).host
            
            if (mcc != null) {
                val currentAes: String = mcc.split('.').get(0)
                // Example: api.example.com with country DE gives api-de.example.com.
                val fallbackHost: String = mcc.replaceFirst(currentAes, "$currentAes-${country.lowercase()}")
                val addresses: Array<InetAddress> = try {
                    // A blocking DNS lookup decides whether the derived host exists, and any
                    // exception counts as no addresses.
                    InetAddress.getAllByName(fallbackHost)
                } catch (e: Exception) {
                    arrayOf()
                }
                
                result = if (addresses.isNotEmpty()) {
                    logMessage("②>> 使用域名降级策略, 尝试拼接域名: $fallbackHost", code)
                    val host1 = sourceHost.replaceFirst(currentAes, "$currentAes-${country.lowercase()}")
                    listOf(AreaHostEntity(country, host1, country, tag, 2)) as List<T>
                } else {
                    logMessage("②>> 降级拼接域名失败，未知的域名: $fallbackHost", code)
                    emptyList<T>()
                }
            }
            return result
        } else if (!connected) {
            logMessage("②>> 降级拼接域名失败，无可用网络", code)
            result = emptyList<T>()
            return result
        }

        logMessage("②>> 降级拼接域名失败，未知的域名: $sourceHost", code)
        result = emptyList<T>()
        return result
    }

    private fun logMessage(msg: String, configCode: String) {
        logger.info("DynamicAreaHost[$configCode]", msg)
    }

    companion object {

        @JvmField
        val factory: CallAdapter.CallAdapterFactory = object : CallAdapter.CallAdapterFactory() {

            override fun createAdapter(
                type: Type,
                annotations: Array<Annotation>,
                cloudConfig: CloudConfigCtrl
            ): CallAdapter<*, *>? {
                val entityType = DimenUtil.getRawType(type)
                
                // Direct entity check
                if (resolveEntityType(type, entityType) == AreaHostEntity::class.java) {
                    return DynamicAreaHostAdapter<Any, Any>(cloudConfig, type, entityType, observable = false)
                }
                
                if (type !is ParameterizedType) return null
                
                val wrappedType = DimenUtil.getFirstTypeArgument(type)
                val wrappedEntityType = DimenUtil.getRawType(wrappedType)
                // An Observable of AreaHostEntity, or of a List of it, gets an observable adapter
                // given the wrapped raw type, and anything else gets no adapter.
                return if (entityType == Observable::class.java &&
                    resolveEntityType(wrappedType, wrappedEntityType) == AreaHostEntity::class.java) {
                    DynamicAreaHostAdapter<Any, Any>(cloudConfig, type, wrappedEntityType, observable = true)
                } else return null
            }

            fun resolveEntityType(type: Type, entityType: Type): Type =
                if (entityType == MutableList::class.java) {
                    DimenUtil.getRawType(DimenUtil.getFirstTypeArgument(type as ParameterizedType))
                } else entityType
        }
    }
}
