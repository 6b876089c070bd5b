package app.httpdns.union

import app.dns.TapConfig
import app.net.request.DnsType
import app.util.TimeUtil
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import okhttp3.httpdns.IpInfo
import org.json.JSONObject

/**
 * Reads a "/v2/d" answer: a JSON body {"dnUnitSet": "...", "ips": [{"ip", "ttl" (s), "weight",
 * "port"}]}. The unit set becomes the host's entry for this aug and device group, each address an
 * IpInfo of the caller's carrier that expires ttl seconds from now. A failed answer or a body that
 * does not parse gives (null, null).
 */
internal class DnUnitSetParser(
    private val config: DnsUnionLogic,
    private val callerCarrier: String?,
    private val addressInfo: AddressInfo,
    private val addressUrl: String,
    private val host: String
) : (TapConfig) -> Pair<DomainUnitEntity?, List<IpInfo>?> {

    override fun invoke(answer: TapConfig): Pair<DomainUnitEntity?, List<IpInfo>?> {
        val body = answer.body
        if (!answer.success || body.isNullOrEmpty()) {
            config.logger.warn("DnsUnionLogic", "$addressUrl failed for $host: ${answer.message}")
            return Pair(null, null)
        }
        return try {
            val json = JSONObject(body)
            val dnUnitSet = json.optString("dnUnitSet", "")
            val entity = DomainUnitEntity(dnUnitSet, host, config.config.aug(), config.context.dispatcher.getAdg())
            val ips = json.optJSONArray("ips")
            val now = TimeUtil.now()
            val list = ArrayList<IpInfo>()
            for (i in 0 until (ips?.length() ?: 0)) {
                val item = ips!!.getJSONObject(i)
                val ttl = item.optLong("ttl", 0L)
                list.add(
                    IpInfo(
                        host, DnsType.TYPE_HTTP.value(), ttl, callerCarrier ?: addressInfo.carrier,
                        item.getString("ip"), item.optInt("port", 80), item.optInt("weight", 0),
                        dnUnitSet, expire = now + ttl * 1000
                    )
                )
            }
            Pair(entity, list)
        } catch (e: Exception) {
            config.logger.warn("DnsUnionLogic", "$addressUrl answer for $host does not parse: $e")
            Pair(null, null)
        }
    }
}
