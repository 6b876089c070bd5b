// Stands in for the cloud sync server that the cloud SDK talks to. It binds 127.0.0.1 only, is started by the
// test that needs it and sets the system properties "cloudkit.*" that the app's cloud config takes its blanked
// values from (app id, package id, keys and host), plus the JVM's HTTP proxy setting, so that the SDK's hosts
// (cloudkit-api-<region>.<host>) reach it. It speaks the protocol as the SDK's interceptors send it: bodies of
// encrypted routes come as "<RSA(aes key)>.<RSA(iv)>.<AES-CTR(json)>" (Base64) and are answered with the same AES key;
// without its RSA key the client gets HTTP 222 and the key; every request is signed (HMAC-SHA1 over the sorted
// parameters); requests other than config and init need the SCHR token that init gave out (else code 428); every
// other answer is HTTP 200 with {code, errmsg, data}. The metadata routes keep the records they are given. The pay
// routes sell one space package (the offer when the space is full, the package page) and keep the orders made for it,
// which stay unpaid: no pay app tells this server of a payment.
package server.cloud

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CloudServer {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val rsa: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val gson = Gson()
    private val routes = CopyOnWriteArrayList<Route>()
    private val schrTokens = ConcurrentHashMap.newKeySet<String>()

    val host: String

    /** The metadata records the server holds. */
    val records = MetaDataStore()

    /** The AES key and iv of each encrypted request, as it unsealed them (Base64, "key.iv"). */
    val requestKeys = CopyOnWriteArrayList<String>()

    /** One request as the route sees it: the body decrypted (and unzipped), the path's groups matched. */
    class Call(val exchange: HttpExchange, val match: MatchResult, val body: ByteArray) {
        val headers: Headers get() = exchange.requestHeaders
        val query: String? get() = exchange.requestURI.rawQuery
        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
        fun json(): JsonObject = JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
    }

    /** An answer: the {code, errmsg, data} envelope, or raw bytes (file contents). */
    sealed class Reply {
        /** [mgc]: the route's magic token, which the client keeps and sends back on file requests. */
        class Envelope(val code: Int, val errmsg: String, val data: Any?, val mgc: String? = null) : Reply()
        class Raw(val status: Int, val bytes: ByteArray, val headers: Map<String, String> = emptyMap()) : Reply()
    }

    /**
     * [pattern] matches the URL's path. [encrypted]: the route's bodies come and go in the envelope of the
     * encrypt/decrypt interceptors. [needsInit]: the SCHR token of an init must come along. [signedHead]: the
     * signature covers only this many leading bytes of the body (file bodies the client hashes by their head).
     */
    fun route(method: String, pattern: String, encrypted: Boolean, needsInit: Boolean = true, signedHead: Int = -1,
              handler: (Call) -> Reply) {
        routes.add(Route(method, Regex(pattern), encrypted, needsInit, signedHead, handler))
    }

    private class Route(val method: String, val pattern: Regex, val encrypted: Boolean, val needsInit: Boolean,
                        val signedHead: Int, val handler: (Call) -> Reply)

    init {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, e.toString().toByteArray(), "text/plain")
            } finally {
                exchange.close()
            }
        }
        http.executor = Executors.newFixedThreadPool(8)
        http.start()
        // The SDK's hosts are <name>.<host>: under the loopback name, which the proxy setting below sends here.
        host = "localhost:${http.address.port}"
        SETTINGS.forEach { (name, value) -> System.setProperty("cloudkit.$name", value ?: host) }
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", http.address.port.toString())
        sdkRoutes()
        metaDataRoutes()
        payRoutes()
    }

    /** The file routes and the files they keep. */
    val files = CloudFileRoutes(this)

    /** Forgets the SCHR tokens its inits gave out (as after a restart): the next request is answered 428. */
    fun forgetInits() = schrTokens.clear()

    fun stop() {
        http.stop(0)
        SETTINGS.keys.forEach { System.clearProperty("cloudkit.$it") }
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        var route: Route? = null
        var match: MatchResult? = null
        for (r in routes) {
            val m = r.pattern.matchEntire(path)
            if (m != null && r.method.equals(exchange.requestMethod, true)) {
                route = r
                match = m
                break
            }
        }
        if (route == null || match == null) {
            send(exchange, 404, ByteArray(0), "text/plain")
            return
        }
        var raw = exchange.requestBody.readBytes()
        if ("gzip".equals(exchange.requestHeaders.getFirst("Content-Encoding"), true)) {
            raw = GZIPInputStream(raw.inputStream()).readBytes()
        }
        var key: ByteArray? = null
        var iv: ByteArray? = null
        var body = raw
        if (route.encrypted) {
            val parts = String(raw, Charsets.UTF_8).split('.')
            key = if (parts.size == 3) unseal(parts[0]) else null
            iv = if (parts.size == 3) unseal(parts[1]) else null
            if (key == null || iv == null) {
                // The client has no (or an old) key: it gets this server's public key.
                send(exchange, 222, Base64.getEncoder().encode(rsa.public.encoded), "text/plain")
                return
            }
            requestKeys.add(Base64.getEncoder().encodeToString(key) + "." + Base64.getEncoder().encodeToString(iv))
            body = aes(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode(parts[2]))
        }
        val reply = when {
            !signatureHolds(exchange, body, route.signedHead) ->
                Reply.Envelope(402, "sign error", System.currentTimeMillis())
            route.needsInit && exchange.requestHeaders.getFirst("CLOUD-KIT-SCHR") !in schrTokens ->
                Reply.Envelope(428, "init first", null)
            else -> route.handler(Call(exchange, match, body))
        }
        when (reply) {
            is Reply.Raw -> {
                reply.headers.forEach { (name, value) -> exchange.responseHeaders.set(name, value) }
                send(exchange, reply.status, reply.bytes, "application/octet-stream")
            }
            is Reply.Envelope -> {
                val envelope = JsonObject()
                envelope.addProperty("code", reply.code)
                envelope.addProperty("errmsg", reply.errmsg)
                envelope.add("data", gson.toJsonTree(reply.data))
                reply.mgc?.let { envelope.addProperty("mgc", it) }
                var out = gson.toJson(envelope).toByteArray(Charsets.UTF_8)
                if (key != null && iv != null) {
                    out = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, key, iv, out))
                }
                send(exchange, 200, out, "application/json; charset=UTF-8")
            }
        }
    }

    private fun unseal(sealed: String): ByteArray? = try {
        Cipher.getInstance("RSA/ECB/PKCS1Padding").run {
            init(Cipher.DECRYPT_MODE, rsa.private)
            doFinal(Base64.getDecoder().decode(sealed))
        }
    } catch (e: Exception) {
        null
    }

    private fun aes(mode: Int, key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/CTR/NoPadding").run {
            init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            doFinal(data)
        }

    /** HMAC-SHA1 (app secret) over appId, appPkgId, the body's MD5, the time, the path's resource id and the algorithm, then the app key. */
    private fun signatureHolds(exchange: HttpExchange, body: ByteArray, signedHead: Int): Boolean {
        val segments = exchange.requestURI.path.split('/').filter { it.isNotEmpty() }
        val given = exchange.requestHeaders.getFirst("CLOUD-KIT-SIGN").orEmpty()
        if (segments.size < 2) {
            return given.isEmpty()
        }
        val signed = if (signedHead in 0 until body.size) body.copyOf(signedHead) else body
        val bodyMd5 = if (exchange.requestMethod.equals("GET", true)) "" else
            MessageDigest.getInstance("MD5").digest(signed).joinToString("") { "%02x".format(it) }
        val parameters = sortedMapOf(
            "appId" to SETTINGS["appId"],
            "appPkgId" to SETTINGS["appPkgId"],
            "signAlgorithm" to "HMAC1_SK",
            "resourceId" to segments[1],
            "requestBody" to bodyMd5,
            "requestTime" to exchange.requestHeaders.getFirst("CLOUD-KIT-TIMESTAMP").orEmpty()
        )
        val text = parameters.entries.joinToString("&") { "${it.key}=${it.value}" } + SETTINGS["appKey"]
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(SETTINGS["appSecretKey"]!!.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toByteArray(Charsets.UTF_8))) == given
    }

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) {
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    /** The SDK's own requests: its server config, init (which hands out the SCHR token) and sign-out. */
    private fun sdkRoutes() {
        route("POST", "/basic/unicorn/sdk/v1/config", encrypted = true, needsInit = false) {
            val config = JsonObject()
            config.addProperty("batchUploadCount", BATCH)
            config.add("gzip", JsonObject().apply {
                addProperty("enable", true)
                addProperty("size", 1024)
            })
            config.addProperty("parallelSliceCount", 4)
            Reply.Envelope(200, "success", config)
        }
        route("POST", "/basic/unicorn/sdk/v1/init", encrypted = true, needsInit = false) {
            val token = UUID.randomUUID().toString()
            schrTokens.add(token)
            Reply.Envelope(200, "success", token)
        }
        route("POST", "/basic/unicorn/logout/v1/quit", encrypted = true, needsInit = false) { call ->
            schrTokens.remove(call.header("CLOUD-KIT-SCHR"))
            Reply.Envelope(200, "success", null)
        }
    }

    private fun metaDataRoutes() {
        val ods = "/ods/([^/]+)/v1/([^/]+)"
        route("POST", "$ods/records/operator", encrypted = true) { call ->
            val request = call.json()
            val (container, dataType) = call.match.destructured
            Reply.Envelope(200, "success", records.operate(container, dataType, request))
        }
        route("POST", "$ods/records/fetch", encrypted = true) { call ->
            val (container, dataType) = call.match.destructured
            Reply.Envelope(200, "success", records.fetch(container, dataType, call.json()))
        }
        route("POST", "$ods/records/lookup", encrypted = true) { call ->
            val (container, dataType) = call.match.destructured
            val request = call.json()
            val ids = request.getAsJsonArray("recordIds")?.map { it.asString }.orEmpty()
            val found = JsonArray()
            records.zone(container, dataType, request.string("zone")).lookup(ids).forEach { found.add(it) }
            Reply.Envelope(200, "success", JsonObject().apply { add("records", found) })
        }
        route("POST", "$ods/records/reportVersion", encrypted = true) { Reply.Envelope(200, "success", "") }
        route("POST", "$ods/offline/report", encrypted = true) { Reply.Envelope(200, "success", null) }
    }

    private fun payRoutes() {
        val orders = CopyOnWriteArrayList<String>()
        route("POST", "/covid/activity/v1/group/getGroup", encrypted = true) {
            Reply.Envelope(200, "success", mapOf("halfScreenType" to 2, "halfScreen" to mapOf("packageId" to PACKAGE_ID,
                "quota" to PACKAGE_GB, "activityPrice" to PACKAGE_PRICE, "button" to "Upgrade", "packageType" to "per month")))
        }
        route("POST", "/pay/package/v1/getSpacePackageInfo", encrypted = true) {
            val item = mapOf("discountAmount" to PACKAGE_PRICE, "packageInfo" to mapOf("id" to PACKAGE_ID, "quota" to PACKAGE_GB,
                "currencySymbol" to "$", "remark" to "$%.2f".format(PACKAGE_PRICE / 100.0),
                "packageDescribe" to mapOf("headTitle" to "$PACKAGE_GB GB", "subTitle" to "per month")))
            Reply.Envelope(200, "success", mapOf("spacePackageInfo" to mapOf("spacePackageList" to
                listOf(mapOf("spaceName" to "Monthly", "spacePackageInfoList" to listOf(item))))))
        }
        route("POST", "/pay/order/v1/saveOrder", encrypted = true) { call ->
            if (call.json().get("productId")?.asLong != PACKAGE_ID) return@route Reply.Envelope(404, "no such package", null)
            val id = UUID.randomUUID().toString()
            orders.add(id)
            Reply.Envelope(200, "success", mapOf("id" to id, "price" to PACKAGE_PRICE, "productName" to "$PACKAGE_GB GB",
                "productDesc" to "Cloud space, per month", "payType" to 1, "countryCode" to "US", "currencyName" to "USD"))
        }
        route("POST", "/pay/order/v1/unpaidOrder", encrypted = true) {
            Reply.Envelope(200, "success", mapOf("hasUnpaidOrder" to orders.isNotEmpty(), "paySn" to orders.lastOrNull()))
        }
        route("POST", "/pay/order/v1/getUnpaidOrderDetail", encrypted = true) { call ->
            val paySn = call.json().get("paySn")?.asString
            if (paySn in orders) Reply.Envelope(200, "success", mapOf("paySn" to paySn)) else Reply.Envelope(404, "no such order", null)
        }
        route("POST", "/pay/order/v1/cancelUnpaidOrder", encrypted = true) { call ->
            orders.remove(call.json().get("paySn")?.asString)
            Reply.Envelope(200, "success", null)
        }
    }

    /** Records by container, data type and zone; each zone counts its own versions. */
    class MetaDataStore {
        private val zones = ConcurrentHashMap<String, Zone>()

        fun zone(container: String, dataType: String, zone: String): Zone =
            zones.getOrPut("$container/$dataType/$zone") { Zone() }

        /** Every record of every zone, as last written. */
        fun all(): List<JsonObject> = zones.values.flatMap { it.snapshot() }

        /** A record the server holds without a phone having sent it (as one sent by another phone). */
        fun put(container: String, dataType: String, zone: String, record: JsonObject): JsonObject =
            zone(container, dataType, zone).create(record)

        fun operate(container: String, dataType: String, request: JsonObject): JsonObject {
            val zone = zone(container, dataType, request.string("zone"))
            val success = JsonArray()
            val errors = JsonArray()
            request.getAsJsonArray("records")?.forEach { element ->
                val record = element.asJsonObject
                val result = zone.operate(record)
                if (result.has("errorCode")) errors.add(result) else success.add(result)
            }
            return JsonObject().apply {
                add("successRecords", success)
                add("errorRecords", errors)
            }
        }

        /** Records changed after the anchor (the client's sysVersion), oldest first, a page at a time. */
        fun fetch(container: String, dataType: String, request: JsonObject): JsonObject {
            val zone = zone(container, dataType, request.string("zone"))
            val anchor = request.get("sysVersion")?.asLong ?: 0L
            val size = request.get("batchSize")?.asInt?.takeIf { it > 0 } ?: BATCH
            val newer = zone.snapshot().filter { it.get("sysVersion").asLong > anchor }.sortedBy { it.get("sysVersion").asLong }
            val page = newer.take(size)
            return JsonObject().apply {
                add("records", JsonArray().apply { page.forEach { add(it) } })
                addProperty("hasMore", newer.size > page.size)
                addProperty("sysVersion", page.lastOrNull()?.get("sysVersion")?.asLong ?: zone.version())
                addProperty("totalCount", zone.snapshot().count { it.get("sysStatus").asInt == STATUS_NORMAL })
                addProperty("remainderCount", newer.size - page.size)
            }
        }
    }

    class Zone {
        private val byId = LinkedHashMap<String, JsonObject>()
        private var version = 0L

        @Synchronized
        fun version(): Long = version

        @Synchronized
        fun snapshot(): List<JsonObject> = byId.values.map { it.deepCopy() }

        @Synchronized
        fun lookup(ids: List<String>): List<JsonObject> = ids.mapNotNull { byId[it]?.deepCopy() }

        @Synchronized
        fun create(record: JsonObject): JsonObject {
            val now = System.currentTimeMillis()
            val stored = record.deepCopy()
            stored.remove("operatorType")
            stored.addProperty("sysStatus", STATUS_NORMAL)
            stored.addProperty("sysCreateTime", now)
            stored.addProperty("sysUpdateTime", now)
            stored.addProperty("sysVersion", ++version)
            byId[stored.string("sysRecordId")] = stored
            return stored.deepCopy()
        }

        /** Applies one operation; the answer is a success record or an error record (with errorCode). */
        @Synchronized
        fun operate(record: JsonObject): JsonObject {
            val id = record.string("sysRecordId")
            val operator = record.string("operatorType")
            if (id.isEmpty() || record.string("sysUniqueId").isEmpty()) {
                return error(record, ERROR_BAD_RECORD, "record id or unique id missing", null)
            }
            val sameUnique = byId.values.firstOrNull {
                it.string("sysUniqueId") == record.string("sysUniqueId") && it.string("sysRecordId") != id
            }
            val stored: JsonObject
            if (operator == "create") {
                if (sameUnique != null) {
                    return error(record, ERROR_UNIQUE_ID_EXISTS, "unique id exists", sameUnique)
                }
                if (byId.containsKey(id)) {
                    return error(record, ERROR_RECORD_EXISTS, "record exists", byId[id])
                }
                stored = create(record)
            } else {
                val old = byId[id] ?: return error(record, ERROR_NO_RECORD, "no such record", null)
                val status = when (operator) {
                    "replace", "resumeAndReplace" -> STATUS_NORMAL
                    "deleteAndReplace" -> STATUS_DELETED
                    "recycleAndReplace" -> STATUS_RECYCLED
                    else -> return error(record, ERROR_BAD_RECORD, "unknown operator $operator", null)
                }
                if (record.get("sysVersion")?.asLong != old.get("sysVersion").asLong) {
                    return error(record, ERROR_NEED_FETCH, "record changed on the server", old)
                }
                stored = old.deepCopy()
                record.entrySet().filter { it.key != "operatorType" && it.key != "sysVersion" }
                    .forEach { stored.add(it.key, it.value) }
                stored.addProperty("sysStatus", status)
                stored.addProperty("sysUpdateTime", System.currentTimeMillis())
                stored.addProperty("sysVersion", ++version)
                byId[id] = stored
            }
            return JsonObject().apply {
                addProperty("sysRecordId", id)
                addProperty("operatorType", operator)
                add("sysCreateTime", stored.get("sysCreateTime"))
                add("sysUpdateTime", stored.get("sysUpdateTime"))
                add("sysVersion", stored.get("sysVersion"))
            }
        }

        private fun error(record: JsonObject, code: Int, message: String, held: JsonObject?): JsonObject =
            JsonObject().apply {
                addProperty("sysRecordId", record.string("sysRecordId"))
                addProperty("errorCode", code)
                addProperty("errorMsg", message)
                if (held != null) {
                    val sys = held.deepCopy()
                    sys.remove("fields")
                    addProperty("sysRecordInfo", sys.toString())
                    addProperty("customRecordInfo", held.string("fields"))
                }
            }
    }

    companion object {
        /** The values the server accepts; the host is the server's own address. */
        private val SETTINGS = linkedMapOf(
            "appId" to "stand-in-app",
            "appPkgId" to "stand-in-pkg",
            "appKey" to "stand-in-key",
            "appSecretKey" to "stand-in-secret",
            "host" to null,
            // The region it serves: the one a device with the test locale (en-US) reports.
            "region" to "us",
            // It speaks plain HTTP.
            "enableHttp" to "true"
        )

        /** The space package on sale: its id, size in GB and monthly price in cents. */
        const val PACKAGE_ID = 5L
        const val PACKAGE_GB = 50
        const val PACKAGE_PRICE = 600

        /** Records a metadata page (and a backup batch) holds at most. */
        const val BATCH = 50

        const val STATUS_NORMAL = 0
        const val STATUS_DELETED = 1
        const val STATUS_RECYCLED = 2

        const val ERROR_BAD_RECORD = 1103
        const val ERROR_NO_RECORD = 1201
        const val ERROR_NEED_FETCH = 1202
        const val ERROR_RECORD_EXISTS = 1203
        const val ERROR_UNIQUE_ID_EXISTS = 1204

        private fun JsonObject.string(name: String): String {
            val value: JsonElement? = get(name)
            return if (value == null || value.isJsonNull) "" else value.asString
        }
    }
}
