package com.renlano.convertservice.convert

import android.content.ContentUris
import android.content.ContentValues
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.provider.MediaStore
import com.renlano.browsefile.FakeMediaProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import kotlin.math.PI
import kotlin.math.sin

/**
 * Test fixture for the host's media side: the media provider ([FakeMediaProvider]), a WAV reader
 * for the metadata retriever, and a recording of two tones.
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
        override fun extractMetadata(keyCode: Int): String? = when (keyCode) {
            MediaMetadataRetriever.METADATA_KEY_MIMETYPE -> "audio/x-wav"
            MediaMetadataRetriever.METADATA_KEY_DURATION -> durationMs.toString()
            else -> null
        }
    }

    /** The phone's storage as a mounted volume with 512 MB free reports it. */
    @JvmStatic
    fun mountStorage() {
        val volume = Environment.getExternalStorageDirectory()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStorageState(volume, Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(volume, 262144, 131072, 131072)
    }

    /** A WAV's duration from its header (data bytes over bytes per second); null when it is no WAV. */
    @JvmStatic
    fun wavDurationMs(channel: FileChannel): Long? {
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        channel.read(header, 0)
        if (header.position() < 44 || header.getInt(0) != 0x46464952 || header.getInt(8) != 0x45564157) return null
        return (header.getInt(40).toLong() and 0xffffffffL) * 1000L / header.getInt(28)
    }

    @JvmStatic
    fun wavDurationMs(file: File): Long? = if (file.isFile) FileInputStream(file).use { wavDurationMs(it.channel) } else null

    /**
     * The file provider keeps each authority's folders for the process, and every test has its
     * own files folder: forget the previous test's.
     */
    fun forgetFileProviderRoots() {
        val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    /** A mono 16-bit PCM WAV of these samples. */
    @JvmStatic
    fun wavBytes(pcm: ShortArray, rate: Int): ByteArray {
        val bytes = ByteBuffer.allocate(44 + pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        bytes.put("RIFF".toByteArray()).putInt(36 + pcm.size * 2).put("WAVEfmt ".toByteArray())
        bytes.putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        bytes.put("data".toByteArray()).putInt(pcm.size * 2)
        pcm.forEach { bytes.putShort(it) }
        return bytes.array()
    }

    /** A mono WAV (4 s unless given): a low tone at 0.3-1.3 s and a higher one at 2.0-3.2 s; returns its media id. */
    fun placeTwoToneRecording(name: String, seconds: Int = 4): Long {
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        val context = RuntimeEnvironment.getApplication()
        val rate = 16000
        val pcm = ShortArray(rate * seconds)
        for (i in pcm.indices) {
            val t = i.toDouble() / rate
            pcm[i] = when {
                t in 0.3..1.3 -> (8000 * sin(2 * PI * 220 * t)).toInt().toShort()
                t in 2.0..3.2 -> (6000 * sin(2 * PI * 660 * t)).toInt().toShort()
                else -> 0
            }
        }
        val file = File(context.getExternalFilesDir(null), name)
        file.writeBytes(wavBytes(pcm, rate))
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
