package app.privacypolicy

import android.os.Looper
import java.time.Duration
import androidx.preference.Preference
import com.renlano.common.permission.PermissionUtils
import com.renlano.setting.privacypolicy.PrivacyPolicyActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Withdrawing consent from the privacy list: the sheet's Withdraw button clears the full
 * function consent and closes the sheet; Keep consent only closes it.
 */
class WithdrawConsentTest : PrivacyModuleTest() {

    @Test
    fun withdrawClearsTheConsentAndKeepOnlyCloses() {
        // The entry is enabled only while consent stands.
        PermissionUtils.setConvertGrantedStatus(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<PrivacyPolicySettingsFragment>().first()
        val withdraw = list.findPreference<Preference>(activity.getString(com.renlano.common.R.string.privacy_policy_settings_withdrawn_key))!!

        withdraw.performClick()
        val keep = ShadowDialog.getLatestDialog()
        textViews(keep.window!!.decorView).first { it.text.toString() == "Keep consent" }.performClick()
        // The sheet slides down before it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(keep.isShowing)
        assertTrue(PermissionUtils.isStatementConvertGranted(activity))

        withdraw.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        textViews(sheet.window!!.decorView).first { it.text.toString() == "Withdraw" }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(PermissionUtils.isStatementConvertGranted(activity))
        assertFalse(sheet.isShowing)
    }
}
