/*
 * Dispatches each proxy call. Object methods run against this handler itself. Interface methods
 * are parsed into a ServiceMethod once, cached in the owning factory, and invoked with this
 * proxy's serviceKey.
 */
package app.cache.proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ServiceInvocationHandler(
    val owner: ServiceFactory,
    private val serviceKey: String
) : InvocationHandler {
    private val noArgs = emptyArray<Any?>()

    @Throws(Throwable::class)
    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        // If the method is a method from Object then defer to normal invocation.
        if (method.declaringClass == Any::class.java) {
            return method.invoke(this, *(args ?: noArgs))
        }
        // Locking on the owner makes the check and the parse one atomic step, so two concurrent
        // first calls can't parse the same method twice.
        val serviceMethod = synchronized(owner) {
            owner.serviceMethodCache[method]
                ?: ServiceMethod.factory.parseMethod<Any>(owner.cloudConfig, method)
                    .also { owner.serviceMethodCache[method] = it }
        }
        return serviceMethod.invoke(this@ServiceInvocationHandler.serviceKey, args ?: noArgs)
    }
}
