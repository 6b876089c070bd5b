/*
 * Creates dynamic proxies for service interfaces and holds the state their invocation handlers
 * share. Each proxy sends its calls to a ServiceInvocationHandler, which reads and fills
 * serviceMethodCache, so each Method is parsed once per factory. Service configuration is resolved
 * per class through a registered CallAdapterFactory or the default one, then kept in configCache.
 * Log-manager interfaces are not proxied and get a FileService that is built lazily.
 */
package app.cache.proxy

import app.cloud.area.CloudConfigCtrl
import config.CallAdapterFactory
import config.CloudLogManager
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import net.ellazo.meta.ParameterHandlerFactory
import cloud.pritatec.FileService

class ServiceFactory(
    val cloudConfig: CloudConfigCtrl
) : CallAdapterFactory {

    /**
     * Shared with every handler created here; handlers lock on this factory while they check and
     * fill it.
     */
    val serviceMethodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()
    val parameterHandlerFactories = CopyOnWriteArrayList<ParameterHandlerFactory>()

    private val callAdapters: ConcurrentHashMap<Class<*>, CallAdapterFactory> =
        ConcurrentHashMap()
    private val configCache: ConcurrentHashMap<Class<*>, Pair<String, Int>> =
        ConcurrentHashMap()

    override fun getServiceConfig(service: Class<*>): Pair<String, Int> {
        if (configCache.containsKey(service)) {
            return configCache[service]!!
        }
        // Uses the factory registered for this exact class, or the default one when none is
        // registered.
        val callAdapterFactory = callAdapters[service] ?: CallAdapterFactory.Default
        val result = callAdapterFactory.getServiceConfig(service)
        configCache.put(service, result)
        return result
    }

    fun <T> createProxy(service: Class<T>, serviceKey: String): T {
        require(service.isInterface) { "API declarations must be interfaces." }
        require(service.interfaces.isEmpty()) { "API interfaces must not extend other interfaces." }
        if (CloudLogManager::class.java.isAssignableFrom(service)) {
            return api.value as T
        }
        return Proxy.newProxyInstance(
            service.classLoader,
            arrayOf<Class<*>>(service),
            ServiceInvocationHandler(this, serviceKey)
        ) as T
    }

    private val api: Lazy<FileService> = lazy {
        FileService(cloudConfig, cloudConfig.logger)
    }

}
