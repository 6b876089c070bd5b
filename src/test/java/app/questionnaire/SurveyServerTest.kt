package app.questionnaire

import android.app.Application
import com.oplus.questionnaire.data.AppDatabase
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.survey.SurveyServer
import java.util.concurrent.Executors

/**
 * Tests of the survey cards: the questionnaire database is open; the survey server (a stand-in on
 * 127.0.0.1) stops after each test and the app forgets it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class SurveyServerTest {
    /** Started (and the app pointed at it) on first use. */
    protected val server by lazy { SurveyServer() }
    protected val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun openDatabase() {
        AppDatabase.companion.initDB(app)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** The database is not read on the main thread, as in the app (its calls run on IO). */
    protected fun <T> inBackground(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()
}
