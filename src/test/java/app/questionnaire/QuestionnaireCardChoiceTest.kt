/*
 * Checks how the survey card is chosen. Cards fetched from the survey server are stored, then
 * UpdateLocalCoroutine picks one into CdpViewModel.currentSpaceData, skipping ignored services and
 * cards whose exposure count has reached antifatigueExposureMax.
 */
package app.questionnaire

import com.oplus.questionnaire.CdpApi
import common.ArrayUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import questionnaire4.CdpViewModel
import questionnaire4.UpdateLocalCoroutine

/**
 * Which survey card shows: an ignored card stays away, and a card shown as often as its
 * anti-fatigue maximum shows no more. Cards come only for Chinese locales.
 */
class QuestionnaireCardChoiceTest : SurveyServerTest() {

    @Before
    fun setUp() {
        CdpApi.INSTANCE.init(app, "recorder", "secret", "recorder")
    }

    @Test
    fun ignoredAndTiredCardsAreNotShown() {
        // Both cards share this content, so only the ignore record and the exposure count tell
        // them apart.
        val content = """{"contentTypeId":2,"materialType":1,"antifatigueExposureMax":3}"""
        server.card(101, content)
        server.card(102, content)
        inBackground { CdpViewModel.getFeedbackRepository().fetchSpaceData(app, "recorder", "secret") }

        inBackground { CdpViewModel.INSTANCE.recordIgnoredService(101) }
        // Runs the local choice again after the ignore is recorded; with 101 ignored, 102 is the
        // only card left.
        inBackground { runBlocking { UpdateLocalCoroutine.invoke(this) } }
        assertEquals(102, CdpViewModel.currentSpaceData!!.serviceId)

        // Three exposures reach the maximum of 3 in the content, so the next run leaves no card at
        // all.
        repeat(3) { ArrayUtils.increaseExposureSumTime(app, 102) }
        inBackground { runBlocking { UpdateLocalCoroutine.invoke(this) } }
        assertNull(CdpViewModel.currentSpaceData)
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun noCardsOutsideChineseLocales() {
        assertFalse(CdpViewModel.INSTANCE.canShowQuestionnaire())
    }
}
