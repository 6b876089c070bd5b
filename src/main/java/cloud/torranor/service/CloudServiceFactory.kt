/*
 * Builds config service implementations for interface classes. It returns the shared file config
 * service when that already implements the class, otherwise a dynamic proxy bound to the class's
 * resolved key. Keys come from a per-class resolver in serviceFactories or the default resolver
 * and are cached per class. The invocation handler caches parsed methods in methodCache.
 */
package cloud.torranor.service

import cloudconfig.api.ServiceKeyResolver
import app.configstate.FileConfigService
import app.env.CloudConfig2
import cloudconfig.api.ServiceInterceptor
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class CloudServiceFactory(internal val cloudConfigCtrl: CloudConfig2) :
    ServiceKeyResolver {
    internal val methodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()

    //自定义的拦截器,可以通过该参数进行扩展
    internal val interceptors = CopyOnWriteArrayList<ServiceInterceptor>()
    internal val serviceFactories = ConcurrentHashMap<Class<*>, ServiceKeyResolver>()
    private val keyCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()

    /**
     * Built on the first create call and shared by every later one.
     */
    internal val lazyMethodFactory = lazy { FileConfigService(cloudConfigCtrl, cloudConfigCtrl.logger) }

    /**
     * The config service for the class: the file config service when it serves that class, else
     * a proxy whose methods go through the call adapters.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        val fileService = lazyMethodFactory.value
        if (service.isInstance(fileService)) return fileService as T
        return java.lang.reflect.Proxy.newProxyInstance(
            service.classLoader, arrayOf(service), ServiceInvocationHandler(this, resolve(service).first)
        ) as T
    }

    /**
     * 获取Service对应的Key
     */
    override fun resolve(service: Class<*>): Pair<String, Int> {
        // The check and the put are separate, so two threads may both resolve a new class; the
        // later put overwrites the earlier one.
        return if (keyCache.containsKey(service)) {
            keyCache[service]!!
        } else {
            val keyResolver =  serviceFactories[service] ?: ServiceKeyResolver.DefaultKeyResolver
            val key = keyResolver.resolve(service)
            keyCache.put(service, key)
            key
        }
    }
}
