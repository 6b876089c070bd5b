/*
 * Robolectric tests of PrivacyPolicyActivity, which chooses its page from the int extra
 * fragment_class_name_type, and that extra holds a string resource id. Through PrivacyModuleTest
 * the router is given the privacy module before each test and loses it after, and that class's
 * textViews walks a screen's TextViews. The first test opens the policy page, follows the
 * clickable span in its collected-information line, and opens the started intent as a second
 * activity to read the collection page. The second test opens the policy page under a French
 * configuration and checks that the app's resources still report French afterwards.
 */
package app.privacypolicy

import android.content.Intent
import android.text.Spanned
import com.garberex.appcompat.clickablespan.COUIClickableSpan
import com.renlano.setting.privacypolicy.PrivacyPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The privacy policy pages: the policy page built from its section builders links to the
 * list of personal information collected, which opens as its own page.
 */
class PrivacyPolicyInfoFragmentTest : PrivacyModuleTest() {

    @Test
    fun thePolicyPageLinksToTheCollectedInformation() {
        // The extra carries the resource id itself, not the text it names.
        val policyKey = com.renlano.common.R.string.privacy_policy_settings_policy_key
        val policy = Robolectric.buildActivity(
            PrivacyPolicyActivity::class.java,
            Intent().putExtra("fragment_class_name_type", policyKey)
        ).setup().get()
        val texts = textViews(policy.window.decorView)
        // The page must show its title, read from the module's resources in the current language.
        assertTrue(texts.any { it.text.toString() == policy.getString(com.renlano.privacypolicy.R.string.privacy_policy_title_v1) })

        val shareLine = texts.first { it.text.contains("personal information collected") }
        // single() requires exactly one clickable span in that line; none or several fail the
        // test.
        val span = (shareLine.text as Spanned).getSpans(0, shareLine.text.length, COUIClickableSpan::class.java).single()
        // onClick is called directly with the line as its view, rather than through a touch on the
        // text.
        span.onClick(shareLine)
        val next = shadowOf(policy).nextStartedActivity
        // getIntExtra falls back to 0 when the key is absent, so an intent without it fails the
        // comparison.
        assertEquals(
            com.renlano.common.R.string.privacy_policy_settings_collection_key,
            next.getIntExtra("fragment_class_name_type", 0)
        )

        // The collection page is built from the intent the policy page started, with its extras
        // unchanged.
        val share = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, next).setup().get()
        val shareTexts = textViews(share.window.decorView).map { it.text.toString() }
        assertTrue(shareTexts.contains("Personal information collected"))
        assertTrue(shareTexts.any { it.contains("the audio of the recording you convert is sent") })
    }

    @Test
    @Config(qualifiers = "fr")
    fun thePolicyPageInEnglishLeavesTheAppsLanguage() {
        // A language the policy has no text in: the page reads its English text, the app stays French.
        val policyKey = com.renlano.common.R.string.privacy_policy_settings_policy_key
        Robolectric.buildActivity(
            PrivacyPolicyActivity::class.java,
            Intent().putExtra("fragment_class_name_type", policyKey)
        ).setup()
        // locales[0] is the application's first locale, read after the page has been built.
        assertEquals("fr", RuntimeEnvironment.getApplication().resources.configuration.locales[0].language)
    }
}
