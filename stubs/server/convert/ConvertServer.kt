// Stands in for the speech-to-text backend that the conversion service talks to (upload by
// presigned URLs, addTask/queryTask/abortTask, keyword scoring). It binds 127.0.0.1 only and is
// started by the test that needs it; it sets the system properties ConstantUrls reads.
package server.convert

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.ln
import kotlin.math.sqrt

/**
 * Runs one loopback HTTP server on a free port, made once by start(), and publishes its address, a
 * fresh RSA public key and a random signing secret as system properties. Requests other than part
 * uploads need a SHA-256 sign over appId, timeStamp, body and secret, plus an RSA-wrapped AES-GCM
 * key that opens the request and seals the reply. getPreSignedUrl hands out part URLs,
 * getUploadResult joins the PUT parts by number once their MD5 ETags match, addTask queues that
 * object, and queryTask answers 2001 for pollsBeforeDone polls. Its transcripts hold no recognized
 * words, only descriptions of loud stretches of the WAV.
 */
class ConvertServer private constructor() {

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val privateKey: PrivateKey
    private val secret = UUID.randomUUID().toString()
    private val gson = Gson()
    private val random = SecureRandom()

    /** uploadId -> part number -> bytes */
    private val parts = ConcurrentHashMap<String, ConcurrentHashMap<Int, ByteArray>>()
    private val uploadKeys = ConcurrentHashMap<String, String>()
    /** location URL -> whole object */
    private val objects = ConcurrentHashMap<String, ByteArray>()
    private val tasks = ConcurrentHashMap<String, Task>()

    /** Seconds of audio this device may still convert; at 0 the server answers 1011. */
    @Volatile
    var remainingSeconds: Long = Long.MAX_VALUE

    /** Polls answered "still running" (2001) before a task's result is given. */
    @Volatile
    var pollsBeforeDone: Int = 1

    val baseUrl: String

    private class Task(val id: String, val audio: ByteArray, var polls: Int = 0, var aborted: Boolean = false)

