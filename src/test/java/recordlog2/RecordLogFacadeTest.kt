package recordlog2

import android.app.Application
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app's log through the router's RecordXLog calls: after initLog, an info line and a flush put
 * the line in the day's file of the log folder (cache/NewSoundRecorder/Log), while debug lines stay
 * below the file's level.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordLogFacadeTest {

    @Test
    fun infoLinesAreWrittenToTheLogFileOnFlush() {
        val app = RuntimeEnvironment.getApplication()

        RecordLogFacade.initLog(app)
        RecordLogFacade.i("RecorderTest", "recording started")
        RecordLogFacade.d("RecorderTest", "debug detail")
        RecordLogFacade.flushLog(true)

        val cache = app.externalCacheDir ?: app.cacheDir
        val dir = File(cache, "NewSoundRecorder/Log")
        val text = dir.listFiles()!!.filter { it.isFile }.joinToString("\n") { it.readText() }
        assertTrue(text.contains("recording started"))
        assertTrue(!text.contains("debug detail"))
    }
}
