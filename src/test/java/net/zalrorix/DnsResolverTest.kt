package net.zalrorix

import org.robolectric.RuntimeEnvironment
import app.logger.SdkLogger
import app.net.request.DnsType
import app.service.ServiceLocator
import okhttp3.httpdns.IpInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * With no HTTP-DNS step answering, the lookup chain ends in the local lookup: its addresses come
 * back marked local, and the SDK's own resolver (whose local lookup gives nothing) answers with no
 * address, which sends the app's resolver to the system's DNS.
 */
@RunWith(RobolectricTestRunner::class)
class DnsResolverTest {

    @Test
    fun lookupWithoutHttpDnsAnswerFallsBackToLocal() {
        val locator = ServiceLocator(RuntimeEnvironment.getApplication(), SdkLogger())
        val loopback = InetAddress.getByName("127.0.0.1")

        val infos = locator.lookupIpInfo("stats.test", null, false, null) { host ->
            listOf(IpInfo(host, DnsType.TYPE_HTTP.value(), ip = "127.0.0.1", inetAddressList = CopyOnWriteArrayList(listOf(loopback))))
        }

        assertEquals(DnsType.TYPE_LOCAL.value(), infos.single().dnsType)
        assertEquals(listOf(loopback), infos.single().inetAddressList)
        assertTrue(DnsResolver(locator).lookup("stats.test").isEmpty())
    }
}
