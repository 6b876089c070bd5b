/*
 * Turns an HTTP DNS reply into IpInfo entries for hostName, and returns an empty list for a null
 * or unsuccessful response. The JSON body is read into an ExtDnsResult, whose list is returned
 * only when ret is 200. Any parse error, including a missing ret or version or a ttl of zero or
 * less, sets ret to -1, is logged, and yields an empty list.
 */
package app.bribenor

import app.dns.TapConfig
import app.net.request.DnsType
import app.util.TimeUtil
import okhttp3.httpdns.IpInfo
import org.json.JSONObject

internal class ResponseParser(
    private val host: AllnetHostDns,
    private val hostName: String
) : (TapConfig?) -> List<IpInfo> {
    override fun invoke(resp: TapConfig?): List<IpInfo> {
        if (resp == null || !resp.success) return emptyList()
        val result = AllnetHostDns.ExtDnsResult()
        val body = resp.body
        if (body == null || body.isEmpty()) {
            result.msg = "empty body"
        } else {
            try {
                val resultJson = JSONObject(body)
                result.ret = resultJson.getInt("ret")
                result.version = resultJson.getInt("version")
                if (resultJson.has("errmsg"))
                    result.msg = resultJson.getString("errmsg")
                if (resultJson.has("result")) {
                    val resultObj = resultJson.getJSONObject("result")
                    val ttl = resultObj.getInt("ttl")
                    // The require throws, so a bad ttl drops the whole reply through the catch
                    // below.
                    require(ttl > 0) { "Error: ttl <= 0" }
                    val ipsStr = if (resultObj.has("ip")) {
                        resultObj.getString("ip")
                    } else {
                        null
                    }
                    if (!ipsStr.isNullOrEmpty()) {
                        val ips = ipsStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        if (hostName.isNotEmpty()) {
                            for (ipv4 in ips) {
                                val ipInfo = IpInfo(
                                    hostName,
                                    DnsType.TYPE_HTTP_ALLNET.value(),
                                    ttl.toLong(),
                                    host.carrierInfo.getTitle(),
                                    ipv4,
                                    expire = TimeUtil.now() + ttl * 1000L
                                )
                                // Empty items in the middle of the string are skipped here.
                                if (ipv4.isNotEmpty() && !ipInfo.isExpire) result.list.add(ipInfo)
                            }
                        }
                    }
                    // These flags are kept in the result object only; the returned list does not
                    // carry them.
                    if (resultObj.has("white")) result.white = resultObj.getBoolean("white")
                    if (resultObj.has("black")) result.black = resultObj.getBoolean("black")
                    if (resultObj.has("ecFilter")) result.ecFilter = resultObj.getBoolean("ecFilter")
                }
            } catch (t: Throwable) {
                result.ret = -1
                result.msg = t.message
                host.logger.debug("BribeNorSub", "parse ext dns data $result")
            }
        }
        return if (result.ret == 200) result.list else listOf()
    }
}
