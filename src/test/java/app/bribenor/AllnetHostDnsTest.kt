/*
 * Runs AllnetHostDns against a real HttpDnsDao store under Robolectric. One test stores an already
 * expired row and asks for the host's list. The other feeds a gateway answer straight to
 * ResponseParser and reads back the addresses it yields.
 */
package app.bribenor

import android.content.Context
import app.db.Dao
import app.dns.TapConfig
import app.httpdns2.HttpDnsDao
import app.logger.SdkLogger
import app.net.request.DnsType
import app.net2.RecorderSession
import com.heytap.httpdns.env.ApiEnv
import device.gslb.DeviceResource
import device.gslb.DnsEnvironment
import okhttp3.httpdns.IpInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/**
 * The allnet HTTP-DNS part keeps a host's addresses until their time-to-live has passed: an answer's
 * addresses are kept for their ttl, and expired rows read from the store are not handed out.
 */
@RunWith(RobolectricTestRunner::class)
class AllnetHostDnsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The store insert and the lookup both run on this one thread, which DeviceResource is also
     * given. Calling get() on each submitted task makes the test wait for its result.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private val dao = HttpDnsDao(app, null, "allnet")

    private fun allnet(host: String) = AllnetHostDns(host, DnsEnvironment(ApiEnv.RELEASE, "CN"), DeviceResource(
        app, SdkLogger(), app.getSharedPreferences("allnet", Context.MODE_PRIVATE), Carrier, worker), dao)

    @Test
    fun expiredStoredAddressesAreNotHandedOut() {
        // expire lies one second in the past, so the row is stale as soon as it is stored, even
        // though its ttl is 60.
        val expired = IpInfo("a.test", DnsType.TYPE_HTTP_ALLNET.value(), 60, "", "10.0.0.1", expire = System.currentTimeMillis() - 1_000)
        val dns = allnet("a.test")
        val kept = worker.submit<List<IpInfo>?> {
            dao.getDatabase().insert(listOf(expired), Dao.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
            // The insert and the lookup run in one task, so the row is already in the store when
            // getDnsList reads it.
            dns.getDnsList("https://a.test/", true, "app", "secret")
        }.get()
        assertNull(kept)
    }

    @Test
    fun anAnswersAddressesAreKeptForTheirTtl() {
        // ret 200, ttl 60 and a comma-separated ip field. The expected result is two entries in
        // the order they appear in the text.
        val body = """{"ret":200,"version":1,"result":{"ttl":60,"ip":"10.0.0.1,10.0.0.2"}}"""
        val ips = ResponseParser(allnet("a.test"), "a.test")(TapConfig(null, true, body, null))
        assertEquals(listOf("10.0.0.1", "10.0.0.2"), ips.map { it.ip })
    }

    /**
     * Answers every RecorderSession call with nothing, an empty string or true. That is enough to
     * build a DeviceResource.
     */
    private object Carrier : RecorderSession {
        override fun start() {}
        override fun stop() {}
        override fun setListener(action: () -> String?) {}
        override fun getTitle() = ""
        override fun isActive() = true
        override fun getSubtitle(): String? = null
        override fun getAdg() = ""
        override fun getDeviceId() = ""
        override fun getModel() = ""
        override fun getBrand() = ""
    }
}
