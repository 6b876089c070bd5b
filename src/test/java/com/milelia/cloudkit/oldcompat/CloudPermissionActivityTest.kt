/*
 * Checks that the manifest resolves the cloud switch action to CloudPermissionActivity. It also
 * checks that opening the screen through that action, without all-files access, leaves the screen
 * open with a dialog showing.
 */
package com.milelia.cloudkit.oldcompat

import android.content.Intent
import android.os.Looper
import com.renlano.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The storage permission screen that the cloud switch opens (action openCloudSwitch): without
 * all-files access it asks for it.
 */
@RunWith(RobolectricTestRunner::class)
class CloudPermissionActivityTest {

    /**
     * The intent is limited to the app's own package, so only its activities can match.
     */
    private fun openFromTheCloudSwitch() = Robolectric.buildActivity(
        CloudPermissionActivity::class.java,
        Intent("com.oplus.soundrecorder.openCloudSwitch").setPackage(BaseApplication.getAppContext().packageName)
    ).setup()

    @Test
    fun theCloudSwitchIntentReachesThisScreen() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.oplus.soundrecorder.openCloudSwitch").setPackage(app.packageName)
        // resolveActivity gives null when no activity declares the action; the !! turns that into
        // a test failure.
        val found = app.packageManager.resolveActivity(intent, 0)!!
        assertEquals(CloudPermissionActivity::class.java.name, found.activityInfo.name)
    }

    @Test
    fun withoutAllFilesAccessItAsksForIt() {
        val screen = openFromTheCloudSwitch().get()
        // Runs whatever the screen posted during setup, so a dialog shown from a posted task is in
        // place before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(screen.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
