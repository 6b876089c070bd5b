package track.upload

import android.os.Looper
import app.track.TrackRegistry
import com.renlano.common.buryingpoint.BuryingPoint
import device.stdid.DeviceStdId
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.cloudconfig.ConfigServer
import server.httpdns.HttpDnsServer
import server.track.TrackUploadServer
import track.TrackApi
import java.time.Duration

/**
 * The app's statistics config (compass_0) holds the cloud's event rules: at the app's start its
 * control fetches them from the config server, they reach the record side's filter, and an event
 * they name is uploaded to the upload server on the SDK's timer.
 */
@RunWith(RobolectricTestRunner::class)
class CloudEventRulesTest {
    companion object {
        lateinit var configServer: ConfigServer

        /** Before the application starts, so the control's first check finds the server. */
        @BeforeClass
        @JvmStatic
        fun publishTheRules() {
            configServer = ConfigServer()
            publishPlaySettingRules(configServer)
        }

        /** The cloud's event rules that mark the play settings' events (play setting, skip silence) for upload, as the config server holds them. */
        @JvmStatic
        fun publishPlaySettingRules(server: ConfigServer) = server.publishRows(
            "BUSINESS_0_EventRule_V3", 2, listOf(listOf("action_play_setting_event_play_setting"), listOf("action_play_setting_event_skip_mute"))
        )

        @AfterClass
        @JvmStatic
        fun stopServer() = configServer.stop()
    }

    @Test
    fun theCloudsRulesLetTheAppsEventsUpload() {
        val dnsServer = HttpDnsServer()
        val uploadServer = TrackUploadServer("")
        try {
            val rules = TrackApi.getInstance(0L).remoteConfig.ruleHolder
            val end = System.currentTimeMillis() + 10_000
            while (rules.filterMap.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
            assertEquals(listOf("BUSINESS_0_EventRule_V3"), configServer.downloads.toList())

            BuryingPoint.addPlaySetting()
            DeviceStdId.executor.submit {}.get()
            val registry = TrackRegistry.get(0L)
            val worker: Looper = registry.uploadManager.uploadHandler.handler!!.looper
            shadowOf(worker).idleFor(Duration.ofMillis(registry.remoteConfigManager.getTimingInterval()))

            assertTrue(uploadServer.events.any { (appId, event) -> appId == 0L && event.getJSONObject("body").optString("event_id") == "event_play_setting" })
        } finally {
            uploadServer.stop()
            dnsServer.stop()
        }
    }
}
