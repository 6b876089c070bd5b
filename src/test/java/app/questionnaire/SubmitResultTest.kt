package app.questionnaire

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.oplus.questionnaire.data.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import questionnaire3.SubmitResultJsInterface
import questionnaire4.CdpViewModel
import java.util.concurrent.Executors

/**
 * Submitting a survey: the page's JavaScript bridge records the service as done (it is not shown
 * again) and tells the list to update.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubmitResultTest {

    @Test
    fun aSubmittedSurveyIsRecorded() {
        val app = RuntimeEnvironment.getApplication()
        AppDatabase.companion.initDB(app)
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bridge = SubmitResultJsInterface(page, 101)

        // The page calls the bridge on a WebView thread, not the main thread.
        Executors.newSingleThreadExecutor().submit { bridge.submitHeytapWenjuan("""{"success":true}""") }.get()
        shadowOf(Looper.getMainLooper()).idle()

        val ignored = Executors.newSingleThreadExecutor().submit<List<Int>> {
            AppDatabase.companion.getDb().ignoredServiceDao().getAllIgnoredServiceId()
        }.get()
        assertEquals(listOf(101), ignored)
        assertEquals(101, CdpViewModel.updateModelLiveData.value!!.serviceId)
    }
}
