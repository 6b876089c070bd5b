/*
 * Records each host's strategy in the manager's map; a later entry for the same host overwrites an
 * earlier one. An empty list changes nothing. After recording, it reruns a sync that was deferred.
 */
package app.hostconfig

import com.heytap.ipswitcher.config.HostEntity

internal class HostStrategyListener(private val manager: HostConfigManager) : Function1<List<HostEntity>, Unit> {

    override fun invoke(p1: List<HostEntity>) {
        val list = p1

        if (list.isNotEmpty()) {
            list.forEach {
                this.manager.hostStrategies[it.host] = it.strategy
            }
            manager.logger.info(manager.tag, "list of strategy is ${manager.hostStrategies}")

            // a sync that was deferred for missing strategies runs now
            if (manager.pendingSync) {
                manager.syncLocalHosts()
            }
        }

    }

}
