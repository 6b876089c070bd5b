/*
 * Resolves host names for OkHttp through an HTTP DNS SDK, falling back to the system resolver. The
 * constructor submits the SDK's init task to a background executor, whose callback publishes the
 * resolver in a volatile field. Each lookup reads that field, converts the SDK's DnsInfo entries
 * through resolveAddress, and uses Dns.SYSTEM when the resolver is absent, throws or yields
 * nothing. Nested classes supply the SDK's HTTP transport and log output.
 */
package app.httpdns

import address.ipToBytes
import app.buildinfo2.ApkBuildInfo
import device.stdid.DeviceStdId
import convert.ConvertData
import net.zalrorix.DnsInfo
import net.zalrorix.DnsInitConfig
import net.zalrorix.DnsResolver
import net.zalrorix.InitCallback
import net.zalrorix.InitTask
import dnsrequest.DnsRequest
import app.mode.enums.BuildMode
import track.request.OkHttpRequest
import app.log.BuildEnvironment
import app.log.LogLevel2
import app.log.LogOutput
import app.log.NetworkCall
import okhttp3.Dns
import response.DnsResponse
import app.service.ServiceLocator
import app.track2.TrackRequest
import utils.IpUtil
import app.utils.logger
import java.net.InetAddress
import java.net.UnknownHostException

class HttpDnsResolver : Dns {

    /**
     * The init callback writes this on the executor thread and lookup reads it on OkHttp threads;
     * it stays null until that callback runs.
     */
    @Volatile
    private var httpDns: DnsResolver? = null

    init {
        val httpDnsLogger = HttpDnsLogger()
        try {
            val dnsInitConfig = DnsInitConfig.Builder()
                .accountInfo(HttpDnsFetcher())
                .region(ApkBuildInfo().region)
                .apiEnv(
                    when (DeviceStdId.mode) {
                        // DEV builds use the test environment with verbose SDK logs; every other
                        // mode uses release with logs off.
                        BuildMode.DEV -> BuildEnvironment.TEST
                        else -> BuildEnvironment.RELEASE
                    }
                )
                .logLevel(
                    when (DeviceStdId.mode) {
                        BuildMode.DEV -> LogLevel2.LEVEL_VERBOSE
                        else -> LogLevel2.LEVEL_NONE
                    }
                )
                .reportConfig(
                    httpDnsLogger
                )
                .build()

            val initTask = InitTask(DeviceStdId.context, dnsInitConfig,
                object : InitCallback {
                    override fun onResult(result: Boolean, addr: DnsResolver?, msg: String?) {
                        // Stored even when result is false, and a null resolver keeps lookups on
                        // system DNS.
                        this@HttpDnsResolver.httpDns = addr
                        logger.debug(TAG,
                            "HttpDnsNearX init is success:$result, error:$msg")
                    }
                }
            )
            // Init is asynchronous, so lookups that run before the callback fires fall back to
            // system DNS.
            ServiceLocator.executor().execute(initTask)
        } catch (e: Exception) {
            logger.warn(TAG, "httpdns initialize failed..$e", e)
        }

    }

    fun resolveAddress(
        dnsInfo: DnsInfo,
        hostname: String): InetAddress? {
        var inetAddress: InetAddress? = null

        try {
            // IPv6 text gets an address tagged with hostname; text IpUtil accepts as IPv4 goes
            // through getByName, which parses a literal without a network query; any other string
            // gives null, which lookup's mapNotNull drops.
            if (IpUtil.isIpv6(dnsInfo.ip)) {
                inetAddress = InetAddress.getByAddress(
                    hostname,
                    ipToBytes(dnsInfo.ip)
                )
            } else if (IpUtil.isIpv4(dnsInfo.ip)) {
                inetAddress = InetAddress.getByName(dnsInfo.ip)
            }
        } catch (e: UnknownHostException) {
            logger.error(TAG, "create inetAddress fail ${dnsInfo.ip}")
        }

        return inetAddress
    }

    override fun lookup(hostname: String): List<InetAddress> {
        var addresses: List<InetAddress>? = null
        try {
            // With no resolver the let block is skipped and addresses stays null; SDK exceptions
            // are logged and also end in the fallback.
            addresses = this.httpDns?.let { dns ->
                dns.lookup(hostname).mapNotNull {
                    resolveAddress(
                        it,
                        hostname
                    )
                }.toList()
            }
        } catch (e: Exception) {
            logger.warn(TAG, "httpdns lookup failed..$e", e)
        }

        if (addresses.orEmpty().isEmpty()) {
            addresses = Dns.SYSTEM.lookup(hostname)
        }

        // Dns.SYSTEM either returns a list or throws UnknownHostException, so addresses is
        // non-null here.
        return addresses!!
    }

    /**
     * 为 HttpDns SDK 执行网络请求
     */
    class HttpDnsFetcher : NetworkCall {

        /**
         * Copies configs (as strings), headers and params into a GET TrackRequest and runs it
         * through OkHttpRequest.
         */
        override fun execute2(request: ConvertData<DnsRequest>): DnsResponse {
            val headers = mutableMapOf<String, String>()
            val params = mutableMapOf<String, String>()

            val configs = mutableMapOf<String, Any>()
            val requestMethod = "GET"
            if (requestMethod != "POST" && requestMethod != "GET") {
                throw IllegalArgumentException("You should set requestMethod 'POST' or 'GET'")
            }

            for ((key, value) in request.data.configs) {
                configs[key] = value.toString()
            }
            for ((key, value) in request.data.headers) {
                headers[key] = value
            }
            params.putAll(request.data.params)

            val trackRequest = TrackRequest(request.data.url, headers, params,
                configs, null, requestMethod, null)

            val httpRequest = OkHttpRequest(-1L, trackRequest)
            val response = httpRequest.execute()

            // Body and length are passed as lambdas, read only when the SDK calls them; a null
            // message becomes an empty string.
            return DnsResponse(response.code, response.message ?: "",
                response.header, { response.body }, { response.contentLength }, mutableMapOf())
        }

    }

    /**
     * 将 HttpDns SDK 的日志转发到应用日志
     */
    class HttpDnsLogger : LogOutput {

        /**
         * Each level goes to the matching app logger call with its arguments unchanged.
         */
        override fun d(tag: String?, format: String?, ex: Throwable?) {
            logger.debug(tag, format, ex)
        }

        override fun e(tag: String?, format: String?, ex: Throwable?) {
            logger.error(tag, format, ex)
        }

        override fun i(tag: String?, format: String?, ex: Throwable?) {
            logger.info(tag, format, ex)
        }

        override fun v(tag: String?, format: String?, ex: Throwable?) {
            logger.v(tag, format, ex)
        }

        override fun w(tag: String?, format: String?, ex: Throwable?) {
            logger.warn(tag, format, ex)
        }


    }

    companion object {
        /**
         * Tag for the resolver's own log lines; SDK log lines keep their own tags.
         */
        private const val TAG = "OkHttpDns"
    }


}
