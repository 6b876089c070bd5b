package app.service

import java.util.concurrent.ConcurrentHashMap

/**
 * The services of the HTTP-DNS code, one instance per interface, kept under the interface's name.
 */
class ServiceRegistry {

    val services = ConcurrentHashMap<String, Any>()

    fun <T> register(clazz: Class<T>, instance: T) {
        if (instance != null) services[clazz.name] = instance
    }
}
