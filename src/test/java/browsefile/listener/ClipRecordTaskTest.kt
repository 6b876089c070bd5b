package browsefile.listener

import android.content.ContentUris
import android.content.ContentValues
import android.os.Looper
import android.provider.MediaStore
import com.renlano.browsefile.FakeMediaProvider
import com.renlano.convertservice.convert.RecordingFixture
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Cutting a WAV recording placed by the test: the kept range is written as a new MediaStore entry
 * whose file is a WAV header for that length followed by exactly the samples of the range.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = com.renlano.base.BaseApplication::class,
    shadows = [RecordingFixture.WavExtractor::class]
)
class ClipRecordTaskTest {

    companion object {
        const val RATE = 8000
        const val BYTE_RATE = RATE * 2
        const val CHUNK = BYTE_RATE / 10
        /** 4 s of 16-bit mono PCM; every byte of the n-th 100 ms holds n. */
        val pcm = ByteArray(BYTE_RATE * 4) { (it / CHUNK).toByte() }
    }

    private var sourceId = 0L

    @Before
    fun placeRecording() {
        val context = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        val wav = File(context.cacheDir, "cut_source.wav")
        wav.writeBytes(RecordingFixture.wavBytes(pcm, RATE))
        val values = ContentValues().apply {
            put("_data", wav.path)
            put("_display_name", wav.name)
            put("relative_path", "Music/Recordings/")
            put("mime_type", "audio/x-wav")
            put("duration", 4000)
        }
        sourceId = ContentUris.parseId(context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)!!)
    }

    /** Cuts 1000 to 2500 ms of the recording as the edit screen's task does; returns the new file's bytes. */
    private fun cut(type: Long): ByteArray {
        val task = ClipRecordTask(null, 0)
        task.executeOnExecutor(Executor { it.run() }, sourceId, 1000L, 2500L, 4000L, type)
        shadowOf(Looper.getMainLooper()).idle()
        val clip = task.clipRecord!!
        assertEquals(200, clip.clipErrorCode)
        return RuntimeEnvironment.getApplication().contentResolver
            .openInputStream(clip.uri!!)!!.use { it.readBytes() }
    }

    @Test
    fun keepsTheChosenRangeAsNewRecording() {
        val out = cut(ClipRecordTask.TYPE_KEEP)
        val header = ByteBuffer.wrap(out, 0, 44).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(out, 0, 4))
        assertEquals(RATE, header.getInt(24))
        // 1.5 s of 16-bit mono at 8 kHz: 24000 bytes, the samples from 1000 ms to 2500 ms.
        assertEquals(24000, header.getInt(40))
        assertArrayEquals(pcm.copyOfRange(BYTE_RATE, BYTE_RATE * 5 / 2), out.copyOfRange(44, out.size))
    }

    @Test
    fun removesTheChosenRange() {
        val out = cut(ClipRecordTask.TYPE_REMOVE)
        // 2.5 s are left: the first second and the last 1.5 s.
        assertEquals(40000, ByteBuffer.wrap(out, 0, 44).order(ByteOrder.LITTLE_ENDIAN).getInt(40))
        assertArrayEquals(pcm.copyOfRange(0, BYTE_RATE) + pcm.copyOfRange(BYTE_RATE * 5 / 2, pcm.size), out.copyOfRange(44, out.size))
    }
}
