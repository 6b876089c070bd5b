package net.zalrorix

import app.httpdns.HttpDnsResolver
import app.httpdns2.HttpDnsDao
import app.net.request.DnsType
import app.service.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.httpdns.HttpDnsServer
import java.net.InetAddress
import java.util.concurrent.Executors

/**
 * HTTP-DNS as the statistics client starts it (HttpDnsResolver, which runs InitTask with its
 * fetcher): with the server setting it resolves a white-listed host through the server (IPv4 or
 * IPv6) and keeps the address in its store; without it the lookup is the system's DNS.
 */
@RunWith(RobolectricTestRunner::class)
class HttpDnsStartTest {
    private var server: HttpDnsServer? = null

    /** A resolver whose start (and the SDK's first requests) has finished on the SDK's executor. */
    private fun start(): HttpDnsResolver {
        val resolver = HttpDnsResolver()
        val executor = ServiceLocator.executor()
        val end = System.currentTimeMillis() + 10_000
        while (executor.taskCount != executor.completedTaskCount && System.currentTimeMillis() < end) Thread.sleep(20)
        return resolver
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun resolvesAWhiteListedHostThroughTheServer() {
        server = HttpDnsServer().apply { add("stats.test", "10.1.2.3"); add("v6.stats.test", "2001:db8::1") }

        // Off the main thread, as OkHttp looks hosts up: the SDK's store refuses the main thread.
        val worker = Executors.newSingleThreadExecutor()
        val resolver = worker.submit<HttpDnsResolver> { start() }.get()
        val answer = worker.submit<List<InetAddress>> { resolver.lookup("stats.test") }.get()

        assertEquals(listOf("10.1.2.3"), answer.map { it.hostAddress })
        assertTrue(server!!.requests.any { it.startsWith("/getDNList") })
        assertTrue(server!!.requests.any { it.startsWith("/v2/d?dn=stats.test") })
        assertEquals(listOf("10.1.2.3"), worker.submit<List<String>> {
            HttpDnsDao.instance!!.queryIpInfoList("stats.test", DnsType.TYPE_HTTP, "")!!.map { it.ip }
        }.get())
        // An IPv6 answer is served as well, not dropped for the system's DNS.
        val v6 = worker.submit<List<InetAddress>> { resolver.lookup("v6.stats.test") }.get()
        assertEquals(listOf(InetAddress.getByName("2001:db8::1")), v6.map { InetAddress.getByAddress(it.address) })
    }

    @Test
    fun withoutTheServerSettingTheLookupIsTheSystems() {
        assertEquals(InetAddress.getAllByName("localhost").toList(), start().lookup("localhost"))
    }
}
