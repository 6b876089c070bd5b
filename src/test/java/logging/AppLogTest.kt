package logging

import android.app.Application
import android.provider.Settings
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app's log as the application sets it up at start (BaseApplication: LocalLogger.initLog, then
 * the report logger attached to the app): the system's log switch opens the local log, and a line
 * marked for reporting lands in the app's log file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppLogTest {

    @Test
    fun theLogSwitchOpensTheLogAndReportedLinesLandInTheLogFile() {
        val app = RuntimeEnvironment.getApplication()
        Settings.System.putInt(app.contentResolver, "log_switch_type", 1)

        AppLog.config!!.initLog(app)
        AppLog.remoteLogger!!.attach(app)
        AppLog.info("RecorderTest", "recording saved", true)
        AppLog.info("RecorderTest", "kept local only", false)

        assertTrue(AppLog.config!!.isLogOpen)
        val log = File(app.filesDir, "log/report.log").readText()
        assertTrue(log.contains("recording saved"))
        assertFalse(log.contains("kept local only"))
    }
}
