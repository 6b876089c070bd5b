// Stands in for the file side of the cloud sync server (the object storage routes the cloud SDK's transfer code
// calls): slice rule and route, prepareUpload, applyPackSpace and cancelApplySpace, the small-file upload, the sliced
// upload (initupload, the parts, complete), stat and the (ranged) download. It keeps the bytes it is given in memory
// and serves them back; CloudServer hands it every path it answers to.
package server.cloud

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.util.Base64
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** What a file route answers: [data] goes into the server's envelope; a [raw] answer is sent as it stands. */
class FileReply(
    val data: Any?,
    val code: Int = 200,
    val errmsg: String = "",
    val raw: ByteArray? = null,
    val rawHeaders: Map<String, String> = emptyMap(),
    val httpStatus: Int = 200
)

class CloudFileRoutes {
    class StoredFile(val bytes: ByteArray, val md5: String, val checkPayload: String)

    private class Upload(val size: Long, val md5: String, val spaceId: String) {
        val parts = TreeMap<Int, ByteArray>()
    }

    private val gson = Gson()
    private val files = ConcurrentHashMap<String, StoredFile>()
    private val uploads = ConcurrentHashMap<String, Upload>()
    private val spaces = ConcurrentHashMap.newKeySet<String>()

    /** The files the server holds, by cloud id. */
    val stored: Map<String, StoredFile> get() = files

    /** Part numbers the sliced uploads have sent, in the order they came. */
    val receivedParts: MutableList<Int> = java.util.Collections.synchronizedList(mutableListOf())

    fun handles(path: String): Boolean = path.startsWith("/oos/") || path.startsWith("/io/")

    fun handle(method: String, path: String, headers: Map<String, String>, body: ByteArray, host: String): FileReply {
        val segments = path.trim('/').split('/')
        val header = { name: String -> headers.entries.firstOrNull { it.key.equals(name, true) }?.value.orEmpty() }
        return when {
            path.startsWith("/io/part/") -> part(segments.last(), header, body)
            path.startsWith("/io/complete/") -> complete(segments.last(), json(body))
            path.startsWith("/io/file/") -> download(segments.last(), header("Range"))
            segments.size >= 2 && segments[segments.size - 2] == "stat" -> stat(segments.last(), host)
            else -> when (segments.last()) {
                "getRouteAndRenewal" -> FileReply(routeAndRule(host))
                "prepareUpload" -> prepareUpload(json(body), host)
                "applyPackSpace" -> applyPackSpace(json(body), host)
                "cancelApplySpace" -> {
                    json(body).getAsJsonArray("applyIds")?.forEach { spaces.remove(it.asString) }
                    FileReply(null)
                }
                "upload" -> smallUpload(header, body)
                "initupload" -> initUpload(header, host)
                else -> FileReply(null, 404, "no route $method $path", httpStatus = 404)
            }
        }
    }

    private fun json(body: ByteArray): JsonObject =
        if (body.isEmpty()) JsonObject() else gson.fromJson(String(body), JsonObject::class.java) ?: JsonObject()

    /** Files below 1 MiB go up whole; larger ones in 512 KiB slices. */
    private fun routeAndRule(host: String): Map<String, Any?> = mapOf(
        "userRoute" to mapOf("address" to listOf(host)),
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
        return mapOf("applyResult" to true, "applyId" to applyId, "freeSpace" to FREE_SPACE)
    }

    private fun findByMd5(md5: String?): Map.Entry<String, StoredFile>? =
        if (md5.isNullOrEmpty()) null else files.entries.firstOrNull { it.value.md5 == md5 }

