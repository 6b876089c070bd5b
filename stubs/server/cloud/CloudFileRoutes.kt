// Stands in for the file side of the cloud sync server (the object storage routes the cloud SDK's transfer code
// calls): slice rule and route, prepareUpload, applyPackSpace and cancelApplySpace, the small-file upload, the sliced
// upload (initupload, the parts, complete), stat and the (ranged) download. It keeps the bytes it is given in memory
// and serves them back; CloudServer makes one, which registers these routes with it. Its free space comes from the
// system property "cloudserver.freeSpace" (bytes; 1 TiB unset): a file larger than that gets no space (code 9530).
package server.cloud

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.util.Base64
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Registers its routes with [server] when made; CloudServer makes one. */
class CloudFileRoutes(server: CloudServer) {
    class StoredFile(val bytes: ByteArray, val md5: String, val checkPayload: String)

    private class Upload(val size: Long, val md5: String, val spaceId: String) {
        val parts = TreeMap<Int, ByteArray>()
    }

    private val gson = Gson()
    private val files = ConcurrentHashMap<String, StoredFile>()
    private val uploads = ConcurrentHashMap<String, Upload>()
    /** Space applied for (a pack's space serves all its files) until it is given back with cancelApplySpace. */
    private val spaces = ConcurrentHashMap.newKeySet<String>()

    /** The files the server holds, by cloud id. */
    val stored: Map<String, StoredFile> get() = files

