package com.renlano.browsefile

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oplus.questionnaire.server.SurveyServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import remote.CdpApiClient

/**
 * The survey card the stand-in server holds shows above the recordings; closing it takes it away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class QuestionnaireCardTest {
    private val server = SurveyServer()
    private lateinit var activity: BrowseFile

    @Before
    fun startList() {
        val content = """{\"contentTypeId\":2,\"antifatigueExposureMax\":5,\"type\":\"Card1\",\"isCloseBtn\":true,""" +
            """\"linkType\":1,\"linkUrl\":\"http://127.0.0.1/survey/301\",""" +
            """\"texts\":[{\"key\":\"title\",\"text\":{\"zh-CN\":\"Tell us about recording\"}},""" +
            """{\"key\":\"close\",\"text\":{\"zh-CN\":\"Not now\"}},{\"key\":\"join\",\"text\":{\"zh-CN\":\"Join\"}}]}"""
        server.reply(
            CdpApiClient.PATH_CONTENT,
            """{"code":200,"message":"ok","data":{"code":0,"moduleId":"recorder","timestamp":"1700000000000","serviceContentsInfos":[""" +
                """{"content":"$content","serviceId":301,"version":1}]}}"""
        )
        System.setProperty(CdpApiClient.SERVER_PROPERTY, server.start())
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS
        )
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, "Team meeting.mp3")
            put(MediaStore.Audio.Media.DATA, "/storage/emulated/0/Music/Recordings/Team meeting.mp3")
            put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Recordings/")
            put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.Media.SIZE, 2048L)
            put(MediaStore.Audio.Media.DURATION, 5000L)
            put(MediaStore.Audio.Media.DATE_MODIFIED, 1_700_000_000L)
        })
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        activity = Robolectric.buildActivity(BrowseFile::class.java, intent).setup().get()
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(CdpApiClient.SERVER_PROPERTY)
    }

    @Test
    fun surveyCardShowsOnTheListAndClosingIgnoresIt() {
        waitFor { shown("Tell us about recording") }
        click(activity.window.decorView, "Not now")
        waitFor { !shown("Tell us about recording") }
        // The closed card is kept as ignored, so it stays away.
        val ignored = java.util.concurrent.Executors.newSingleThreadExecutor().submit<List<Int>> {
            com.oplus.questionnaire.data.AppDatabase.companion.getDb().ignoredServiceDao().getAllIgnoredServiceId()
        }.get()
        org.junit.Assert.assertEquals(listOf(301), ignored)
    }

    private fun click(view: View, text: String) {
        if (view is TextView && view.text.toString() == text) {
            view.performClick()
            return
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) click(view.getChildAt(i), text)
    }

    private fun shown(text: String) = texts(activity.window.decorView).any { it.contains(text) }

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met")
    }

    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView) listOf(view.text.toString()) else emptyList()
        if (view !is ViewGroup) return own
        return own + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }
}
