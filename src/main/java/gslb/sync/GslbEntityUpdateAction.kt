package gslb.sync

import app.httpdns2.HttpDnsManager
import app.net2.EventReporter
import app.service.ServiceLocator
import com.heytap.okhttp.extension.gslbconfig.GslbEntity
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Filters GSLB entities to well-formed values, merges values that share a URL, and passes each
 * result to the HTTP DNS GSLB manager's header handler.
 */
class GslbEntityUpdateAction(
    private val syncState: GslbSyncState,
    private val heyCenter: ServiceLocator,
) : (List<GslbEntity>) -> Unit {
    override fun invoke(gslbEntity: List<GslbEntity>) {
        // keep only entities whose value is a ';'-separated list of ','-separated numbers
        val accessGslb = gslbEntity.filter {
            // Each number is parsed only as a format check; one bad number drops the whole entity.
            try {
                it.gslbValue.split(";").forEach { group -> group.split(",").forEach { value -> value.toLong() } }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        // Collected entities, one per URL; later values for a known URL are merged into it.
        val ips = CopyOnWriteArrayList<GslbEntity>()
        accessGslb.forEach { i ->
            if (ips.size == 0) {
                ips.add(i)
            } else {
                val ip = ips.firstOrNull { it.url == i.url }
                if (ip != null) {
                    // Values for the same URL are joined with ';', the same group separator
                    // checked above.
                    ip.gslbValue = "${ip.gslbValue};${i.gslbValue}"
                } else {
                    ips.add(i)
                }
            }
        }

        // A null service skips the call.
        ips.forEach {
            (heyCenter.getService(EventReporter::class.java) as HttpDnsManager?)?.getGslbManager()?.handleHeader(it.url, it.gslbValue)
        }
    }
}
