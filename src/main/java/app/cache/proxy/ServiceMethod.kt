/*
 * Turns a reflected service-interface method into an invocable ServiceMethod. Factory.parseMethod
 * validates the generic return type and resolves the config key and config type, either from a
 * ConfigMethod annotation or from the declaring class's service code. It then reconciles that type
 * with the key's ConfigTrace. Next it picks at most one ParameterHandler per parameter, from the
 * built-in annotations or from registered handler factories, and bundles the key and handlers into
 * MethodParams. Finally it pairs them with a call adapter found for the return type. The resulting
 * CallServiceMethod is what proxies cache and invoke on each call.
 */
package app.cache.proxy

import app.cloud.area.CloudConfigCtrl
import cloud.torranor.CallAdapter
import java.io.IOException
import java.lang.reflect.Method
import net.ellazo.meta.ConfigMethod
import meta.Default
import net.ellazo.meta.ParameterFieldName
import net.ellazo.meta.ParameterFlag
import net.ellazo.meta.ParameterMarker
import app.dbutil.MethodParams
import util.DimenUtil

abstract class ServiceMethod<T> {

    /**
     * Receives the key resolved by the proxy and the raw proxy arguments, with an empty array
     * rather than null when there are none.
     */
    @Throws(IOException::class)
    abstract fun invoke(key: String, args: Array<Any?>): T

    companion object {
        /**
         * One shared parser that ServiceInvocationHandler uses for every proxy.
         */
        @JvmField
        val factory: ServiceMethod.Factory = ServiceMethod.Factory()
    }

    class Factory {

