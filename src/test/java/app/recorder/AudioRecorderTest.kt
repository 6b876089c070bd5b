/*
 * Drives an AudioRecorder through start, pause and a second start under Robolectric's shadow
 * clock, checking that elapsedTime counts only the time spent recording.
 */
package app.recorder

import android.app.Application
import android.media.MediaRecorder
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioRecorderTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The time recorded before a pause counts on after it; the paused time does not count.
     */
    @Test
    fun recordedTimeCarriesOverAPause() {
        val recorder = AudioRecorder(MediaRecorder.OutputFormat.AAC_ADTS)
        recorder.setOutputFile(folder.newFile("a.aac").path)
        recorder.prepare()
        recorder.start()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        recorder.pauseRecording()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        // Calling start again after pauseRecording resumes the count instead of resetting it.
        recorder.start()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // 2 s before the pause plus 1 s after it gives 3000 ms; the 5 s spent paused are left out.
        assertEquals(3000L, recorder.elapsedTime)
        recorder.stop()
        recorder.release()
    }
}
