/*
 * Opens the settings screen with the feedback module registered in ClassRegistry under "FeedBack"
 * and checks the feedback entry under two region qualifiers. Under en-rGB a click on the entry
 * shows the consent dialog, and its positive button starts FeedbackActivity. Under en-rUS the
 * entry is present but hidden. Each test registers the module itself, and unregisterModule removes
 * the key afterwards.
 */
package recorder.setting

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.router.registry.ClassRegistry
import com.customer.feedback.sdk.activity.FeedbackActivity
import com.garberex.appcompat.preference.COUIJumpPreference
import com.oplus.recorder.feedback.FeedBackApi
import com.renlano.common.base.CommonApplication
import com.renlano.setting.setting.SettingRecorderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Feedback from the settings screen (a country in assets/country_code.json): the network consent
 * dialog comes first, and agreeing opens the feedback SDK's page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonApplication::class, qualifiers = "en-rGB")
class FeedbackEntryTest {

    @After
    fun unregisterModule() {
        // The registry is reached through its class and so is kept between tests; removing the key
        // each test added leaves the next test to register it again.
        ClassRegistry.componentClasses.remove("FeedBack")
    }

    @Test
    fun agreeingToTheNetworkOpensFeedback() {
        // What the generated router table registers for the feedback module.
        ClassRegistry.register("FeedBack", FeedBackApi::class.java)
        // setup() takes the activity through create to resume, so the fragment under the tag
        // "setting_fragment" is attached with its preferences built.
        val activity = Robolectric.buildActivity(SettingRecorderActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("setting_fragment") as RecordSettingFragment
        val feedback = fragment.findPreference<COUIJumpPreference>("pref_record_feed_back")!!
        // As on a phone, only an activity the manifest registers can be started.
        shadowOf(activity.application).checkActivities(true)

        feedback.performClick()
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the positive button posted to the main looper, so the start of the feedback
        // page has happened before the check.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun aCountryOutsideTheListHasNoFeedbackEntry() {
        ClassRegistry.register("FeedBack", FeedBackApi::class.java)
        val activity = Robolectric.buildActivity(SettingRecorderActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("setting_fragment") as RecordSettingFragment

        // The entry is still in the screen, as the !! shows, but hidden; only the region qualifier
        // differs from the first test.
        assertFalse(fragment.findPreference<COUIJumpPreference>("pref_record_feed_back")!!.isVisible)
    }
}
