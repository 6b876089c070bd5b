package com.renlano.convertservice.convert

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.renlano.browsefile.FakeMediaProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import kotlin.math.PI
import kotlin.math.sin

/**
 * Test fixture for the host's media side: the media provider ([FakeMediaProvider]), WAV readers
 * for the metadata retriever and the extractor, and a recording of two tones.
 */
object RecordingFixture {

    /** Reads mime type and duration from a WAV header, as the platform's retriever would. */
    @Implements(MediaMetadataRetriever::class)
    class WavRetriever : ShadowMediaMetadataRetriever() {
        private var durationMs = -1L

        @Implementation
        override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
            durationMs = wavDurationMs(FileInputStream(fd).channel) ?: -1L
        }

        @Implementation
        override fun setDataSource(path: String) {
            durationMs = wavDurationMs(File(path)) ?: -1L
        }

        @Implementation
        override fun setDataSource(context: Context, uri: Uri) {
            durationMs = context.contentResolver.openFileDescriptor(uri, "r")?.use { wavDurationMs(FileInputStream(it.fileDescriptor).channel) } ?: -1L
        }

        @Implementation
        override fun extractMetadata(keyCode: Int): String? = when (keyCode) {
            MediaMetadataRetriever.METADATA_KEY_MIMETYPE -> "audio/x-wav"
            MediaMetadataRetriever.METADATA_KEY_DURATION -> durationMs.toString()
            else -> null
        }
    }

    /** The phone's storage as a mounted volume with 512 MB free reports it (the user's external dir among them), with its Music folder. */
    @JvmStatic
    fun mountStorage() {
        ShadowEnvironment.addExternalDir("storage")
        val volume = Environment.getExternalStorageDirectory()
        File(volume, Environment.DIRECTORY_MUSIC).mkdirs()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStorageState(volume, Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(volume, 262144, 131072, 131072)
    }

    /** The device's raw audio decoder, which the app's decoders get for a WAV's PCM track: a pass-through, up to a second of 16 kHz mono a buffer. */
    @JvmStatic
    fun addRawAudioDecoder() =
        ShadowMediaCodec.addDecoder("audio/raw", ShadowMediaCodec.CodecConfig(32000, 32000) { input, output -> output.put(input) })

    /** A WAV's 44-byte header; null when it is no WAV. */
    private fun wavHeader(channel: FileChannel): ByteBuffer? {
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        channel.read(header, 0)
        return header.takeUnless { it.position() < 44 || it.getInt(0) != 0x46464952 || it.getInt(8) != 0x45564157 }
    }

    /** A WAV's duration from its header (data bytes over bytes per second); null when it is no WAV. */
    @JvmStatic
    fun wavDurationMs(channel: FileChannel): Long? =
        wavHeader(channel)?.let { (it.getInt(40).toLong() and 0xffffffffL) * 1000L / it.getInt(28) }

    @JvmStatic
    fun wavDurationMs(file: File): Long? = if (file.isFile) FileInputStream(file).use { wavDurationMs(it.channel) } else null

    /**
     * Reads a WAV source as the platform's extractor would: one raw PCM track (rate and channels
     * from the header), read in 100 ms samples with their times.
     */
    @Implements(MediaExtractor::class)
    class WavExtractor : ShadowMediaExtractor() {
        private var pcm = ByteArray(0)
        private var byteRate = 1
        private var pos = 0
        private val chunk get() = byteRate / 10

        @Implementation
        override fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) {
            context.contentResolver.openFileDescriptor(uri, "r")?.use { read(it.fileDescriptor, DataSource.toDataSource(context, uri, headers)) }
            super.setDataSource(context, uri, headers)
        }

        @Implementation
        override fun setDataSource(fd: FileDescriptor) {
            read(fd, DataSource.toDataSource(fd))
            super.setDataSource(fd)
        }

        private fun read(fd: FileDescriptor, source: DataSource) {
            val channel = FileInputStream(fd).channel
            val header = wavHeader(channel) ?: return
            byteRate = header.getInt(28)
            pcm = ByteArray(header.getInt(40)).also { channel.read(ByteBuffer.wrap(it), 44) }
            addTrack(source, MediaFormat.createAudioFormat("audio/raw", header.getInt(24), header.getShort(22).toInt()), pcm)
        }

        @Implementation
        override fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
            if (pos >= pcm.size) return -1
            val n = minOf(chunk, pcm.size - pos)
            buffer.position(offset)
            buffer.put(pcm, pos, n)
            // As on a device (API 21+): position and limit frame the sample just read.
            buffer.limit(offset + n).position(offset)
            return n
        }

        @Implementation
        override fun advance(): Boolean {
            pos += chunk
            return pos < pcm.size
        }

        @Implementation
        protected fun getSampleTime(): Long = pos * 1_000_000L / byteRate

        @Implementation
        protected fun seekTo(timeUs: Long, mode: Int) {
            pos = (timeUs * byteRate / 1_000_000L).toInt() / chunk * chunk
        }
    }

    /**
     * The file provider keeps each authority's folders for the process, and every test has its
     * own files folder: forget the previous test's.
     */
    fun forgetFileProviderRoots() {
        val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    /** A mono 16-bit PCM WAV of these samples (little-endian bytes). */
    @JvmStatic
    fun wavBytes(pcm: ByteArray, rate: Int): ByteArray {
        val bytes = ByteBuffer.allocate(44 + pcm.size).order(ByteOrder.LITTLE_ENDIAN)
        bytes.put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVEfmt ".toByteArray())
        bytes.putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        bytes.put("data".toByteArray()).putInt(pcm.size).put(pcm)
        return bytes.array()
    }

    /** A mono WAV (4 s unless given): a low tone at 0.3-1.3 s and a higher one at 2.0-3.2 s; returns its media id. */
    fun placeTwoToneRecording(name: String, seconds: Int = 4): Long {
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        val context = RuntimeEnvironment.getApplication()
        val rate = 16000
        val pcm = ByteBuffer.allocate(rate * seconds * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until rate * seconds) {
            val t = i.toDouble() / rate
            pcm.putShort(when {
                t in 0.3..1.3 -> (8000 * sin(2 * PI * 220 * t)).toInt().toShort()
                t in 2.0..3.2 -> (6000 * sin(2 * PI * 660 * t)).toInt().toShort()
                else -> 0
            })
        }
        val file = File(context.getExternalFilesDir(null), name)
        file.writeBytes(wavBytes(pcm.array(), rate))
        val values = ContentValues().apply {
            put("_data", file.absolutePath)
            put("_display_name", name)
            put("title", name.substringBeforeLast('.'))
            put("relative_path", "Music/Recordings/")
            put("mime_type", "audio/x-wav")
            put("_size", file.length())
            put("duration", seconds * 1000)
        }
        return ContentUris.parseId(context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)!!)
    }
}
