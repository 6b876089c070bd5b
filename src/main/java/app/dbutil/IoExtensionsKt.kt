/*
 * Holds small helpers for decoding tagged input, gunzipping byte arrays, opening file sinks and
 * sorting integer codes into ranges, plus thin Okio wrappers. The PluginInfo adapter's decoder
 * drives its reads through forEachTag.
 */
package app.dbutil

import i7.c_2
import java.io.ByteArrayInputStream
import java.io.File
import okio.BufferedSink
import okio.BufferedSource
import okio.ByteString
import okio.GzipSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.gzip
import okio.sink
import okio.source

/**
 * Takes a token from c(), passes each value from f() to action until f() returns -1, then hands
 * the token back to d().
 */
internal fun c_2.forEachTag(action: (Int) -> Unit): ByteString {
    val token = c()
    while (true) {
        val tag = f()
        if (tag == -1) break
        action(tag)
    }
    d(token)
    // A fixed empty value, so callers never get back any skipped-field bytes.
    return ByteString.EMPTY
}

/**
 * Decompresses the whole array in memory; input that is not valid gzip makes Okio throw an
 * IOException.
 */
internal fun ByteArray.unGzip(): ByteArray {
    return ByteArrayInputStream(this).source().gzip().buffer().run {
        readByteArray().also { close() }
    }
}

internal fun c_2.readUnknownField() {
	// Unknown tags are left unread.
}

internal fun openSink(file: File): Sink {
	return file.sink()
}

/**
 * Works on the last decimal digit: 21 and 11 give true, and -11 gives false because -11 % 10 is
 * -1.
 */
fun isEndingInOne(code: Int) =
    code % 10 == 1

/**
 * Both ends are inclusive: 200 and 299 pass, 300 does not.
 */
fun isSuccessCode(code: Int) =
    code in 200..299

fun isInformationalCode(code: Int) =
    code in 100..199

// region Okio Helper Methods
fun Source.toGzip(): GzipSource {
	// Decompression happens lazily as the returned source is read.
	return GzipSource(this)
}

fun Source.toBuffer(): BufferedSource {
	return buffer()
}

fun Sink.toBuffer(): BufferedSink {
	return buffer()
}
// endregion
