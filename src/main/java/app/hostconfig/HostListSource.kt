package app.hostconfig

import app.observable.Observable
import com.heytap.ipswitcher.config.HostEntity

/**
 * host 列表及其 ip 解析策略的数据源
 */
interface HostListSource {
    /**
     * Each emitted list pairs every host with its strategy.
     */
    fun getHostList(): Observable<List<HostEntity>>
}
