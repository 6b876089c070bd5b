/*
 * Small okio and Wire helpers: a tag loop over a protobuf message, whole-array gunzip, buffer
 * wrappers and integer tests.
 */
package checkupdate

import java.io.ByteArrayInputStream
import okio.BufferedSink
import okio.BufferedSource
import okio.ByteString
import okio.GzipSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.source
import com.squareup.wire.ProtoReader

fun ProtoReader.forEachTag(action: (Int) -> Unit): ByteString {
    // Reads tags until nextTag returns -1, then closes the message with the token from
    // beginMessage. The returned bytes are always empty.
    val token = beginMessage()
    while (true) {
        when (val tag = nextTag()) {
            -1 -> {
                endMessage(token)
                return ByteString.EMPTY
            }
            else -> action(tag)
        }
    }
}

fun gunzip(bs: ByteArray): ByteArray {
    val gzipSource = GzipSource(ByteArrayInputStream(bs).source())
    return gzipSource.buffer().run {
        // Reads the whole decompressed stream into memory before closing it.
        val bytes = readByteArray()
        close()
        bytes
    }
}

fun Int.endsWithOne() = this % 10 == 1

val Int.isFinal
    get() = this >= 200

/**
 * 100 is neither informational nor final, and 200 and above count as final.
 */
val Int.isInformational
    get() = this in 101..199

fun ProtoReader.readUnknownField() {
    // skips the unknown field's value, so the next tag is read from the right place
    skip()
}

fun Sink.toBuffer(): BufferedSink = buffer()
fun Source.toBuffer(): BufferedSource = buffer()
fun Source.toGzip(): GzipSource = GzipSource(this)
