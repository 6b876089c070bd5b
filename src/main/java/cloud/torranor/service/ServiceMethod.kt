/*
 * Turns a reflected service interface method into a callable ServiceMethod. The factory rejects
 * return types with type variables or wildcards, and primitive void. It then parses the method
 * into a ServiceMethodSpec, asks the config for a call adapter matching the generic return type
 * and annotations, and wraps both in an AdaptedServiceMethod.
 */
package cloud.torranor.service

import cloudconfig.api.CallAdapter
import app.env.CloudConfig2
import app.logger.SdkLogger
import checkupdate.ServiceMethodSpec
import app.util.containsTypeVariable
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Type

abstract class ServiceMethod<T> {
    companion object {
        val factory = ServiceMethodFactory()
    }

    class ServiceMethodFactory {

        @Suppress("UNCHECKED_CAST")
        fun <T> create(cloudConfigCtrl: CloudConfig2, method: Method): ServiceMethod<T> {
            val returnType: Type = method.genericReturnType
            if (returnType.containsTypeVariable()) {
                throw IllegalArgumentException(
                        "Method " + method + " return type must not include a type variable or wildcard: " + returnType)
            }
            // Void.TYPE is primitive void only; a method returning the boxed Void type passes this
            // check.
            if (returnType === Void.TYPE) {
                throw IllegalArgumentException(method.toString() + " : "
                        + "Service methods cannot return void.")
            }
            //解析请求参数
            val serviceMethodSpec = ServiceMethodSpec.ServiceMethodSpecBuilder(cloudConfigCtrl, method).build()
            val callAdapter: CallAdapter<T, T> = try {
                cloudConfigCtrl.nextCallAdapter(method.genericReturnType, method.annotations) as CallAdapter<T, T>
            } catch (e: RuntimeException) {
                //记录错误后继续抛出
                SdkLogger.logger?.error("ServiceMethodInvoker", "createCallAdapter Error is " + e.message, e, emptyArray<Any>())
                // The error is logged and rethrown, so the proxy call that triggered parsing fails
                // and nothing is cached for that method.
                throw e
            }
            return AdaptedServiceMethod(callAdapter, serviceMethodSpec)
        }
    }

    @Throws(IOException::class)
    abstract fun invoke(serviceKey: String, args: Array<Any>): T
}
