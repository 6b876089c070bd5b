/*
 * Dispatches calls on a config service proxy. Object methods run on the handler itself; every
 * other method is parsed once into a cached ServiceMethod and invoked with the service key.
 */
package cloud.torranor.service

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * api服务实现
 */
internal class ServiceInvocationHandler(
  private val factory: CloudServiceFactory,
  private val serviceKey: String) : InvocationHandler {

  private val emptyArgs = emptyArray<Any>()

  override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
    // If the method is a method from Object then defer to normal invocation.
    if (method.declaringClass == Object::class.java) {
      return method.invoke(this, *args ?: emptyArgs)
    }

    // Locking the factory keeps two threads from building the same method at once.
    return synchronized(factory) {
      factory.methodCache[method] ?: ServiceMethod.factory.create<Any>(factory.cloudConfigCtrl, method).also {
        factory.methodCache[method] = it
      }
    }.invoke(serviceKey, args ?: emptyArgs)
  }

}
