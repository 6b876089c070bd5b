/*
 * Opens the survey activity with a local URL and an id, then fetches the JavaScript object
 * registered on its WebView under the bridge name. It calls that object as page script would and
 * checks that the window's status and navigation bar colours both equal the parsed colour.
 */
package questionnaire3

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.webkit.WebView
import com.oplus.questionnaire.CdpH5Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The survey page asks, through its userSkillNativeApiBridge, for a status bar colour to match
 * its header; the window's status and navigation bars take it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class SurveyStatusBarColorTest {

    @Test
    fun thePageSetsTheBarColour() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, CdpH5Activity::class.java)
            .putExtra("url", "http://127.0.0.1/survey/7").putExtra("id", 7)
        val page = Robolectric.buildActivity(CdpH5Activity::class.java, intent).setup().get()
        val bridge = shadowOf(page.webView as WebView)
            .getJavascriptInterface("userSkillNativeApiBridge") as UserSkillJsInterface

        bridge.setStatusBarBackgroundColor("#3366CC")
        // Idling the main looper runs anything the bridge posted there before the window's colours
        // are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Color.parseColor("#3366CC"), page.window.statusBarColor)
        assertEquals(Color.parseColor("#3366CC"), page.window.navigationBarColor)
    }
}
