// Stands in for the vendor's HTTP-DNS server: its server list (/getHttpDnsServerList), white list
// (/getDNList) and unit-set lookup (/v2/d). It binds 127.0.0.1 only, is started by the test that
// needs it, and sets the setting "httpdns.host" the SDK reads. It answers from the hosts and
// addresses it is given and keeps every path it was asked for.
package server.httpdns

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class HttpDnsServer {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val addresses = ConcurrentHashMap<String, List<String>>()

    /** Each request's path with its query, in the order received. */
    val requests = CopyOnWriteArrayList<String>()

    val baseUrl: String

    init {
        http.createContext("/getHttpDnsServerList") { answer(it, "") }
        http.createContext("/getDNList") { answer(it, addresses.keys.sorted().joinToString(",")) }
        http.createContext("/v2/d") { exchange -> answer(exchange, unitSet(query(exchange)["dn"].orEmpty())) }
        http.start()
        baseUrl = "http://127.0.0.1:${http.address.port}"
        System.setProperty("httpdns.host", baseUrl)
    }

    /** Puts host on the white list, answered with these IPv4 addresses for 60 s. */
    fun add(host: String, vararg ips: String) {
        addresses[host] = ips.toList()
    }

    private fun unitSet(host: String): String {
        val ips = JSONArray()
        addresses[host].orEmpty().forEach { ips.put(JSONObject().put("ip", it).put("ttl", 60).put("weight", 1)) }
        return JSONObject().put("dnUnitSet", if (ips.length() > 0) "set-$host" else "").put("ips", ips).toString()
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun answer(exchange: HttpExchange, body: String) {
        requests.add(exchange.requestURI.toString())
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    fun stop() {
        System.clearProperty("httpdns.host")
        http.stop(0)
    }
}
