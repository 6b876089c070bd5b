// Stands in for the cloud config server that the config engine checks for updates (GET
// <url>?body=<base64 gzip CheckUpdateConfigRequest>, answered with a CheckUpdateConfigResponse) and
// downloads config files from. It binds 127.0.0.1 only, is started by the test that needs it and
// sets the system property "cloudconfig.url" the engine reads. Its files are signed with its own
// key, whose public half it sets as the setting "cloudconfig.pubkey" the app verifies downloads with.
package server.cloudconfig

import checkupdate.CheckUpdateConfigRequest
import checkupdate.CheckUpdateConfigResponse
import checkupdate.ConfigItem
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class ConfigServer {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
    private val files = ConcurrentHashMap<String, Triple<Int, Int, () -> ByteArray>>()
    private val products = ConcurrentHashMap<String, Int>()

    /** Every check-update request received, decoded. */
    val requests = CopyOnWriteArrayList<CheckUpdateConfigRequest>()

    /** Config codes whose file was downloaded. */
    val downloads = CopyOnWriteArrayList<String>()

    val baseUrl: String

    init {
        http.createContext("/v2/checkUpdate") { exchange -> checkUpdate(exchange) }
        http.createContext("/config/") { exchange -> download(exchange) }
        http.start()
        baseUrl = "http://127.0.0.1:${http.address.port}"
        System.setProperty(URL_PROPERTY, "$baseUrl/v2/checkUpdate")
        System.setProperty(KEY_PROPERTY, keyPair.public.encoded.joinToString("") { "%02x".format(it) })
    }

    /** Publishes a file config (type 2) with this content under code at version. */
    fun publish(code: String, version: Int, content: String) {
        files[code] = Triple(version, 2) { content.toByteArray() }
    }

    /**
     * Publishes a database config (type 1) under code at version: the engine's entity table
     * CoreEntity, each row holding its values in the columns data1, data2, ... in order. The
     * database is written when it is downloaded.
     */
    fun publishRows(code: String, version: Int, rows: List<List<String>>) {
        files[code] = Triple(version, 1) {
            val file = File.createTempFile("config", ".db").apply { delete() }
            SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
                db.execSQL("CREATE TABLE CoreEntity (_id INTEGER PRIMARY KEY AUTOINCREMENT" + (1..20).joinToString("") { ", data$it TEXT" } + ")")
                rows.forEach { row -> db.insert("CoreEntity", null, ContentValues().apply { row.forEachIndexed { i, v -> put("data${i + 1}", v) } }) }
            }
            file.readBytes().also { file.delete() }
        }
    }

    /** Publishes a product's version, answered as its max version (else the newest file's). */
    fun publishProduct(productId: String, version: Int) {
        products[productId] = version
    }

    fun stop() {
        http.stop(0)
        System.clearProperty(URL_PROPERTY)
        System.clearProperty(KEY_PROPERTY)
    }

    private fun checkUpdate(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").associate {
            val (k, v) = it.split("=", limit = 2).let { p -> p[0] to p.getOrElse(1) { "" } }
            k to URLDecoder.decode(v.replace("+", "%2B"), "UTF-8")
        }
        val gzipped = Base64.getDecoder().decode(query["body"].orEmpty())
        val request = CheckUpdateConfigRequest.ADAPTER.decode(GZIPInputStream(gzipped.inputStream()).readBytes())
        requests.add(request)
        val items = request.item_list.mapNotNull { item ->
            val code = item.config_code ?: return@mapNotNull null
            val file = files[code] ?: return@mapNotNull ConfigItem(code, 2, 0, "", 0)
            ConfigItem(code, file.second, file.first, "$baseUrl/config/$code", 0)
        }
        val response = CheckUpdateConfigResponse(200, items, request.product_id,
            products[request.product_id] ?: files.values.maxOfOrNull { it.first } ?: 0)
        reply(exchange, CheckUpdateConfigResponse.ADAPTER.encode(response))
    }

    /** The file: header, version, type, the ECDSA signature of the data, then the gzipped data. */
    private fun download(exchange: HttpExchange) {
        val code = exchange.requestURI.path.removePrefix("/config/")
        downloads.add(code)
        val file = files[code] ?: return reply(exchange, ByteArray(0), 404)
        val data = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(file.third()) } }.toByteArray()
        val sign = Signature.getInstance("SHA1withECDSA").run {
            initSign(keyPair.private)
            update(data)
            sign()
        }
        val body = Buffer()
            .writeShort(0).writeShort(0)
            .writeInt(2 + 4 + 1 + sign.size)
            .writeShort(0)
            .writeInt(file.first)
            .writeByte(file.second)
            .write(sign)
            .write(data)
        reply(exchange, body.readByteArray())
    }

    private fun reply(exchange: HttpExchange, bytes: ByteArray, status: Int = 200) {
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    companion object {
        const val URL_PROPERTY = "cloudconfig.url"
        const val KEY_PROPERTY = "cloudconfig.pubkey"
    }
}
