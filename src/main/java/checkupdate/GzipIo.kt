package checkupdate

import okio.BufferedSink
import okio.BufferedSource
import okio.GzipSource
import okio.Sink
import okio.Source
import okio.buffer

/** Buffered okio streams for reading gzipped config data and writing it out plain. */
object GzipIo {
    fun gzipSink(sink: Sink): BufferedSink = sink.buffer()

    fun gzipSource(source: Source): BufferedSource = GzipSource(source).buffer()

    fun bufferedSource(source: Source): BufferedSource = source.buffer()
}
