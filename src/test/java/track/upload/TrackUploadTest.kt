package track.upload

import android.os.Looper
import app.service.ServiceLocator
import app.track.TrackRegistry
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.renlano.common.buryingpoint.BuryingPoint
import device.stdid.DeviceStdId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.httpdns.HttpDnsServer
import server.track.TrackUploadServer
import track.TrackApi
import java.time.Duration

/**
 * The statistics upload: an event the app sends is stored, and the tracking SDK's upload worker sends
 * the stored events after its interval, through the upload client (which starts HTTP-DNS), to the
 * upload server; they leave the store once it took them.
 */
@RunWith(RobolectricTestRunner::class)
class TrackUploadTest {
    private val dnsServer = HttpDnsServer()
    private val uploadServer = TrackUploadServer("")
    private val rules = markPlaySettingForUpload()

    @After
    fun tearDown() {
        rules.filterMap = emptyMap()
        uploadServer.stop()
        dnsServer.stop()
    }

    private fun sendAnEventAndWaitTheInterval() {
        BuryingPoint.addPlaySetting()
        DeviceStdId.executor.submit {}.get()
        val registry = TrackRegistry.get(0L)
        val worker: Looper = registry.uploadManager.uploadHandler.handler!!.looper
        shadowOf(worker).idleFor(Duration.ofMillis(registry.remoteConfigManager.getTimingInterval()))
    }

    /** Read on the SDK's executor: its store refuses the main thread. */
    private fun storedEvents(): Int = DeviceStdId.executor.submit<Int> {
        TrackRegistry.get(0L).dbManager.trackDataDao.queryEvents(0, 1000, 1, TrackEventAllNet::class.java)?.size ?: 0
    }.get()

    @Test
    fun theEventsTheAppSendsAreUploadedOnTheSdksTimerAndLeaveTheStore() {
        sendAnEventAndWaitTheInterval()

        assertTrue(uploadServer.events.any { (appId, event) -> appId == 0L && event.getJSONObject("body").optString("event_id") == "event_play_setting" })
        assertEquals(0, storedEvents())
        // HTTP-DNS, started by the upload client, asked its server (once its executor ran the start).
        val dns = ServiceLocator.executor()
        val end = System.currentTimeMillis() + 10_000
        while (dns.taskCount != dns.completedTaskCount && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(dnsServer.requests.isNotEmpty())
    }

    @Test
    fun withRealTimeOnAnEventGoesOutAtOnceOnItsOwn() {
        val registry = TrackRegistry.get(0L)
        registry.realtimeOpen = true
        try {
            BuryingPoint.addPlaySetting()
            DeviceStdId.executor.submit {}.get()
            shadowOf(registry.uploadManager.uploadHandler.handler!!.looper).idle()
        } finally {
            registry.realtimeOpen = false
        }

        assertEquals(listOf("event_play_setting"), uploadServer.events.map { it.second.getJSONObject("body").optString("event_id") })
    }

    @Test
    fun anUploadTheServerRefusesKeepsTheEvents() {
        val refusing = TrackUploadServer("another secret")
        try {
            DeviceStdId.executor.submit {}.get() // the app's start events are stored first
            val before = storedEvents()
            sendAnEventAndWaitTheInterval()

            assertTrue(refusing.refused.get() > 0)
            assertTrue(refusing.events.isEmpty())
            assertEquals(before + 1, storedEvents())
        } finally {
            refusing.stop()
        }
    }

    companion object {
        /** The cloud's event rule for the play setting, which marks its stored events for upload; clear its filterMap after. */
        fun markPlaySettingForUpload() = TrackApi.getInstance(0L).remoteConfig.ruleHolder.also {
            it.filterMap = mapOf("action_play_setting_event_play_setting" to EventRuleEntity(eventType = "action_play_setting_event_play_setting"))
        }
    }
}