    private fun prepareUpload(request: JsonObject, host: String): FileReply {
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
                mapOf("applyResult" to true, "applyId" to spaceId, "freeSpace" to FREE_SPACE)
            } else {
                newSpace()
            }
        }
        return FileReply(data)
    }

    private fun applyPackSpace(request: JsonObject, host: String): FileReply {
        val data: MutableMap<String, Any?> = routeAndRule(host).toMutableMap()
        data["spaceApply"] = newSpace()
        data["applySucFiles"] = request.getAsJsonArray("cloudExistFiles")?.mapNotNull { element ->
            val md5 = element.asJsonObject.get("md5")?.asString
            findByMd5(md5)?.let { mapOf("md5" to md5, "ocloudId" to it.key, "size" to it.value.bytes.size.toString(), "checkPayload" to it.value.checkPayload) }
        } ?: emptyList<Any>()
        return FileReply(data)
    }

    /** The SDK sends the bytes followed by the 32 hex digits of their MD5. */
    private fun payload(body: ByteArray): ByteArray? {
        if (body.size < 32) return null
        val bytes = body.copyOfRange(0, body.size - 32)
        return if (md5(bytes) == String(body, body.size - 32, 32)) bytes else null
    }

    private fun store(bytes: ByteArray): Pair<String, StoredFile> {
        val cloudId = UUID.randomUUID().toString()
        val file = StoredFile(bytes, md5(bytes), UUID.randomUUID().toString())
        files[cloudId] = file
        return cloudId to file
    }

    private fun smallUpload(header: (String) -> String, body: ByteArray): FileReply {
        if (header("CLOUD-KIT-SPACE-APPLYID") !in spaces) return FileReply(null, 403, "no space applied")
        val bytes = payload(body) ?: return FileReply(null, 400, "body md5 does not match")
        val (cloudId, file) = store(bytes)
        spaces.remove(header("CLOUD-KIT-SPACE-APPLYID"))
        return FileReply(mapOf("bizResult" to mapOf(
            "hash" to file.md5, "ocloudId" to cloudId, "fsize" to bytes.size, "checkPayload" to file.checkPayload
        )))
    }

    private fun initUpload(header: (String) -> String, host: String): FileReply {
        val spaceId = header("CLOUD-KIT-SPACE-APPLYID")
        if (spaceId !in spaces) return FileReply(null, 403, "no space applied")
        val uploadId = UUID.randomUUID().toString()
        uploads[uploadId] = Upload(header("CLOUD-KIT-OOS-SIZE").toLong(), header("CLOUD-KIT-OOS-MD5"), spaceId)
        return FileReply(mapOf("bizResult" to mapOf(
            "uploadPartUrl" to "http://$host/io/part/$uploadId",
            "completeUrl" to "http://$host/io/complete/$uploadId"
        )))
    }

    private fun part(uploadId: String, header: (String) -> String, body: ByteArray): FileReply {
        val upload = uploads[uploadId] ?: return FileReply(null, 404, "no such upload")
        val bytes = payload(body) ?: return FileReply(null, 400, "part md5 does not match")
        val number = header("CLOUD-KIT-OOS-PART-NUMBER").toInt()
        synchronized(upload) { upload.parts[number] = bytes }
        receivedParts.add(number)
        return FileReply(mapOf("bizResult" to mapOf("hash" to md5(bytes), "partNumber" to number.toString())))
    }

    private fun complete(uploadId: String, request: JsonObject): FileReply {
        val upload = uploads[uploadId] ?: return FileReply(null, 404, "no such upload")
        val sliceCount = request.get("sliceCount").asInt
        val missing = synchronized(upload) { (1..sliceCount).filter { it !in upload.parts } }
        if (missing.isNotEmpty()) {
            return FileReply(mapOf("bizResult" to mapOf("missingPartsResult" to mapOf("missingParts" to missing))))
        }
        val bytes = synchronized(upload) { upload.parts.values.fold(ByteArray(0)) { all, part -> all + part } }
        if (bytes.size.toLong() != upload.size || (upload.md5.isNotEmpty() && md5(bytes) != upload.md5)) {
            return FileReply(null, 400, "assembled file does not match its size or md5")
        }
        uploads.remove(uploadId)
        spaces.remove(upload.spaceId)
        val (cloudId, file) = store(bytes)
        return FileReply(mapOf("bizResult" to mapOf(
            "successResult" to mapOf("ocloudId" to cloudId, "checkPayload" to file.checkPayload)
        )))
    }

    private fun stat(cloudId: String, host: String): FileReply {
        val file = files[cloudId] ?: return FileReply(null, 404, "no such file")
        return FileReply(mapOf("bizResult" to mapOf(
            "ocloudId" to cloudId, "fileId" to cloudId, "size" to file.bytes.size, "md5" to file.md5,
            "downloadUrl" to "http://$host/io/file/$cloudId"
        )))
    }

    /** The whole file, or the inclusive byte range "bytes=a-b"; the result rides Base64 JSON in a header. */
    private fun download(cloudId: String, range: String): FileReply {
        val file = files[cloudId] ?: return FileReply(null, 404, "no such file", raw = ByteArray(0), httpStatus = 404)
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
        return FileReply(null, raw = bytes, rawHeaders = mapOf("CLOUD-KIT-OOS-DOWNLOAD" to encoded))
    }

    companion object {
        const val RULE_ID = "rule-1"
        const val SMALL_FILE_THRESHOLD = 1024L * 1024
        const val SLICE_SIZE = 512L * 1024
        private const val FREE_SPACE = 1L shl 40

        fun md5(bytes: ByteArray): String =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