        /**
         * Parses from scratch on each call, so callers that want reuse must cache the result per
         * Method, as ServiceInvocationHandler does.
         */
        fun <T> parseMethod(cloudConfigCtrl: CloudConfigCtrl, method: Method): ServiceMethod<T> {
            var returnType = method.genericReturnType
            //只支持单一的类型实体定义
            if (DimenUtil.hasUnresolvableType(returnType)) {
                throw IllegalArgumentException(
                    "Method " + method +
                            " return type must not include a type variable or wildcard: " + returnType
                )
            }
            // Compares against primitive void only, so a method declared to return that is
            // rejected before any annotation work.
            if (returnType === Void.TYPE) {
                throw IllegalArgumentException(method.toString() + " : Service methods cannot return void.")
            }
            val methodParams = MethodParams.Builder(cloudConfigCtrl, method)
            var key = ""
            var nonull = false
            // -1 marks that no ConfigMethod annotation set the type, so the declaring class's
            // service code supplies it further down.
            var configType = -1
            for (annotation in methodParams.annotations) {
                // A ConfigMethod annotation supplies the key, the nonull flag and configType 0; a
                // second one is reported through DimenUtil.methodError.
                if (annotation is ConfigMethod) {
                    if (key.isNotBlank()) {
                        DimenUtil.methodError(method, "unsupport duplicate Key annotation")
                    }
                    key = annotation.configId
                    nonull = annotation.nonull
                    configType = 0
                }
            }
            // With no annotation key, the first element of the declaring class's service code
            // becomes the key; if that is blank too, parsing fails with IllegalArgumentException.
            if (key.isBlank()) {
                key = cloudConfigCtrl.getServiceCode(method.declaringClass).first
            }
            if (key.isBlank()) {
                throw IllegalArgumentException("Key method annotation is required.")
            }
            val trace = cloudConfigCtrl.getConfigTrace(key)
            // Example: with no ConfigMethod annotation and a service code whose second element is
            // 2, configType becomes 2.
            if (configType == -1) {
                configType = cloudConfigCtrl.getServiceCode(method.declaringClass).second
            }

            // A trace config type of 0 means it has not been set yet.
            if (trace.configType == 0) {
                // Unset trace: it takes a positive configType; otherwise it defaults to 1 with a
                // warning, so an annotation-derived 0 ends up as trace type 1.
                if (configType > 0) {
                    trace.configType = configType
                } else {
                    trace.configType = 1
                    cloudConfigCtrl.logger.warn(
                        "MethodParams",
                        "ConfigType类型未设置!....请检查Type类型参数设置! ",
                        null
                    )
                }
            } else {
                // Trace already set: a different type only logs a warning and the trace keeps its
                // value, e.g. trace 3 against method type 2 stays 3.
                if (trace.configType != configType) {
                    cloudConfigCtrl.logger.warn(
                        "MethodParams",
                        "@Config注解设置Type与Trace中的type类型不一致." +
                                "ConfigTrace configType：" + trace.configType +
                                "  Config configType：" + configType, null
                    )
                }
            }

            val parameterAnnotationsArray = methodParams.parameterAnnotations
            val parameterHandlers: Array<ParameterHandler<Any?>?> =
                arrayOfNulls<ParameterHandler<Any?>>(parameterAnnotationsArray.size)
            // Handlers are stored into this same array as they are chosen; a parameter with no
            // recognized annotation keeps null in its slot.
            methodParams.parameterHandlers = parameterHandlers
            var defaultParamHandler: ParameterHandler<Any?>? = null
            run {
                var p = 0
                while (p < parameterAnnotationsArray.size) {
                    val parameterTypes = methodParams.parameterTypes
                    // When the builder reports no parameter types, the slot for p is left null.
                    if (!parameterTypes.isNullOrEmpty()) {
                        val parameterType = parameterTypes[p]
                        val parameterAnnotations = parameterAnnotationsArray[p]
                        var result: ParameterHandler<Any?>? = null
                        if (!parameterAnnotations.isNullOrEmpty()) {
                            for (parameterAnnotation in parameterAnnotations) {
                                // Built-in annotations map directly to handlers: Default and
                                // ParameterFieldName pass through checkBody, while Flag and Marker
                                // pass through checkNoBody first.
                                val annotationAction: ParameterHandler<Any?>? = when (parameterAnnotation) {
                                    is Default -> {
                                        methodParams.checkBody(p, parameterType)
                                        ParameterHandler.Default(method, p)
                                    }
                                    is ParameterFieldName -> {
                                        methodParams.checkBody(p, parameterType)
                                        ParameterHandler.FieldName(
                                            method, p, parameterAnnotation.fieldName
                                        )
                                    }
                                    is ParameterFlag -> {
                                        methodParams.checkNoBody(p, parameterType)
                                        ParameterHandler.Flag(method, p)
                                    }
                                    is ParameterMarker -> {
                                        methodParams.checkNoBody(p, parameterType)
                                        ParameterHandler.Marker(method, p)
                                    }
                                    else -> {
                                        // Any other annotation is offered to the registry's
                                        // factories in order; the first factory that claims it
                                        // builds the handler, and an unclaimed annotation yields
                                        // null.
                                        val registry = cloudConfigCtrl.configParserRegistry
                                        val custom = registry.parameterHandlerFactories
                                        var handler: ParameterHandler<Any?>? = null
                                        for (handlerFactory in custom) {
                                            if (handlerFactory.isFrameworkAnnotation(
                                                    parameterAnnotation
                                                )
                                            ) {
                                                handler = handlerFactory.createParameterHandler(
                                                    registry.cloudConfig,
                                                    method,
                                                    p,
                                                    parameterType,
                                                    parameterAnnotations,
                                                    parameterAnnotation
                                                )
                                                break
                                            }
                                        }
                                        handler
                                    }
                                }
                                // Annotations that no handler recognizes are skipped rather than
                                // rejected, so they never count toward the one-handler limit.
                                if (annotationAction == null) {
                                    continue
                                }
                                // Don't allow multiple handler annotations on the same parameter.
                                if (result != null) {
                                    throw DimenUtil.parameterError(
                                        method, p,
                                        "Multiple annotations found, only one allowed."
                                    )
                                }
                                result = annotationAction
                            }
                        }
                        parameterHandlers[p] = result
                        // Remembers the Default-annotated parameter; a second Default parameter is
                        // reported through DimenUtil.methodError.
                        if (parameterHandlers[p] is ParameterHandler.Default) {
                            if (defaultParamHandler != null) {
                                DimenUtil.methodError(method, "unspport duplicate default annotation")
                            }
                            defaultParamHandler = parameterHandlers[p]
                        }
                    }
                    p++
                }
            }
            // A nonull ConfigMethod requires one parameter annotated with Default, which supplies
            // the default value.
            if (nonull && defaultParamHandler == null) {
                DimenUtil.methodError(
                    method,
                    "you must annotate at least one param with @Default if you want a default value"
                )
            }
            // Carries the key and the handlers, indexed by parameter position, to the call adapter
            // at invoke time.
            val converter = MethodParams(
                key,
                parameterHandlers
            )
            val callAdapter: CallAdapter<Any?, T>
            // A RuntimeException from adapter lookup, which uses the generic return type and the
            // method annotations, is rethrown wrapped with the method and the type.
            try {
                callAdapter = cloudConfigCtrl.findCallAdapter(
                    method.genericReturnType,
                    method.annotations
                )
            } catch (e: RuntimeException) {
                throw DimenUtil.methodErrorWithCause(method, e, "Unable to just call adapter for %s", method.genericReturnType)
            }
            return CallServiceMethod<Any?, T>(
                callAdapter,
                converter
            )
        }

    }
}
