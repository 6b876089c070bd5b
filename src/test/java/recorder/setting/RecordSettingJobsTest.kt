/*
 * Sets up a device before each test through Robolectric: an audio parameter, a system property, a
 * brand, an installed package and a registered content provider, plus a reset click guard.
 * PairsAudioManager replaces the audio manager's getParameters, so code that parses "key=value"
 * answers sees the parameter set in device(). open() builds the settings activity and waits for
 * the fragment's executor and then the main looper, so every entry holds the state that background
 * work found. The tests then click entries and read titles, summaries or the laid-out texts.
 */
package recorder.setting

import android.content.Context
import android.content.pm.PackageInfo
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.thirdapp.ToggleStatusProvider
import com.renlano.base.utils.ClickUtils
import com.renlano.common.base.CommonApplication
import com.renlano.common.utils.RecordModeUtil
import com.renlano.common.utils.TipUtil
import com.renlano.setting.setting.SettingRecorderActivity
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioManager
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemProperties
import recorder.settings.getNeedShowRecordModeRedDot

/**
 * The settings screen's recording mode, recording for other apps (its state read from the audio
 * monitor app's provider) and version entries.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonApplication::class, shadows = [RecordSettingJobsTest.PairsAudioManager::class])
class RecordSettingJobsTest {

    /** A device with the three recording modes and the audio monitor app (their answers are kept once read). */
    @Before
    fun device() {
        val app = RuntimeEnvironment.getApplication()
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setParameters("local_record_mode_switch=enable;")
        ShadowSystemProperties.override("ro.oplus.audio.voip_record_white_app_support", "true")
        ShadowBuild.setBrand("realme")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.oplus.audiomonitor" })
        // Registers the provider under this authority so queries for the other-app switch's state
        // reach ToggleStatusProvider.
        Robolectric.setupContentProvider(ToggleStatusProvider::class.java, "com.oplus.thirdapp.toogle.status")
        // The mode entry's double-click guard keeps the last click across tests.
        ClickUtils::class.java.getDeclaredField("slLastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    private fun open(): RecordSettingFragment {
        val activity = Robolectric.buildActivity(SettingRecorderActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("setting_fragment") as RecordSettingFragment
        // Executor first, then main looper: results computed off the main thread are posted back
        // to it, so idling it earlier would miss them.
        fragment.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /** The platform answers getParameters with "key=value" pairs; Robolectric's with the value alone. */
    @Implements(AudioManager::class)
    class PairsAudioManager : ShadowAudioManager() {
        @Implementation
        override fun getParameters(keys: String): String =
            keys.split(";").filter { getParameter(it) != null }.joinToString(";") { it + "=" + getParameter(it) }
    }

    @Test
    fun choosingMeetingModeSavesItAndShowsIt() {
        val fragment = open()
        val mode = fragment.findPreference<COUIPreference>("pref_setting_record_mode")!!
        assertTrue(mode.isVisible)

        // The guard's last click is zero after device(), so the clock is moved a second on before
        // the first click of the test.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fragment.onPreferenceClick(mode)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()

        // Choosing the second item stores mode 1, and the entry then shows its name.
        assertEquals(1, RecordModeUtil.modeValue)
        assertTrue(texts(fragment).contains("Meeting"))
    }

    @Test
    fun openingTheModeDialogClearsItsRedDotForGood() {
        val fragment = open()
        assertTrue(getNeedShowRecordModeRedDot())

        fragment.onPreferenceClick(fragment.findPreference<COUIPreference>("pref_setting_record_mode")!!)
        // The red dot and tip flags are written on the executor; waiting on an empty task lets
        // those writes finish before they are read.
        fragment.executor.submit {}.get()

        assertFalse(getNeedShowRecordModeRedDot())
        assertTrue(TipUtil.hasShowTip(TipUtil.TYPE_MODE_MOVE))
    }

    @Test
    fun otherAppsRecordingShowsTheMonitorAppsSwitch() {
        // Set before open(), since the provider's answer is kept once it is read.
        ToggleStatusProvider.switchOn = true

        val fragment = open()
        val third = fragment.findPreference<COUIPreference>("pref_setting_record_for_third_app")!!

        assertTrue(third.isVisible)
        assertTrue(texts(fragment).contains("On"))
        assertEquals("Recording in other apps", third.title)
    }

    @Test
    fun versionEntryShowsTheAppsVersion() {
        // The version name, commit and date the manifest holds.
        val version = open().findPreference<COUIPreference>("versionCode")!!
        assertEquals("Version", version.title)
        assertEquals("1.0.0_e49ce2cb_20261215", version.summary.toString())
    }

    private fun texts(fragment: RecordSettingFragment): List<String> {
        fragment.listView.measure(0, 0)
        // A 4000 pixel height, taller than in RecordSettingFragmentTest, lets rows further down
        // the list be bound.
        fragment.listView.layout(0, 0, 1080, 4000)
        return texts(fragment.listView as View)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
