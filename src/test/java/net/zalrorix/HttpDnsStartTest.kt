package net.zalrorix

import app.log.BuildEnvironment
import app.log.LogLevel2
import app.log.NetworkCall
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import response.DnsResponse
import server.httpdns.HttpDnsServer

/**
 * HTTP-DNS started as HttpDnsResolver starts it (InitTask on its config, the app's network call
 * fetching for it): with the server setting it resolves a white-listed host through the server;
 * without it nothing is asked and the answer is empty, which sends the app to the system's DNS.
 */
@RunWith(RobolectricTestRunner::class)
class HttpDnsStartTest {
    private var server: HttpDnsServer? = null

    /** The app's fetcher in the part HttpDnsResolver gives InitTask: a plain HTTP GET. */
    private val fetch = NetworkCall { call ->
        val request = call.data
        val url = request.url.toHttpUrl().newBuilder().apply {
            request.params.forEach { (k, v) -> addQueryParameter(k, v) }
        }.build()
        val response = OkHttpClient().newCall(Request.Builder().url(url).headers(request.headers.toHeaders()).build()).execute()
        val body = response.body?.bytes()
        DnsResponse(response.code, response.message, response.headers.toMap(), { body }, { body?.size?.toLong() ?: 0L }, mutableMapOf())
    }

    private fun start(): DnsResolver? {
        var resolver: DnsResolver? = null
        val config = DnsInitConfig.Builder().accountInfo(fetch).region("CN")
            .apiEnv(BuildEnvironment.RELEASE).logLevel(LogLevel2.LEVEL_NONE).build()
        InitTask(RuntimeEnvironment.getApplication(), config) { ok, dns, _ -> if (ok) resolver = dns }.run()
        return resolver
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun resolvesAWhiteListedHostThroughTheServer() {
        server = HttpDnsServer().apply { add("stats.test", "10.1.2.3") }

        val answer = start()!!.lookup("stats.test")

        assertEquals(listOf("10.1.2.3"), answer.map { it.ip })
        assertTrue(server!!.requests.any { it.startsWith("/getDNList") })
        assertTrue(server!!.requests.any { it.startsWith("/v2/d?dn=stats.test") })
    }

    @Test
    fun withoutTheServerSettingTheAnswerIsEmpty() {
        assertTrue(start()!!.lookup("local.test").isEmpty())
    }
}
