package com.renlano.browsefile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.survey.SurveyServer

/** The content of a survey card (texts for zh-CN devices; [type] Card1 or Banner2), of content type [contentType]. */
@JvmOverloads
fun surveyCard(serviceId: Int, type: String = "Card1", images: String = "", contentType: Int = 2, title: String = "Tell us about recording"): String =
    """{"contentTypeId":$contentType,"antifatigueExposureMax":5,"type":"$type","isCloseBtn":true,$images""" +
        """"linkType":1,"linkUrl":"http://127.0.0.1/survey/$serviceId",""" +
        """"texts":[{"key":"title","text":{"zh-CN":"$title"}},""" +
        """{"key":"close","text":{"zh-CN":"Not now"}},{"key":"join","text":{"zh-CN":"Join"}}]}"""

/**
 * The list with the survey card the stand-in server holds. The process keeps the survey module's
 * state, so each job has its own test class (one process each).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
abstract class QuestionnaireListTest {
    protected val server = SurveyServer()
    protected lateinit var activity: BrowseFile
    private var list: org.robolectric.android.controller.ActivityController<BrowseFile>? = null

    /** The process keeps the survey database between tests, so each test uses its own service. */
    protected fun startList(serviceId: Int, type: String = "Card1", images: String = "") {
        server.card(serviceId, surveyCard(serviceId, type, images))
        startList()
    }

    /** Starts the list with the cards the server holds. */
    protected fun startList() {
        // A list already open is left first, as the user does before coming back to it.
        list?.apply { get().finish() }?.pause()?.stop()?.destroy()
        list = launchList("Team meeting.mp3")
        activity = list!!.get()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    protected fun click(view: View, text: String) {
        if (view is TextView && view.text.toString() == text) {
            view.performClick()
            return
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) click(view.getChildAt(i), text)
    }

    protected fun shown(text: String) = visibleTexts(activity.window.decorView).any { it.contains(text) }

    protected fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met")
    }
}

/** The survey card shows above the recordings; closing it takes it away and ignores it. */
class QuestionnaireCardTest : QuestionnaireListTest() {
    @Test
    fun surveyCardShowsOnTheListAndClosingIgnoresIt() {
        startList(301)
        waitFor { shown("Tell us about recording") }
        click(activity.window.decorView, "Not now")
        waitFor { !shown("Tell us about recording") }
        // The closed card is kept as ignored, so it stays away.
        val ignored = java.util.concurrent.Executors.newSingleThreadExecutor().submit<List<Int>> {
            com.oplus.questionnaire.data.AppDatabase.companion.getDb().ignoredServiceDao().getAllIgnoredServiceId()
        }.get()
        org.junit.Assert.assertEquals(listOf(301), ignored)
    }
}

/** Joining the survey card opens the survey page. */
class QuestionnaireJoinTest : QuestionnaireListTest() {
    @Test
    fun joiningOpensTheSurveyPage() {
        startList(302)
        waitFor { shown("Join") }
        click(activity.window.decorView, "Join")
        var started: Intent? = null
        waitFor { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        org.junit.Assert.assertEquals(com.oplus.questionnaire.CdpH5Activity::class.java.name, started!!.component!!.className)
        org.junit.Assert.assertEquals("http://127.0.0.1/survey/302", started!!.getStringExtra("url"))
    }
}

/** A banner (the other style the server may ask for) shows its title and picture above the recordings. */
class QuestionnaireBannerTest : QuestionnaireListTest() {
    @Test
    fun bannerShowsOnTheList() {
        val picture = java.io.File(RuntimeEnvironment.getApplication().filesDir, "banner.png")
        picture.outputStream().use {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        startList(303, "Banner2", """"images":[{"key":"image_bg","picUrl":"${picture.toURI()}"}],""")
        waitFor { shown("Tell us about recording") }
        org.junit.Assert.assertNotNull(activity.findViewById<View>(com.customer.feedback.sdk.R.id.banner_container))
    }
}

/** Closing a card of a type as often in a row as the type's anti-fatigue rule allows keeps its other cards away. */
class QuestionnaireFatigueTest : QuestionnaireListTest() {
    @Test
    fun aTypeClosedUpToItsLimitStaysAway() {
        server.antiFatigue(2, 1, 1, 3, 7)
        server.card(311, surveyCard(311))
        server.card(312, surveyCard(312))
        server.card(313, surveyCard(313, contentType = 3, title = "Another survey"))
        startList()
        waitFor { shown("Tell us about recording") }
        click(activity.window.decorView, "Not now")
        waitFor { !shown("Tell us about recording") }

        // Back to the list: the other card of the closed type is in its invisible period.
        startList()
        waitFor { shown("Another survey") }
        org.junit.Assert.assertFalse(shown("Tell us about recording"))
    }
}