    /** Part numbers the sliced uploads have sent, in the order they came. */
    val receivedParts: MutableList<Int> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        val oos = "/oos/[^/]+/v[12]/[^/]+"
        val host = { call: CloudServer.Call -> call.header("Host").orEmpty() }
        // The transfer urls it hands out sit beside the route asked (/oos/<module>/v<n>/<dataType>/...), as the SDK reads them.
        val base = { call: CloudServer.Call -> "http://" + host(call) + call.exchange.requestURI.path.substringBeforeLast('/') }
        // The encrypted ones come through the SDK's main client.
        server.route("POST", "$oos/getRouteAndRenewal", encrypted = true) { call -> envelope(routeAndRule(host(call))) }
        server.route("POST", "$oos/prepareUpload", encrypted = true) { call -> prepareUpload(call.json(), host(call)) }
        server.route("POST", "$oos/applyPackSpace", encrypted = true) { call -> applyPackSpace(call.json(), host(call)) }
        server.route("POST", "$oos/cancelApplySpace", encrypted = true) { call ->
            call.json().getAsJsonArray("applyIds")?.forEach { spaces.remove(it.asString) }
            envelope(null)
        }
        // The transfer client sends and takes them plain; it signs a file body by its first 1 KiB.
        server.route("POST", "$oos/upload", encrypted = false, signedHead = HEAD) { call -> smallUpload(call, call.body) }
        server.route("POST", "$oos/initupload", encrypted = false) { call -> initUpload(call, base(call)) }
        server.route("POST", "$oos/part/([^/]+)", encrypted = false, signedHead = HEAD) { call ->
            part(call.match.groupValues[1], call, call.body)
        }
        server.route("POST", "$oos/complete/([^/]+)", encrypted = false) { call -> complete(call.match.groupValues[1], call.json()) }
        server.route("GET", "$oos/stat/([^/]+)", encrypted = false) { call -> stat(call.match.groupValues[1], base(call)) }
        server.route("GET", "$oos/file/([^/]+)", encrypted = false) { call ->
            download(call.match.groupValues[1], call.header("Range").orEmpty())
        }
    }

    private fun envelope(data: Any?, code: Int = 200, errmsg: String = "success", mgc: String? = null): CloudServer.Reply =
        CloudServer.Reply.Envelope(code, errmsg, data, mgc)

    /** The transfer token ("magic") the SDK sends back on its io requests. */
    private val magic = UUID.randomUUID().toString()

    private fun json(body: ByteArray): JsonObject =
        if (body.isEmpty()) JsonObject() else gson.fromJson(String(body), JsonObject::class.java) ?: JsonObject()

    /** Files below 1 MiB go up whole; larger ones in 512 KiB slices. */
    private fun routeAndRule(host: String): Map<String, Any?> = mapOf(
        "userRoute" to mapOf("address" to listOf("http://$host")),
        "sliceRule" to mapOf(
            "ruleId" to RULE_ID,
            "smallFileThreshold" to SMALL_FILE_THRESHOLD,
            "enableEncryption" to false,
            "largeFileRules" to listOf(mapOf("maxThreshold" to Long.MAX_VALUE, "sliceSize" to SLICE_SIZE))
        )
    )

    private fun newSpace(): Map<String, Any> {
        val applyId = UUID.randomUUID().toString()
        spaces.add(applyId)
        return mapOf("applyResult" to true, "applyId" to applyId, "freeSpace" to freeSpace())
    }

    private fun freeSpace(): Long = System.getProperty("cloudserver.freeSpace")?.toLong() ?: FREE_SPACE

    private fun findByMd5(md5: String?): Map.Entry<String, StoredFile>? =
        if (md5.isNullOrEmpty()) null else files.entries.firstOrNull { it.value.md5.equals(md5, ignoreCase = true) }

    private fun prepareUpload(request: JsonObject, host: String): CloudServer.Reply {
        val data: MutableMap<String, Any?> = routeAndRule(host).toMutableMap()
        val existing = findByMd5(request.get("md5")?.asString)
        if (existing != null) {
            data["existingFile"] = mapOf(
                "ocloudId" to existing.key, "checkPayload" to existing.value.checkPayload,
                "md5" to existing.value.md5, "size" to existing.value.bytes.size
            )
        } else {
            val spaceId = request.get("spaceId")?.takeUnless { it.isJsonNull }?.asString
            data["spaceApply"] = if (!spaceId.isNullOrEmpty() && spaceId in spaces) {
                mapOf("applyResult" to true, "applyId" to spaceId, "freeSpace" to freeSpace())
            } else if ((request.get("size")?.asString?.toLong() ?: 0L) > freeSpace()) {
                return envelope(mapOf("spaceApply" to mapOf("applyResult" to false, "freeSpace" to freeSpace())), 9530, "no cloud space")
            } else {
                newSpace()
            }
        }
        return envelope(data, mgc = magic)
    }

    private fun applyPackSpace(request: JsonObject, host: String): CloudServer.Reply {
        val data: MutableMap<String, Any?> = routeAndRule(host).toMutableMap()
        data["spaceApply"] = newSpace()
        data["applySucFiles"] = request.getAsJsonArray("cloudExistFiles")?.mapNotNull { element ->
            val md5 = element.asJsonObject.get("md5")?.asString
            findByMd5(md5)?.let { mapOf("md5" to md5, "ocloudId" to it.key, "size" to it.value.bytes.size.toString(), "checkPayload" to it.value.checkPayload) }
        } ?: emptyList<Any>()
        return envelope(data, mgc = magic)
    }

    /** The SDK sends the bytes followed by the 32 hex digits of their MD5. */
    private fun payload(body: ByteArray): ByteArray? {
        if (body.size < 32) return null
        val bytes = body.copyOfRange(0, body.size - 32)
        return if (md5(bytes) == String(body, body.size - 32, 32)) bytes else null
    }

    /** Keeps [bytes] as a new file (as one another phone sent); its cloud id and what it keeps. */
    fun put(bytes: ByteArray): Pair<String, StoredFile> {
        val cloudId = UUID.randomUUID().toString()
        val file = StoredFile(bytes, md5(bytes), UUID.randomUUID().toString())
        files[cloudId] = file
        return cloudId to file
    }

    private fun smallUpload(call: CloudServer.Call, body: ByteArray): CloudServer.Reply {
        if (call.header("CLOUD-KIT-SPACE-APPLYID").orEmpty() !in spaces) return envelope(null, 403, "no space applied")
        val bytes = payload(body) ?: return envelope(null, 400, "body md5 does not match")
        val (cloudId, file) = put(bytes)
        return envelope(mapOf("bizResult" to mapOf(
            "hash" to file.md5, "ocloudId" to cloudId, "fsize" to bytes.size, "checkPayload" to file.checkPayload
        )))
    }

    private fun initUpload(call: CloudServer.Call, base: String): CloudServer.Reply {
        val spaceId = call.header("CLOUD-KIT-SPACE-APPLYID").orEmpty()
        if (spaceId !in spaces) return envelope(null, 403, "no space applied")
        val uploadId = UUID.randomUUID().toString()
        uploads[uploadId] = Upload(call.header("CLOUD-KIT-OOS-SIZE")!!.toLong(), call.header("CLOUD-KIT-OOS-MD5").orEmpty(), spaceId)
        return envelope(mapOf("bizResult" to mapOf(
            "uploadPartUrl" to "$base/part/$uploadId",
            "completeUrl" to "$base/complete/$uploadId"
        )))
    }

    private fun part(uploadId: String, call: CloudServer.Call, body: ByteArray): CloudServer.Reply {
        val upload = uploads[uploadId] ?: return envelope(null, 404, "no such upload")
        val bytes = payload(body) ?: return envelope(null, 400, "part md5 does not match")
        val number = call.header("CLOUD-KIT-OOS-PART-NUMBER")!!.toInt()
        synchronized(upload) { upload.parts[number] = bytes }
        receivedParts.add(number)
        return envelope(mapOf("bizResult" to mapOf("hash" to md5(bytes), "partNumber" to number.toString())))
    }

    private fun complete(uploadId: String, request: JsonObject): CloudServer.Reply {
        val upload = uploads[uploadId] ?: return envelope(null, 404, "no such upload")
        val sliceCount = request.get("sliceCount").asInt
        val missing = synchronized(upload) { (1..sliceCount).filter { it !in upload.parts } }
        if (missing.isNotEmpty()) {
            return envelope(mapOf("bizResult" to mapOf("missingPartsResult" to mapOf("missingParts" to missing))))
        }
        val bytes = synchronized(upload) { upload.parts.values.fold(ByteArray(0)) { all, part -> all + part } }
        if (bytes.size.toLong() != upload.size || (upload.md5.isNotEmpty() && !md5(bytes).equals(upload.md5, ignoreCase = true))) {
            return envelope(null, 400, "assembled file does not match its size or md5")
        }
        uploads.remove(uploadId)
        val (cloudId, file) = put(bytes)
        return envelope(mapOf("bizResult" to mapOf(
            "successResult" to mapOf("ocloudId" to cloudId, "checkPayload" to file.checkPayload)
        )))
    }

    private fun stat(cloudId: String, base: String): CloudServer.Reply {
        val file = files[cloudId] ?: return envelope(null, 404, "no such file")
        return envelope(mapOf("bizResult" to mapOf(
            "ocloudId" to cloudId, "fileId" to cloudId, "size" to file.bytes.size, "md5" to file.md5,
            "downloadUrl" to "${base.substringBeforeLast('/')}/file/$cloudId"
        )))
    }

    /** The whole file, or the inclusive byte range "bytes=a-b"; the result rides Base64 JSON in a header. */
    private fun download(cloudId: String, range: String): CloudServer.Reply {
        val file = files[cloudId] ?: return CloudServer.Reply.Raw(404, ByteArray(0))
        val bytes = if (range.startsWith("bytes=")) {
            val (start, end) = range.removePrefix("bytes=").split('-').map { it.toLong() }
            file.bytes.copyOfRange(start.toInt(), minOf(end + 1, file.bytes.size.toLong()).toInt())
        } else {
            file.bytes
        }
        val info = mapOf("code" to 200, "errmsg" to "", "data" to mapOf(
            "bizResult" to mapOf("fileMd5" to file.md5, "rangeMd5" to md5(bytes))
        ))
        val encoded = Base64.getEncoder().encodeToString(gson.toJson(info).toByteArray())
        return CloudServer.Reply.Raw(200, bytes, mapOf("CLOUD-KIT-OOS-DOWNLOAD" to encoded))
    }

    companion object {
        const val RULE_ID = "rule-1"
        const val SMALL_FILE_THRESHOLD = 1024L * 1024
        const val SLICE_SIZE = 512L * 1024
        private const val FREE_SPACE = 1L shl 40
        private const val HEAD = 1024

        fun md5(bytes: ByteArray): String =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
