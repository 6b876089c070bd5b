package app.mode

import android.content.Context
import android.net.ConnectivityManager
import app.cloudconfig3.QueueExecutor
import app.track.TrackRegistry
import com.renlano.common.buryingpoint.BuryingPoint
import device.stdid.DeviceStdId
import observable.Scheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import server.cloudconfig.ConfigServer
import server.httpdns.HttpDnsServer
import server.track.TrackUploadServer
import java.time.Duration

/**
 * The statistics SDK's config: each request of its client names the versions of the config
 * products (the SDK's own, the app's settings, the app's domains); a gateway's answer that
 * announces a newer version of the app's settings makes its control fetch the product from the
 * config server.
 */
@RunWith(RobolectricTestRunner::class)
class StatisticsConfigTest {
    private val configServer = ConfigServer()
    private val dnsServer = HttpDnsServer()
    private val uploadServer = TrackUploadServer("")
    private val io = QueueExecutor().also { Scheduler.ioExecutor = it }
    private val connectivity = RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val online = connectivity.activeNetworkInfo

    @After
    fun tearDown() {
        uploadServer.stop()
        dnsServer.stop()
        configServer.stop()
    }

    private fun upload() {
        BuryingPoint.addPlaySetting()
        DeviceStdId.executor.submit {}.get()
        TrackRegistry.get(0L).flush().get()
        io.drain()
    }

    @Test
    fun anAnnouncedNewerVersionFetchesTheAppsConfig() {
        // Offline while the controls start, so their first check asks nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        upload()
        shadowOf(connectivity).setActiveNetworkInfo(online)
        configServer.publishProduct("compass_0", 5)
        uploadServer.announced["compass_0"] = 5

        upload()
        upload()

        assertEquals(listOf("compass_0"), configServer.requests.map { it.product_id })
        assertEquals(
            listOf("50351:0,compass_0:0,global-domain_1281:0", "50351:0,compass_0:0,global-domain_1281:0",
                "50351:0,compass_0:5,global-domain_1281:0"),
            uploadServer.configVersions
        )
    }

    @Test
    fun aControlChecksAtMostOnceIn120Seconds() {
        // No upload host: the app's own start events stay on the device while the clock moves.
        System.clearProperty("track.upload.host")
        val control = AppConfigControl(7L, false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        control.getProductVersion()
        io.drain()
        shadowOf(connectivity).setActiveNetworkInfo(online)

        ShadowSystemClock.advanceBy(Duration.ofSeconds(121))
        control.checkUpdate()
        control.checkUpdate()
        io.drain()
        assertEquals(listOf("compass_7"), configServer.requests.map { it.product_id })
    }
}
