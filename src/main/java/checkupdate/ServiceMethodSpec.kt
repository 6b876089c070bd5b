/*
 * Turns a reflected service method into a ServiceMethodSpec: the config id from its MethodConfig
 * annotation plus one ParameterHandler per parameter. The builder reads the method's annotations
 * and generic parameter types once, at construction. Then build checks each annotated parameter's
 * type and picks a Query, QueryMap or Default handler by position. A failed check throws
 * parameterError, which names the method and the parameter index.
 */
package checkupdate

import app.env.CloudConfig2
import cloud.torranor.service.ParameterHandler
import app.util.containsTypeVariable
import app.util.getRawType
import app.util.parameterError
import config.meta.FieldName
import config.meta.IgnoreParam
import config.meta.MarkerParam
import config.meta.MethodConfig
import config.meta.SkipParam
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ServiceMethodSpec(val name: String, val parameterHandlers: Array<ParameterHandler<Any>>) {

    class ServiceMethodSpecBuilder(val ccfit:CloudConfig2,val method:Method) {

        /**
         * Filled only by build, so reading it earlier throws.
         */
        lateinit var handlers:Array<ParameterHandler<Any>>

        /**
         * The config id comes from the method's MethodConfig. Each parameter becomes a handler by
         * its annotation: FieldName an exact match on that field, MarkerParam a map of exact
         * matches, IgnoreParam a map of LIKE matches, SkipParam (or none) the default value.
         */
        fun build(): ServiceMethodSpec {
            // A method without MethodConfig gets an empty name.
            val name = method.getAnnotation(MethodConfig::class.java)?.configId ?: ""
            handlers = Array(parameterTypes.size) { i ->
                val type = parameterTypes[i]
                // Only the first annotation on a parameter counts, so a FieldName placed after
                // another annotation is ignored.
                val annotation = parameterAnnotations.getOrNull(i)?.firstOrNull()
                when (annotation) {
                    is FieldName -> {
                        validateParameterType(i, type)
                        ParameterHandler.Query<Any>(annotation.fieldName, false)
                    }
                    is MarkerParam -> {
                        validateQueryMap(i, type)
                        ParameterHandler.QueryMap<Any>(false)
                    }
                    is IgnoreParam -> {
                        validateQueryMap(i, type)
                        ParameterHandler.QueryMap<Any>(true)
                    }
                    is SkipParam -> ParameterHandler.Default<Any>()
                    else -> ParameterHandler.Default<Any>()
                }
            }
            return ServiceMethodSpec(name, handlers)
        }

        val annotations = method.annotations
        val parameterAnnotations = method.parameterAnnotations
        /**
         * If the generic types cannot be read, the array is empty and build yields no handlers at
         * all.
         */
        val parameterTypes = try {
            method.genericParameterTypes
        } catch (e: Exception) {
            emptyArray<Type>()
        }

        fun validateQueryMap(i: Int, type: Type) {
            validateParameterType(i,type)
            // The check uses the raw class, so a HashMap<String, String> parameter passes as a
            // Map.
            val queryMapClazz = type.getRawType()
            if (!Map::class.java.isAssignableFrom(queryMapClazz)) {
                throw parameterError(method, i, "@QueryMap or @QueryLike parameter type must be Map.")
            }
            if (!Map::class.java.isAssignableFrom(queryMapClazz)) {
                throw IllegalArgumentException()
            }
            // Resolves the Map supertype of the declared type to get its type arguments. A raw Map
            // has none and is rejected below.
            val parameterizedType = TypeResolver.resolve(type, queryMapClazz, TypeResolver.getGenericSupertype(type, queryMapClazz, Map::class.java))
            if (parameterizedType !is ParameterizedType) {
                throw parameterError(method, i, "Map must include generic types (e.g., Map<String, String>)")
            }
            // Only the key must be String; the value type is not checked.
            val keyType = parameterizedType.actualTypeArguments[0]
            if (String::class.java != keyType) {
                throw parameterError(method, i, "@QueryMap or @QueryLike keys must be of type String: $keyType")
            }
        }

        /**
         * Runs for FieldName, MarkerParam and IgnoreParam parameters before their handler is made.
         */
        fun validateParameterType(i: Int, type: Type) {
            if(type.containsTypeVariable()){
                throw parameterError(method, i, "Parameter type must not include a type variable or wildcard: %s", type)
            }
        }

    }



}
