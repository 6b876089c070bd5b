package app.questionnaire

import android.content.Intent
import android.webkit.WebView
import com.oplus.questionnaire.CdpH5Activity
import android.os.Looper
import com.oplus.questionnaire.data.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Opening a survey shows its page; submitting it through the page's JavaScript bridge records the service as done (it is not shown
 * again) and tells the list to update.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class SubmitResultTest {

    @Test
    fun aSubmittedSurveyIsRecorded() {
        val app = RuntimeEnvironment.getApplication()
        AppDatabase.companion.initDB(app)
        // The card opens the survey page with its service id; the page loads the survey's address.
        val intent = Intent(app, CdpH5Activity::class.java)
            .putExtra("url", "http://127.0.0.1/survey/101").putExtra("id", 101)
        val page = Robolectric.buildActivity(CdpH5Activity::class.java, intent).setup().get()
        val webView = shadowOf(page.webView as WebView)
        assertEquals("http://127.0.0.1/survey/101", webView.lastLoadedUrl)
        val bridge = webView.getJavascriptInterface("nativeApiBridge") as SubmitResultJsInterface

        // The page calls the bridge on a WebView thread, not the main thread.
        Executors.newSingleThreadExecutor().submit { bridge.submitHeytapWenjuan("""{"success":true}""") }.get()
        shadowOf(Looper.getMainLooper()).idle()

        val ignored = Executors.newSingleThreadExecutor().submit<List<Int>> {
            AppDatabase.companion.getDb().ignoredServiceDao().getAllIgnoredServiceId()
        }.get()
        assertEquals(listOf(101), ignored)
        assertEquals(101, CdpViewModel.updateModelLiveData.value!!.serviceId)
    }

    @Test
    fun aSurveyWithoutServiceIdRecordsNothing() {
        val app = RuntimeEnvironment.getApplication()
        AppDatabase.companion.initDB(app)
        // Opened with its address only: a submit has no service to record.
        val intent = Intent(app, CdpH5Activity::class.java).putExtra("url", "http://127.0.0.1/survey/102")
        val page = Robolectric.buildActivity(CdpH5Activity::class.java, intent).setup().get()
        val bridge = shadowOf(page.webView as WebView).getJavascriptInterface("nativeApiBridge") as SubmitResultJsInterface

        Executors.newSingleThreadExecutor().submit { bridge.submitHeytapWenjuan("""{"success":true}""") }.get()
        shadowOf(Looper.getMainLooper()).idle()

        val ignored = Executors.newSingleThreadExecutor().submit<List<Int>> {
            AppDatabase.companion.getDb().ignoredServiceDao().getAllIgnoredServiceId()
        }.get()
        assertFalse(0 in ignored)
    }
}
