/*
 * Wires the strategy plugin into a ServiceLocator and feeds connection failures back into IP
 * weighting. register must run first. It adds the module to the interceptor chain's module list
 * and obtains or creates the HostConfigManager shared per productId. It then starts that manager's
 * one-time host list load and publishes the manager and a StatReporter in volatile fields that
 * StrategyInterceptor reads. dispatch then lowers the pending weight of each failed IP in that
 * manager.
 */
package dns.strategy

import app.cloud.area.CloudConfigCtrl
import app.convert.ConvertData
import app.heycenter.HeyCenter
import app.hostconfig.HostConfigManager
import app.hostconfig.HostConfigProvider
import app.hostconfig.HostStrategyListener
import app.net2.ActionDispatcher
import app.net2.EventCall
import app.observable.Scheduler
import app.service.ServiceLocator
import java.lang.ref.WeakReference
import java.net.InetSocketAddress

/**
 * 负责维护整个分发策略插件的生命周期。
 */
class StrategyModule : HostStrategyRegistrar, ActionDispatcher {

    /**
     * Both stay null until register completes, so dispatch and the interceptor skip their cache
     * and reporting work until then.
     */
    @Volatile var strategyCache: HostConfigManager? = null
    @Volatile var statReporter: StatReporter? = null

    /**
     * Penalties build up by 0.3 per failure: 0, -0.3, -0.6, -0.9, -1.2. The interceptor truncates
     * these to Int, so the fourth failure is the first to lower the weight to -1.
     */
    override fun dispatch(action: ConvertData, code: EventCall?, vararg args: Any?) {
        when (action) {
            ConvertData.CONNECTION_FAILED -> {
                if (args.isNotEmpty() && args[0] is InetSocketAddress) {
                    val address = args[0] as InetSocketAddress
                    val ipAddress = address.address?.hostAddress.orEmpty()

                    strategyCache?.let { cache ->
                        val directHostKey = cache.resolveHostIp(ipAddress)
                        // The lock makes the read-then-write atomic against concurrent failure
                        // reports for the same key.
                        synchronized(cache.pendingHosts) {
                            val currentWeight = cache.pendingHosts.get(directHostKey) ?: 0f
                            cache.pendingHosts.put(
                                directHostKey,
                                currentWeight - DEFAULT_WEIGHT_PENALTY
                            )
                        }
                    }

                    statReporter?.report(
                        EVENT_DIRECT_FALLBACK_TRIGGERED,
                        Pair("host", address.address?.hostName.orEmpty()),
                        Pair("address", ipAddress)
                    )
                }
            }
        }
    }

    /**
     * 注册插件到指定的 HeyCenter 实例。
     * - 将策略模块注册到事件分发器
     * - 启动最新的 IP 策略缓存
     * @param cloudConfigCtrl 提供控制器
     * @param heytapCenter 作用的产品实例
     */
    override fun register(
        cloudConfigCtrl: CloudConfigCtrl?,
        heytapCenter: ServiceLocator,
        productId: String
    ) {
        val builtInInterceptorModule = heytapCenter.interceptorChain
        // Checked before adding, so repeated register calls leave a single entry.
        if (!builtInInterceptorModule.modules.contains(this)) {
            builtInInterceptorModule.modules.add(this)
        }
        builtInInterceptorModule.logger?.log(
            "Event Dispatcher",
            "on Module $this registered ..."
        )

        // This runs after the module is added; a blank productId throws IllegalArgumentException.
        require(productId.isNotBlank()) { "productId can not be blank!" }

        // 初始化 IP 策略来源（仅首次）
        val hostManagers = HostConfigProvider.manager.value
        // Managers are held weakly per productId; a collected or absent one is replaced with a new
        // instance.
        val hostConfig = hostManagers[productId]?.get()
            ?: HostConfigManager(
                heytapCenter,
                cloudConfigCtrl
            ).also {
                hostManagers[productId] = WeakReference(it)
            }
        if (!hostConfig.initialized) {
            // The flag is checked again under the manager's lock, so only one caller starts the
            // load.
            val firstLoad = synchronized(hostConfig) {
                if (hostConfig.initialized) {
                    false
                } else {
                    hostConfig.initialized = true
                    true
                }
            }
            if (firstLoad) {
                hostConfig.logger?.log(hostConfig.tag,
                    "load ip strategy configs from db..")
                // Host list loading runs on the background scheduler, so register returns before
                // the strategies arrive.
                hostConfig.hostSource.value.getHostList().subscribeOn(Scheduler.backgroundScheduler).subscribe(HostStrategyListener(hostConfig))
            }
        }
        strategyCache = hostConfig
        statReporter = StatReporter(
            heytapCenter.context,
            heytapCenter.getService(HeyCenter::class.java),
            heytapCenter.config
        )
    }

    companion object {

        private const val DEFAULT_WEIGHT_PENALTY = 0.3f

        const val EVENT_DIRECT_FALLBACK_TRIGGERED: String = "10002"
    }

}
