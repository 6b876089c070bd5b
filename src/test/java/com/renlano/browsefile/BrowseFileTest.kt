/*
 * Smoke tests of the list screen opened by launchList: one names a recording and one passes only a
 * MAIN intent. Each test polls for its expected text, closes the activity, then asserts.
 */
package com.renlano.browsefile

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseFileTest {

    @Test
    fun listShowsRecordingFromMediaStore() {
        val controller = launchList("Team meeting.mp3")
        val activity = controller.get()

        // The list loads on background threads; wait for the row to be laid out.
        var shown = false
        // Up to 100 rounds of looper work and 50 ms sleeps, about five seconds of real time.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (visibleTexts(activity.window.decorView).any { it.contains("Team meeting") }) {
                shown = true
                break
            }
            Thread.sleep(50)
        }
        // Closed before the assert, so a failure still leaves the activity destroyed.
        controller.pause().stop().destroy()
        assertTrue("the recording's name shows in the list", shown)
    }

    @Test
    fun emptyListSaysThereAreNoRecordings() {
        // Only an intent is passed, so no recording name is given to launchList.
        val controller = launchList(intent = Intent(Intent.ACTION_MAIN))
        val activity = controller.get()
        val app = RuntimeEnvironment.getApplication()
        var shown = false
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            // An exact match on the empty-list string, unlike the substring check above.
            if (visibleTexts(activity.window.decorView).contains(app.getString(R.string.no_record_file))) {
                shown = true
                break
            }
            Thread.sleep(50)
        }
        controller.pause().stop().destroy()
        assertTrue("the empty list says so", shown)
    }
}
