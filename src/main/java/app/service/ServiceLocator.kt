/*
 * Holds a per-instance service registry and a process-wide one, and builds the interceptor chain
 * for a DNS lookup. Each instance registers its EventDispatcher as the ActionDispatcher service
 * when it is constructed. getService and registerService use the instance registry, while the
 * companion's register, get and executor are shared by the whole process. lookupIpInfo builds the
 * interceptors in a fixed order, with the local lookup last, and runs them through RealChain
 * starting at index 0.
 */
package app.service

import android.content.Context
import app.net.request.DnsRequest
import app.net2.ActionDispatcher
import app.net2.ConfigUpdater
import app.net2.HeaderProvider
import httpdns.core.EventDispatcher
import app.logger.SdkLogger
import app.service.ServiceRegistry
import httpdns.dns.DnsIndex
import net.quatavia.Interceptor
import net.quatavia.RealChain
import net.quatavia.LocalDnsInterceptor
import net.quatavia.LoggerInterceptor
import okhttp3.httpdns.IpInfo
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ServiceLocator(val context: Context, val config: SdkLogger) {
    private val httpClientHolder = lazy { ServiceRegistry() }
    private val interceptorChain = EventDispatcher(config)
    private val interceptors = ArrayList<Interceptor>()
    private val networkInterceptors = ArrayList<Interceptor>()
    val eventListeners = linkedSetOf<HeaderProvider>()
    val resolvedListeners = linkedSetOf<ConfigUpdater>()

    fun addListener(interceptor: Interceptor) {
        // A repeated add of the same interceptor is ignored, so the order of first addition is
        // kept.
        if (!networkInterceptors.contains(interceptor)) networkInterceptors += interceptor
    }

    init {
        // interceptorChain is declared above this block, so it is already initialized when it is
        // registered.
        registerService(ActionDispatcher::class.java, interceptorChain)
    }

    fun <T> getService(clazz: Class<T>): T {
        // Services are keyed by class name, so registration and lookup must use the same Class.
        return httpClientHolder.value.services[clazz.name] as T
    }

    fun <T> registerService(clazz: Class<T>, instance: T) {
        httpClientHolder.value.register(clazz, instance)
    }

    companion object {
        val executorLazy =
            lazy { ThreadPoolExecutor(2, 10, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()) }
        val registryLazy = lazy { ServiceRegistry() }

        //全局注册信息
        fun <T> register(clazz: Class<T>, instance: T) {
            registryLazy.value.register(clazz, instance)
        }

        //全局执行器
        fun executor(): ThreadPoolExecutor {
            return executorLazy.value
        }

        //全局获取
        operator fun <T> get(clazz: Class<T>): T {
            return registryLazy.value.services[clazz.name] as T
        }
    }

    fun lookupIpInfo(
        hostName: String, indexKey: Int?, retry: Boolean, extra: String?,
        localLookup: (String) -> List<@JvmWildcard IpInfo>
    ): List<IpInfo> {
        // Order: the instance's own interceptors, the dispatcher and its dispatchers that are
        // interceptors, logging, the network interceptors, then the local DNS lookup.
        return ArrayList<Interceptor>().apply {
            this += interceptors
            // the dispatcher itself, followed by its registered dispatchers that are interceptors
            this += ArrayList<Interceptor>().also { dispatcherInterceptors ->
                dispatcherInterceptors.add(interceptorChain)
                for (dispatcher in interceptorChain.dispatchers) {
                    if (dispatcher is Interceptor) dispatcherInterceptors.add(dispatcher)
                }
            }
            this += LoggerInterceptor(config)
            this += networkInterceptors
            this += LocalDnsInterceptor(localLookup, config)
        }.let {
            // A null extra becomes an empty string; retry is carried on the request as httpRetry.
            val request = DnsRequest(DnsIndex(hostName, indexKey), extra ?: "").apply { httpRetry = retry }
            // The chain starts at the first interceptor, and the result is the ipList of the
            // response it returns.
            RealChain(it, request, 0).proceed(request).ipList
        }
    }

}
