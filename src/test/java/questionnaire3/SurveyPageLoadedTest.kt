package questionnaire3

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.oplus.questionnaire.CdpH5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The survey page waits behind its loading view; once the page reports it is fully loaded, the
 * loading view fades out and the page fades in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class SurveyPageLoadedTest {

    @Test
    fun theLoadedPageReplacesTheLoadingView() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, CdpH5Activity::class.java)
            .putExtra("url", "http://127.0.0.1/survey/7").putExtra("id", 7)
        val page = Robolectric.buildActivity(CdpH5Activity::class.java, intent).setup().get()
        val webView = page.webView as WebView
        assertEquals(View.GONE, webView.visibility)

        // The web engine reports its progress to the page's chrome client.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertEquals(View.GONE, page.loadingView!!.visibility)
        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals(1f, webView.alpha)
    }

    @Test
    fun aLinkToAnotherSiteOpensInTheBrowser() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, CdpH5Activity::class.java)
            .putExtra("url", "http://127.0.0.1/survey/7").putExtra("id", 7)
        val page = Robolectric.buildActivity(CdpH5Activity::class.java, intent).setup().get()
        val webView = page.webView as WebView

        // A link on the survey's own site stays in the page; one to another site goes to the
        // browser, not into the page with its native bridges.
        assertFalse(page.webClient.shouldOverrideUrlLoading(webView, "http://127.0.0.1/survey/7/page2"))
        assertTrue(page.webClient.shouldOverrideUrlLoading(webView, "https://example.org/help"))
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/help", opened.dataString)
    }
}