    init {
        val generator = KeyPairGenerator.getInstance("RSA")
        generator.initialize(2048)
        val keyPair = generator.generateKeyPair()
        privateKey = keyPair.private
        baseUrl = "http://127.0.0.1:${http.address.port}/convert"
        System.setProperty("convert.server.url", baseUrl)
        System.setProperty("convert.server.pubkey", Base64.getEncoder().encodeToString(keyPair.public.encoded))
        System.setProperty("convert.server.secret", secret)
        http.createContext("/convert") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, "{}".toByteArray())
            }
        }
        http.executor = Executors.newFixedThreadPool(4)
        http.start()
    }

    /** The audio objects received so far, whole (after their parts were joined). */
    fun storedObjects(): Collection<ByteArray> = objects.values

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/convert")
        val body = exchange.requestBody.readBytes()
        if (exchange.requestMethod == "PUT" && path.startsWith("/ocs/")) {
            val (uploadId, part) = path.removePrefix("/ocs/").split("/")
            val map = parts[uploadId] ?: return reply(exchange, 404, ByteArray(0))
            map[part.toInt()] = body
            exchange.responseHeaders.add("ETag", md5(body))
            return reply(exchange, 200, ByteArray(0))
        }
        val bodyText = String(body, Charsets.UTF_8)
        val headers = exchange.requestHeaders
        val expected = sha256(headers.getFirst("appId").orEmpty() + headers.getFirst("timeStamp").orEmpty() + bodyText + secret)
        if (headers.getFirst("sign") != expected) {
            return reply(exchange, 403, ByteArray(0))
        }
        val envelope = JsonParser.parseString(bodyText).asJsonObject
        val aesKey = rsaDecrypt(envelope.get("aesKey").asString)
        val request = aesDecrypt(aesKey, envelope.get("data").asString)
        val (code, data) = when (path) {
            "/getPreSignedUrl" -> preSignedUrls(JsonParser.parseString(request).asJsonObject)
            "/getUploadResult" -> uploadResult(JsonParser.parseString(request).asJsonObject)
            "/addTask" -> addTask(JsonParser.parseString(request).asJsonObject)
            "/queryTask" -> queryTask(JsonParser.parseString(request).asJsonObject)
            "/abortTask" -> abortTask(JsonParser.parseString(request).asJsonObject)
            "/segmentAndScore" -> 200 to keywords(gson.fromJson(request, Array<String>::class.java).toList())
            else -> return reply(exchange, 404, ByteArray(0))
        }
        val out = JsonObject()
        out.addProperty("code", code)
        out.addProperty("msg", if (code == 200) "success" else "code $code")
        out.addProperty("serverPlanCode", 3)
        out.addProperty("traceId", UUID.randomUUID().toString())
        out.addProperty("showSwitch", true)
        out.addProperty("data", aesEncrypt(aesKey, gson.toJson(data)))
        reply(exchange, 200, out.toString().toByteArray(Charsets.UTF_8))
    }

    private fun preSignedUrls(req: JsonObject): Pair<Int, Any> {
        if (remainingSeconds <= 0) {
            return 1011 to mapOf("remainingSeconds" to 0)
        }
        val key = req.get("key").asString
        val count = req.get("n").asInt
        val location = "$baseUrl/objects/$key"
        if (objects.containsKey(location)) {
            return 200 to mapOf("urlList" to listOf(location), "needUpload" to false, "uploadId" to "")
        }
        var uploadId = req.get("uploadId")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        if (!parts.containsKey(uploadId)) {
            uploadId = UUID.randomUUID().toString()
            parts[uploadId] = ConcurrentHashMap()
            uploadKeys[uploadId] = key
        }
        val urls = (1..count).map { "$baseUrl/ocs/$uploadId/$it" }
        return 200 to mapOf("urlList" to urls, "needUpload" to true, "uploadId" to uploadId)
    }

    private fun uploadResult(req: JsonObject): Pair<Int, Any> {
        val uploadId = req.get("uploadId").asString
        val received = parts[uploadId] ?: return 1009 to mapOf("reason" to "unknown upload")
        val eTags = req.getAsJsonArray("partETags").map { it.asJsonObject }
        val whole = ByteArrayOutputStream()
        for (tag in eTags.sortedBy { it.get("partNumber").asInt }) {
            val bytes = received[tag.get("partNumber").asInt]
            if (bytes == null || md5(bytes) != tag.get("etag").asString) {
                return 1009 to mapOf("reason" to "part ${tag.get("partNumber")} missing")
            }
            whole.write(bytes)
        }
        val location = "$baseUrl/objects/${uploadKeys[uploadId]}"
        objects[location] = whole.toByteArray()
        parts.remove(uploadId)
        return 200 to mapOf("locationUrl" to location, "abortFlag" to false)
    }

    private fun addTask(req: JsonObject): Pair<Int, Any> {
        val audio = objects[req.get("objectUrl").asString] ?: return 1009 to mapOf("reason" to "no such object")
        remainingSeconds -= req.get("duration")?.asLong ?: 0L
        val task = Task(UUID.randomUUID().toString(), audio)
        tasks[task.id] = task
        return 200 to textData(task.id, "0", null)
    }

    private fun queryTask(req: JsonObject): Pair<Int, Any> {
        val task = tasks[req.get("taskID").asString] ?: return 1009 to mapOf("reason" to "no such task")
        if (task.aborted) {
            return 2003 to mapOf("process" to "0")
        }
        task.polls++
        if (task.polls <= pollsBeforeDone) {
            return 2001 to mapOf("process" to (100 * task.polls / (pollsBeforeDone + 1)).toString())
        }
        val segments = Transcriber.transcribe(task.audio) ?: return 2003 to mapOf("process" to "0")
        return 200 to textData(task.id, "100", segments)
    }

    private fun abortTask(req: JsonObject): Pair<Int, Any> {
        val task = tasks[req.get("taskID").asString] ?: return 1009 to mapOf("reason" to "no such task")
        task.aborted = true
        return 200 to mapOf("taskID" to task.id)
    }

    /** A task's answer; once done, with its transcript's keywords, scored as the keyword endpoint scores them. */
    private fun textData(taskId: String, process: String, segments: List<Map<String, Any>>?): Map<String, Any?> {
        val text = segments?.joinToString(" ") { it["recgText"] as String }
        return mapOf(
            "taskID" to taskId,
            "timecost" to "0",
            "recogText" to text.orEmpty(),
            "process" to process,
            "sublist" to segments,
            "keyWord" to text?.let { keywords(listOf(it)).first() }
        )
    }

    /** Per text, each word (function words left out) scored by tf-idf over all the texts given. */
    private fun keywords(texts: List<String>): List<List<Map<String, Any>>> {
        val docs = texts.map { text ->
            Regex("[\\p{L}]{3,}").findAll(text.lowercase()).map { it.value }.filter { it !in STOP_WORDS }.toList()
        }
        val docFreq = HashMap<String, Int>()
        docs.forEach { words -> words.toSet().forEach { docFreq[it] = (docFreq[it] ?: 0) + 1 } }
        return docs.map { words ->
            words.groupingBy { it }.eachCount().map { (word, count) ->
                val idf = ln((docs.size + 1.0) / ((docFreq[word] ?: 0) + 1.0)) + 1.0
                mapOf("name" to word, "tfidfvalue" to (count.toDouble() / words.size * idf).toFloat())
            }
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun rsaDecrypt(text: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        val data = Base64.getDecoder().decode(text)
        val out = ByteArrayOutputStream()
        for (offset in data.indices step 256) {
            out.write(cipher.doFinal(data, offset, minOf(256, data.size - offset)))
        }
        return String(out.toByteArray(), Charsets.UTF_8)
    }

    private fun aesDecrypt(key: String, text: String): String {
        val data = Base64.getDecoder().decode(text)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(Base64.getDecoder().decode(key), "AES"), GCMParameterSpec(128, data, 0, 12))
        return String(cipher.doFinal(data, 12, data.size - 12), Charsets.UTF_8)
    }

    private fun aesEncrypt(key: String, text: String): String {
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(Base64.getDecoder().decode(key), "AES"), GCMParameterSpec(128, iv))
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    /**
     * The "recognition": a 16-bit PCM WAV cut into stretches of sound (frames of 50 ms above a
     * level set by the loudest frame, split at 300 ms of quiet). Each stretch becomes one
     * segment with its times; its speaker is guessed from its zero-crossing rate (pitch) and its
     * text describes the sound heard.
     */
    object Transcriber {
        private const val FRAME_MS = 50
        private const val GAP_FRAMES = 6

        fun transcribe(wav: ByteArray): List<Map<String, Any>>? {
            if (wav.size < 44 || String(wav, 0, 4) != "RIFF" || String(wav, 8, 4) != "WAVE") return null
            val buffer = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
            var pos = 12
            var channels = 1
            var rate = 0
            var bits = 16
            var dataStart = -1
            var dataLen = 0
            while (pos + 8 <= wav.size) {
                val id = String(wav, pos, 4)
                val len = buffer.getInt(pos + 4)
                if (id == "fmt ") {
                    channels = buffer.getShort(pos + 10).toInt()
                    rate = buffer.getInt(pos + 12)
                    bits = buffer.getShort(pos + 22).toInt()
                } else if (id == "data") {
                    dataStart = pos + 8
                    dataLen = minOf(len, wav.size - dataStart)
                    break
                }
                pos += 8 + len + (len and 1)
            }
            if (dataStart < 0 || rate <= 0 || bits != 16) return null
            val frameSamples = rate * FRAME_MS / 1000
            val samples = dataLen / 2 / channels
            val frames = samples / frameSamples
            val rms = DoubleArray(frames)
            val zcr = DoubleArray(frames)
            for (f in 0 until frames) {
                var sum = 0.0
                var crossings = 0
                var last = 0
                for (s in 0 until frameSamples) {
                    val v = buffer.getShort(dataStart + ((f * frameSamples + s) * channels) * 2).toInt()
                    sum += v.toDouble() * v
                    if (s > 0 && (v >= 0) != (last >= 0)) crossings++
                    last = v
                }
                rms[f] = sqrt(sum / frameSamples)
                zcr[f] = crossings.toDouble() / frameSamples
            }
            val peak = rms.maxOrNull() ?: return emptyList()
            val level = maxOf(peak * 0.1, 100.0)
            val stretches = ArrayList<IntRange>()
            var start = -1
            var quiet = 0
            for (f in 0 until frames) {
                if (rms[f] >= level) {
                    if (start < 0) start = f
                    quiet = 0
                } else if (start >= 0 && ++quiet >= GAP_FRAMES) {
                    stretches.add(start..(f - quiet))
                    start = -1
                }
            }
            if (start >= 0) stretches.add(start..(frames - 1 - quiet))
            val pitches = stretches.map { r -> r.map { zcr[it] }.average() }
            val low = pitches.minOrNull() ?: 0.0
            val high = pitches.maxOrNull() ?: 0.0
            val twoVoices = high > low * 1.3
            return stretches.mapIndexed { i, r ->
                val begin = r.first * FRAME_MS / 1000.0
                val end = (r.last + 1) * FRAME_MS / 1000.0
                val loudness = r.map { rms[it] }.average() / peak
                val highVoice = twoVoices && pitches[i] > (low + high) / 2
                val text = describe(end - begin, loudness, highVoice, rate * pitches[i] / 2)
                mapOf(
                    "seq" to i + 1,
                    "roleId" to if (highVoice) 2 else 1,
                    "recgText" to text,
                    "rawText" to text,
                    "beginTime" to "%.2f".format(java.util.Locale.ROOT, begin),
                    "endTime" to "%.2f".format(java.util.Locale.ROOT, end),
                    "timestamp" to (begin * 1000).toLong().toString()
                )
            }
        }

        private fun describe(seconds: Double, loudness: Double, highVoice: Boolean, hertz: Double): String {
            val length = if (seconds < 1.0) "short" else if (seconds < 3.0) "steady" else "long"
            val volume = if (loudness > 0.7) "loud" else if (loudness > 0.35) "clear" else "quiet"
            val voice = if (highVoice) "higher" else "lower"
            return "A $length $volume $voice tone near ${hertz.toInt()} hertz lasting " +
                "%.1f seconds.".format(java.util.Locale.ROOT, seconds)
        }
    }

    companion object {
        private val STOP_WORDS = setOf(
            "the", "and", "for", "with", "about", "from", "that", "this", "these", "those", "are", "was",
            "were", "has", "have", "had", "will", "again", "into", "than", "then", "there", "they", "their",
            "its", "our", "you", "your", "but", "not", "all", "any", "can", "who", "what", "when", "which"
        )

        @Volatile
        private var running: ConvertServer? = null

        /** The one server of this process, started on first use. */
        @JvmStatic
        @Synchronized
        fun start(): ConvertServer = running ?: ConvertServer().also { running = it }
    }
}
