package app.upload

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/** Lower-case hex of the bytes, two digits each: {0x0A, 0xFF} gives "0aff". */
internal fun ByteArray.bytesToHex(): String = joinToString("") { "%02x".format(it.toInt() and 0xff) }

/** The report text gzipped (the request says Content-Encoding gzip); null sends an empty report. */
internal fun convertReportData(data: String?): ByteArray =
    ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write((data ?: "").toByteArray(Charsets.UTF_8)) } }
        .toByteArray()
