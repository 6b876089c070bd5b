/*
 * Returns cached server hosts for a host name, preferring fresh entries over expired ones, and
 * schedules a background refresh once the stored expiry has passed. It reads through the manager's
 * executor with a SingleCall and sorts the entries that match the current network. It records the
 * chosen hosts in GslbKeySet and may run ServerHostUpdater on the I/O executor. A missing manager,
 * a null or empty name, or any rejected case yields an empty list.
 */
package app.dns

import app.cache.CacheResult
import app.util.TimeUtil
import com.heytap.httpdns.serverHost.ServerHostInfo
import device.gslb.GslbKeySet
import kotlin.jvm.internal.Lambda

internal class GetServerHostsLambda(val serverHostManager: ServerHostManager?) :
    Lambda<List<ServerHostInfo>>(1), Function1<String?, List<ServerHostInfo>> {

    override fun invoke(s: String?): List<ServerHostInfo> {
        val manager = serverHostManager
        if (manager != null) {
            val list: List<ServerHostInfo>? = if (s.isNullOrEmpty()) null else run lookup@{
                /**
                 * 网络名称
                 */
                val network = manager.network.getTitle()
                val cached = manager.executor.reader(SingleCall(manager, s)).key(s).get().toMutableList()
                val holder = CacheResult()
                if (cached.isNotEmpty()) {
                    val fresh = ArrayList<ServerHostInfo>()
                    val expired = ArrayList<ServerHostInfo>()
                    val invalid = ArrayList<ServerHostInfo>()
                    for (info in cached) {
                        // Entries not matching the name and current network are ignored; every
                        // other entry lands in exactly one bucket, checked as invalid first, then
                        // expired, then fresh.
                        if (!info.isMatched(s, network)) {
                            continue
                        }
                        if (!info.isValid()) {
                            invalid.add(info)
                            continue
                        }
                        if (info.isExpired()) {
                            expired.add(info)
                            continue
                        }
                        fresh.add(info)
                    }
                    for (info in invalid) {
                        cached.remove(info)
                    }
                    // Expired hosts are used only when no fresh one exists, and holder.expired
                    // records which set was chosen; with no cached entries the holder keeps its
                    // defaults.
                    if (fresh.isNotEmpty()) {
                        holder.hosts = fresh
                        holder.expired = false
                    } else {
                        holder.hosts = expired
                        holder.expired = true
                    }
                }
                val hosts = holder.hosts as List<ServerHostInfo>?
                if (!hosts.isNullOrEmpty()) {
                    GslbKeySet.addAll(hosts.map { it.host }.distinct())
                    GslbKeySet.addAll(
                        hosts.filter { "https" != it.scheme }
                            .map { it.presetHost.replace("http://", "") }
                    )
                }

                manager.logger.debug(
                    "DnsServerHost.Manager",
                    "get ip list " + s + " from cache:" + hosts + ',' + holder
                )
                // Fresh hosts are returned without a refresh, unless any host name contains
                // "-". In that case the caller gets an empty list.
                if (!holder.expired && !hosts.isNullOrEmpty()) {
                    return@lookup if (hosts.any { it.host.contains("-", false) }) null else hosts
                }
                // The refresh is scheduled when the stored expiry for this name is earlier than
                // now, or was never stored (0). It runs on the I/O executor, so this call does not
                // wait for it, and it is reached even with an empty cache.
                if (manager.prefs.getLong("server_host.expired_at$s", 0L) < TimeUtil.now()) {
                    val currentNetwork = manager.network.getTitle()
                    manager.envHolder.ioExecutor.execute(ServerHostUpdater(manager, s, currentNetwork))
                }
                if (hosts.isNullOrEmpty()) {
                    return@lookup null
                }
                // Stale hosts are still returned while the refresh runs, except when a host name
                // contains "-".
                if (holder.expired && hosts.any { it.host.contains("-", false) }) {
                    return@lookup null
                }
                hosts
            }
            if (list != null) {
                return list
            }
        }
        return emptyList()
    }
}
