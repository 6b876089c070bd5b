package app.privacypolicy

import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import app.router.registry.ClassRegistry
import com.renlano.common.base.CommonApplication
import com.renlano.common.permission.PermissionUtils
import com.renlano.setting.privacypolicy.PrivacyPolicyActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Withdrawing consent from the privacy list: the sheet's Withdraw button clears the full
 * function consent and closes the sheet; Keep consent only closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonApplication::class)
class WithdrawConsentTest {

    @Before
    fun registerModule() {
        // What the generated router table registers for the privacy module.
        ClassRegistry.register("PrivacyPolicy", Class.forName("app.privacypolicy.PrivacyPolicyFactory"))
    }

    @After
    fun unregisterModule() {
        ClassRegistry.componentClasses.remove("PrivacyPolicy")
    }

    @Test
    fun withdrawClearsTheConsentAndKeepOnlyCloses() {
        // The entry is enabled only while consent stands.
        PermissionUtils.setConvertGrantedStatus(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<PrivacyPolicySettingsFragment>().first()
        val withdraw = list.findPreference<Preference>(activity.getString(com.renlano.common.R.string.privacy_policy_settings_withdrawn_key))!!

        withdraw.performClick()
        val keep = ShadowDialog.getLatestDialog()
        find(keep.window!!.decorView, "Keep consent")!!.performClick()
        // The sheet slides down before it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(keep.isShowing)
        assertTrue(PermissionUtils.isStatementConvertGranted(activity))

        withdraw.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        find(sheet.window!!.decorView, "Withdraw")!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(PermissionUtils.isStatementConvertGranted(activity))
        assertFalse(sheet.isShowing)
    }

    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view !is ViewGroup) return null
        return (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    }
}
