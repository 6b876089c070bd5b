package app.privacypolicy

import android.content.Intent
import android.os.Looper
import app.cloud2.CloudSync
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.milelia.cloudkit.SignedInCloudSyncTest
import com.renlano.browsefile.BrowseFile
import com.renlano.browsefile.viewWithText
import com.renlano.common.permission.PermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * After a privacy policy update the list shows the update sheet; refusing it turns cloud sync off
 * through the CloudSync router module.
 */
class PrivacyUpdateRefusalTest : SignedInCloudSyncTest() {

    @Test
    fun refusingTheUpdatedPolicyTurnsCloudSyncOff() {
        val app = RuntimeEnvironment.getApplication()
        signIn()
        assertTrue(CloudSync.setSyncSwitch(true))
        assertEquals(SwitchState.OPEN_ONLY_WIFI.state, CloudSyncManager.getInstance().syncSwitchCompat.switchState)
        // Consent was given before the update; the updated statement has not been seen.
        PermissionUtils.setNextActionForShowAllFileDialog(app)

        Robolectric.buildActivity(BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(viewWithText(sheet.window!!.decorView, "Privacy Policy updated") != null)
        viewWithText(sheet.window!!.decorView, "Disagree")!!.performClick()

        // The switch is closed off the main thread.
        waitUntil(5) { CloudSyncManager.getInstance().syncSwitchCompat.switchState == SwitchState.CLOSE.state }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isShowing)
        assertEquals(SwitchState.CLOSE.state, CloudSyncManager.getInstance().syncSwitchCompat.switchState)
        assertEquals(0, CloudSync.querySwitchState(false))
    }
}
