package com.renlano.playback.newconvert

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.renlano.base.utils.ClickUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The bridge screen opens the setup app's privacy statement (through the settings module the app registers) and
 * closes itself.
 */
@RunWith(RobolectricTestRunner::class)
class BridgeActivityTest {

    @Test
    fun opensTheSetupAppsPrivacyStatementAndCloses() {
        // No tap came before (a tap within 300 ms of the last one is dropped).
        ClickUtils::class.java.getDeclaredField("sLastClick").apply { isAccessible = true }.setLong(null, -1000L)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.coloros.bootreg"
            applicationInfo = ApplicationInfo().apply { packageName = "com.coloros.bootreg"; enabled = true }
        })
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java).setup().get()

        assertTrue(bridge.isFinishing)
        val started = shadowOf(bridge).nextStartedActivity
        assertEquals("com.coloros.bootreg", started.`package`)
        assertEquals(2, started.getIntExtra("statement_intent_flag", 0))
    }
}
