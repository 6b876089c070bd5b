/*
 * Runs with the manifest's application class, since no @Config overrides it. It checks that
 * BaseApplication hands out that same instance and that the class registry resolves the Common
 * key. Router actions must answer through their module, or give null for an unknown key or action.
 * The start's background set-up is awaited by pumping the main looper until the summary flag gets
 * a value.
 */
package oplus.multimedia.soundrecorder

import android.os.Looper
import app.router.Router
import app.router.registry.ClassRegistry
import app.summarysupport.AudioConfig
import com.renlano.base.BaseApplication
import com.renlano.common.api.CommonApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The manifest's application starts as Android starts it, with the modules registered with the
 * router.
 */
@RunWith(RobolectricTestRunner::class)
class RecorderApplicationTest {

    @Test
    fun theApplicationStartsAndARouterCallReachesItsModule() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is RecorderApplication)
        assertSame(app, BaseApplication.getApplication())
        assertEquals(CommonApi::class.java, ClassRegistry.findClass("Common"))

        // forAction finds the module registered under the key and calls the named action with the
        // given arguments. An audio MIME type meets the check; a text one does not.
        val mp3 = Router.forAction<Boolean>("ConvertCheckUtils", "isFileFormatMet") { withArgs("audio/mpeg") }
        val text = Router.forAction<Boolean>("ConvertCheckUtils", "isFileFormatMet") { withArgs("text/plain") }
        assertEquals(true, mp3)
        assertEquals(false, text)

        // The start's background set-up asks the summary module, through the router, whether the
        // summary is offered: no summary app is installed here.
        awaitStartSetUp()
        assertEquals(false, AudioConfig.getSupportRecordSummaryValue().value)
    }

    /**
     * Polls for at most 5 s. The flag stays null until the set-up posts a value, and each round
     * idles the main looper so work posted there runs. The loop ends on a value or at the
     * deadline, and the assertion that follows reports a timeout.
     */
    private fun awaitStartSetUp() {
        val support = AudioConfig.getSupportRecordSummaryValue()
        val end = System.currentTimeMillis() + 5_000
        while (support.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aCallToAnUnknownKeyOrActionGivesNothing() {
        assertNull(Router.forAction<Any>("NoSuchModule", "isFileFormatMet") { withArgs("audio/mpeg") })
        assertNull(Router.forAction<Any>("ConvertCheckUtils", "noSuchAction"))
    }
}
