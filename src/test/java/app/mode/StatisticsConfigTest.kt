package app.mode

import android.content.Context
import android.net.ConnectivityManager
import app.cloudconfig3.QueueExecutor
import app.track.TrackRegistry
import com.oplus.nearx.track.internal.remoteconfig.f_2
import com.renlano.common.buryingpoint.BuryingPoint
import device.stdid.DeviceStdId
import observable.Scheduler
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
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
import track.upload.TrackUploadTest.Companion.markPlaySettingForUpload
import java.time.Duration

/**
 * The statistics SDK's config: each request of its client names the versions of the config
 * products (the SDK's own, the app's settings, the app's domains); a gateway's answer that
 * announces a newer version of the app's settings makes its control fetch the product from the
 * config server.
 */
@RunWith(RobolectricTestRunner::class)
class StatisticsConfigTest {
    companion object {
        /** Before the application starts, whose start builds the app's control (it finds the server then). */
        private lateinit var configServer: ConfigServer
        private val io = QueueExecutor()

        @BeforeClass
        @JvmStatic
        fun startConfigServer() {
            configServer = ConfigServer()
            Scheduler.ioExecutor = io
        }

        @AfterClass
        @JvmStatic
        fun stopConfigServer() = configServer.stop()
    }

    private val dnsServer = HttpDnsServer()
    private val uploadServer = TrackUploadServer("")
    private val connectivity = RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val online = connectivity.activeNetworkInfo
    private val rules = markPlaySettingForUpload()

    @Before
    fun forgetRequests() = configServer.requests.clear()

    @After
    fun tearDown() {
        rules.filterMap = emptyMap()
        uploadServer.stop()
        dnsServer.stop()
    }

    private fun upload() {
        BuryingPoint.addPlaySetting()
        DeviceStdId.executor.submit {}.get()
        val uploads = TrackRegistry.get(0L).uploadManager
        // On a worker, as the SDK's upload worker flushes: its store refuses the main thread.
        DeviceStdId.executor.submit { uploads.flushAll() }.get()
        shadowOf(uploads.uploadHandler.handler!!.looper).idle()
        io.drain()
    }

    @Test
    fun anAnnouncedNewerVersionFetchesTheAppsConfig() {
        // Offline while the controls start (the app's with the app, the others as the upload client
        // asks them for their versions), so their first check asks nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val config = TrackRegistry.get(0L).remoteConfigManager
        listOfNotNull(f_2.d, config.b, config.c).forEach { it.getProductVersion() }
        io.drain()
        shadowOf(connectivity).setActiveNetworkInfo(online)
        configServer.publishProduct("compass_0", 5)
        uploadServer.announced["compass_0"] = 5

        upload()
        upload()

        assertEquals(listOf("compass_0"), configServer.requests.map { it.product_id })
        assertEquals(
            listOf("50351:0,compass_0:0,global-domain_1281:0", "50351:0,compass_0:5,global-domain_1281:0"),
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
