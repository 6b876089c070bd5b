package privacy

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.renlano.browsefile.BrowseFile
import com.renlano.browsefile.viewWithText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The first start: the launcher screen asks for consent through the router's privacy module, and
 * once the user agrees, it asks for the permissions.
 */
@RunWith(RobolectricTestRunner::class)
class FirstStartTest {

    @Test
    fun theFirstStartShowsConsentThenAsksForPermissions() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(BrowseFile::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val consent = ShadowDialog.getLatestDialog()
        assertTrue(consent.isShowing)
        viewWithText(consent.window!!.decorView, "Agree")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(consent.isShowing)

        // Agreeing leads to the all-files request; passing on it leads to the runtime permissions.
        val allFiles = ShadowDialog.getLatestDialog() as AlertDialog
        allFiles.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.contains(Manifest.permission.READ_MEDIA_AUDIO))
    }
}
