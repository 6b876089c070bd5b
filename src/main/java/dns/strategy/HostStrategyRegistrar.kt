package dns.strategy

import app.cloud.area.CloudConfigCtrl
import app.service.ServiceLocator

/**
 * 对外暴露的 API：负责把 StrategyModule 注册到指定的 HeyCenter 实例中，
 * 并完成必要的自检或初始化工作。
 */
fun interface HostStrategyRegistrar {

    /**
     * cloudConfigCtrl may be null; productId selects which shared host config is used.
     */
    fun register(
        cloudConfigCtrl: CloudConfigCtrl?,
        heytapCenter: ServiceLocator,
        productId: String
    )
}
