/*
 * Post-processes a DNS response according to the strategy configured for its host. The strategy
 * string is looked up by DNS server host name in the StrategyModule's shared HostConfigManager and
 * picks an AddressSorter. Entries are then shuffled by random weight using the failure penalties
 * StrategyModule records, each entry's addresses are sorted, and entries left without addresses
 * are dropped. The new response carries the sorter, the kept entries and a weight of 100, or 120
 * when the strategy is empty or no address survives.
 */
package dns.strategy

import addrsort.FixedAddressSorter
import app.log.LogOutput
import app.net.request.DnsResponse
import synoro.AddressSorter
import synoro.PreferIpv4Sorter
import synoro.PreferIpv6Sorter
import net.quatavia.Interceptor
import net.quatavia.RealChain
import okhttp3.httpdns.IpInfo
import weight.WeightSorter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 按照 host 维度的策略在返回结果后进行一次 IP 对齐。
 *
 * <p>该拦截器位于解析链下游，根据 host 对应的策略过滤未允许的地址族，
 * 并把所用的排序器附加到结果中方便上层消费。</p>
 */
class StrategyInterceptor(
    private val strategyModule: StrategyModule,
    private val logger: LogOutput?
) : Interceptor {

    private val tag = "StrategyInterceptor"
    private val BACKUP_WEIGHT = 120

    override fun intercept(chain: Interceptor.Chain): DnsResponse {
        // Assumes the chain is a RealChain; any other chain throws ClassCastException.
        val realChain = chain as RealChain
        val request = realChain.request()
        // The request proceeds first so that filtering works on the downstream result.
        val response = realChain.proceed(request)
        val hostName = request.dnsServer.hostName
        val strategyCache = strategyModule.strategyCache
        // A missing cache, a blank host name or an unmapped host all yield the default strategy.
        val strategy = if (strategyCache != null && hostName.isNotBlank()) {
            strategyCache.strategyMap[hostName] ?: DEFAULT_STRATEGY
        } else {
            DEFAULT_STRATEGY
        }
        var weight = DEFAULT_WEIGHT
        // Only an empty mapped value reaches this branch, since the fallback is non-empty. An
        // unrecognized non-empty value such as foo keeps weight 100 and just gets
        // FixedAddressSorter(0).
        if (strategy.isEmpty()) {
            weight = BACKUP_WEIGHT
            strategyModule.statReporter?.report(
                EVENT_STRATEGY_UNKNOWN,
                Pair("host", hostName),
                Pair("strategy", strategy)
            )
        }
        val sorter: AddressSorter = when (strategy) {
            STRATEGY_IPV4_ONLY -> FixedAddressSorter(1)
            STRATEGY_IPV6_ONLY -> FixedAddressSorter(2)
            STRATEGY_PREFER_IPV4 -> PreferIpv4Sorter()
            STRATEGY_PREFER_IPV6 -> PreferIpv6Sorter()
            else -> FixedAddressSorter(0)
        }
        logger?.log(
            tag,
            "the strategy of host $hostName is $strategy ${if (weight == BACKUP_WEIGHT) ",strategy miss match" else " "}"
        )

        val ipInfos = response.ipInfos
        if (ipInfos.isEmpty()) {
            weight = BACKUP_WEIGHT
            logger?.log(tag, "unavailable host:$hostName, cannot get any ip address")
        } else {
            logger?.log(tag, "before random weight: $ipInfos")
            // 按各 IP 的累计权重对列表做随机加权排序（原地修改）
            WeightSorter.sortByRandomWeight(ipInfos) { ip: String ->
                if (ip.isNotEmpty()) {
                    val cache = strategyModule.strategyCache
                    if (cache != null) {
                        val directHostKey = cache.resolveHostIp(ip)
                        (cache.pendingHosts.get(directHostKey) ?: 0f).toInt()
                    } else {
                        0
                    }
                } else {
                    0
                }
            }
            logger?.log(tag, "after random weight: $ipInfos")
        }
        // Each kept entry is copied with its addresses reordered by the sorter and the first
        // sorted address as its primary one; entries with a null list or an empty sort result are
        // dropped.
        val cutIpInfos = ipInfos.mapNotNull { ipInfo ->
            val inetAddresses = ipInfo.inetAddressList
            if (inetAddresses != null) {
                val sortedAddresses = sorter.sort(inetAddresses)
                if (!sortedAddresses.isNullOrEmpty()) {
                    IpInfo(
                        ipInfo.host,
                        ipInfo.dnsType,
                        ipInfo.ttl,
                        ipInfo.carrier,
                        ipInfo.ip,
                        ipInfo.port,
                        ipInfo.weight,
                        ipInfo.dnUnitSet,
                        ipInfo.failCount,
                        ipInfo.failTime,
                        ipInfo.failMsg,
                        ipInfo.expire
                    ).apply {
                        inetAddressList = CopyOnWriteArrayList(sortedAddresses)
                        inetAddress = sortedAddresses.first()
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }.toList()
        // This is also reported when ipInfos was already empty, since no entry can survive then.
        if (cutIpInfos.isEmpty()) {
            weight = BACKUP_WEIGHT
            logger?.log(tag, "unavailable host:$hostName, cannot get any ip address")
            strategyModule.statReporter?.report(
                EVENT_STRATEGY_MISSED,
                Pair("host", hostName),
                Pair("strategy", strategy)
            )
        }
        // The weight ends as 100 or 120, where 120 marks a missing strategy or no usable address.
        return response.newBuilder().apply {
            this.weight(weight)
            this.sorter(sorter)
            this.ipInfos(cutIpInfos)
        }.build()
    }

    companion object {
        private const val DEFAULT_STRATEGY = "default"
        private const val DEFAULT_WEIGHT = 100

        private const val EVENT_STRATEGY_UNKNOWN = "strategy_unknown"
        private const val EVENT_STRATEGY_MISSED = "strategy_missed"

        private const val STRATEGY_IPV4_ONLY = "ipv4_only"
        private const val STRATEGY_IPV6_ONLY = "ipv6_only"
        private const val STRATEGY_PREFER_IPV4 = "ipv4_first"
        private const val STRATEGY_PREFER_IPV6 = "ipv6_first"
    }

}
