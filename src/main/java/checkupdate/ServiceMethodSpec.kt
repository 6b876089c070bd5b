package checkupdate

import app.env.CloudConfig2
import cloud.torranor.service.ParameterHandler
import util.DimenUtil
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ServiceMethodSpec(val name: String, val parameterHandlers: Array<ParameterHandler<Any>>) {

    class ServiceMethodSpecBuilder(val ccfit:CloudConfig2,val method:Method) {

        lateinit var handlers:Array<ParameterHandler<Any>>

        val annotations = method.annotations
        val parameterAnnotations = method.parameterAnnotations
        /**
         * If reading the generic signature throws, the builder still constructs, with no parameter
         * types.
         */
        val parameterTypes = try {
            method.genericParameterTypes
        } catch (e: Exception) {
            emptyArray<Type>()
        }

        /**
         * Passes only a Map type with no type variable or wildcard, generic arguments and a String
         * key. Map<String, Int> passes and Map<Int, String> fails; the value type is never checked
         * here.
         */
        fun validateQueryMap(i: Int, type: Type) {
            validateParameterType(i,type)
            val queryMapClazz = DimenUtil.findRawType(type)
            if (!Map::class.java.isAssignableFrom(queryMapClazz)) {
                throw DimenUtil.parameterError(method, i, "@QueryMap or @QueryLike parameter type must be Map.")
            }
            if (!Map::class.java.isAssignableFrom(queryMapClazz)) {
                throw IllegalArgumentException()
            }
            val parameterizedType = TypeResolver.resolve(type, queryMapClazz, TypeResolver.getGenericSupertype(type, queryMapClazz, Map::class.java))
            if (parameterizedType !is ParameterizedType) {
                throw DimenUtil.parameterError(method, i, "Map must include generic types (e.g., Map<String, String>)")
            }
            val keyType = DimenUtil.getKeyType(parameterizedType)
            if (String::class.java != keyType) {
                throw DimenUtil.parameterError(method, i, "@QueryMap or @QueryLike keys must be of type String: $keyType")
            }
        }

        /**
         * Rejects types such as Map<String, ?> or List<T>, which cannot be resolved from the
         * signature alone.
         */
        fun validateParameterType(i: Int, type: Type) {
            if(DimenUtil.containsMultiType(type)){
                throw DimenUtil.parameterError(method, i, "Parameter type must not include a type variable or wildcard: %s", type)
            }
        }

    }



}
