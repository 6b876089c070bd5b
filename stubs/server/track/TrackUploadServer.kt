// Stands in for the vendor's statistics upload server (POST <host>/v3_1/track/<appId>; balance reports,
// POST <host>/v3/balance/<appId>, are kept apart). It binds
// 127.0.0.1 only, is started by the test that needs it, and sets the setting "track.upload.host" the
// statistics SDK reads. It checks each report's sign (SHA-256 of the sorted query, the body and the
// app secret), opens the body (AES/CBC with the app secret's key and the iv sent, then gzip), keeps the
// events and answers code 200; a report it cannot check or open gets code 400 and is not kept. As the
// gateway, it keeps the config versions each request names (header TAP-APP-CONF-VER) and answers with
// the versions announced to it, in the same header.
package server.track

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class TrackUploadServer(private val appSecret: String, private val appKey: String = "") {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    /** The events of every accepted report, with the app id they were sent for. */
    val events = CopyOnWriteArrayList<Pair<Long, JSONObject>>()

    /** The balance reports it took (POST <host>/v3/balance/<appId>: AES with the app key, HMAC-SHA1 sign), with their app id. */
    val balanceReports = CopyOnWriteArrayList<Pair<Long, JSONObject>>()

    /** How many event reports it refused (a wrong sign or key). */
    val refused = AtomicInteger()

    /** The config versions of every request ("type:version,..."). */
    val configVersions = CopyOnWriteArrayList<String>()

    /** Config versions announced in every answer, by config type. */
    val announced = ConcurrentHashMap<String, Int>()

    init {
        http.createContext("/v3_1/track/") { exchange ->
            exchange.requestHeaders.getFirst("TAP-APP-CONF-VER")?.let { configVersions.add(it) }
            if (announced.isNotEmpty()) {
                exchange.responseHeaders.add("TAP-APP-CONF-VER", announced.entries.joinToString(",") { "${it.key}:${it.value}" })
            }
            val accepted = runCatching { keep(exchange) }.getOrDefault(false)
            if (!accepted) refused.incrementAndGet()
            val body = JSONObject().put("code", if (accepted) 200 else 400).toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.createContext("/v3/balance/") { exchange ->
            val accepted = runCatching { keepBalance(exchange) }.getOrDefault(false)
            val body = JSONObject().put("code", if (accepted) 200 else 400).toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.start()
        System.setProperty("track.upload.host", "http://127.0.0.1:${http.address.port}")
    }

    private fun keep(exchange: HttpExchange): Boolean {
        val appId = exchange.requestURI.path.substringAfterLast('/').toLong()
        val params = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val data = exchange.requestBody.readBytes()
        val query = params.filterKeys { it != "sign" }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        val sign = MessageDigest.getInstance("SHA-256")
            .digest(query.toByteArray() + data + appSecret.toByteArray()).joinToString("") { "%02x".format(it) }
        if (sign != params["sign"]) return false
        val key = (if (appSecret.length <= 16) appSecret + "=".repeat(16) else appSecret).toByteArray().copyOf(16)
        val iv = params["iv"].orEmpty().chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val plain = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        }.doFinal(data)
        val report = JSONArray(GZIPInputStream(ByteArrayInputStream(plain)).readBytes().toString(Charsets.UTF_8))
        for (i in 0 until report.length()) events.add(appId to report.getJSONObject(i))
        return true
    }

    private fun keepBalance(exchange: HttpExchange): Boolean {
        val params = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val data = exchange.requestBody.readBytes()
        val query = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        // The client signs with HMAC-SHA1 keyed by the app secret; with no secret it can sign nothing and sends "".
        val sign = runCatching {
            Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(appSecret.toByteArray(), "HmacSHA1")) }
                .doFinal(query.toByteArray() + data).joinToString("") { "%02x".format(it) }
        }.getOrDefault("")
        if (sign != exchange.requestHeaders.getFirst("sign")) return false
        val key = (if (appKey.length <= 16) appKey + "=".repeat(16) else appKey).toByteArray().copyOf(16)
        val iv = params["iv"].orEmpty().chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val plain = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        }.doFinal(data)
        val appId = exchange.requestURI.path.substringAfterLast('/').toLong()
        balanceReports.add(appId to JSONObject(GZIPInputStream(ByteArrayInputStream(plain)).readBytes().toString(Charsets.UTF_8)))
        return true
    }

    fun stop() {
        System.clearProperty("track.upload.host")
        http.stop(0)
    }
}
