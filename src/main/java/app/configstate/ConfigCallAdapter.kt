/*
 * Turns a service interface method into a config query. FACTORY reads the method's return type and
 * builds either an Observable adapter or a synchronous one. execute chooses the key, works out the
 * element type and builds QueryParams. Each non-null parameter handler then fills those params
 * from its matching argument. The work goes to ConfigObservable or EntityQuery, which receive this
 * adapter, and its adapt hands result shaping to Adapter.DEFAULT.
 */
package app.configstate

import cloudconfig.api.CallAdapter
import checkupdate.QueryParams
import checkupdate.ServiceMethodSpec
import app.env.CloudConfig2
import app.util.getFirstTypeArgument
import app.util.getRawType
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import observable.Observable

class ConfigCallAdapter<T, R>(private val cloudConfig: CloudConfig2, val type: Type?, private val entityType: Type, private val observable: Boolean) :
        CallAdapter<T, R>, Adapter {
    /**
     * This adapter does no shaping of its own: the query objects call back here with the result
     * list, and Adapter.DEFAULT turns it into the return value.
     */
    override fun <ResultT, ReturnT> adapt(queryParams: QueryParams, list: List<ResultT>?): ReturnT {
        return Adapter.DEFAULT.adapt(queryParams, list)
    }

    @Throws(IOException::class)
    override fun execute(serviceKey: String?, methodParams: ServiceMethodSpec, args: Array<Any?>): R {
        // Handlers read args at their own parameter index: handlers [h, null, h] read args[0] and args[2].
        // An explicit serviceKey takes precedence over the method's configCode.
        val value = serviceKey ?: methodParams.name

        // 元素类型：List<Foo> 中的 Foo（Observable<List<Foo>> 时先取出 Observable 中的 List<Foo>）
        val elementType: Type = if (entityType == List::class.java) {
            // Needs a parameterized declared type when the entity is List. A raw List, or a null
            // type, fails this cast.
            val itemType = (type as ParameterizedType).getFirstTypeArgument()
            (if (observable) (itemType as ParameterizedType).getFirstTypeArgument() else itemType).getRawType()
        } else {
            entityType
        }

        // The order is declared type (or entityType when type is null), raw entity, element.
        // Observable<List<Foo>> gives [Observable<List<Foo>>, List, Foo]; a plain Foo gives [Foo,
        // Foo, Foo].
        val argClasses = listOf(this.type ?: entityType, entityType, elementType)
        val queryParams = QueryParams(value, argClasses)

        // 为参数
        val handlers = methodParams.parameterHandlers
        handlers?.forEachIndexed { index, handler ->
            if (handler != null) {
                handler.handle(queryParams, args[index])
            }
        }
        // This is written after the handlers have run, so the entry holds configCode as it stands
        // once they are done.
        queryParams.extInfo["config_code"] = queryParams.configCode

        // Execute the request and return the data of the selected type.
        val queryFunc = (if (observable) ConfigObservable<Any>(cloudConfig, value) else EntityQuery<Any>(cloudConfig, value))
        // The cast to R is unchecked. A result of the wrong type surfaces only where the caller
        // uses it.
        return queryFunc.query(queryParams, this) as R
    }

    companion object {
        /**
         * A non-Observable return type is adapted synchronously, with entityType set to its raw
         * type. List<Foo> gives type List<Foo> and entity List. An Observable must be
         * parameterized; Observable<List<Foo>> gives entity List with observable true.
         */
        val FACTORY: CallAdapter.Factory = object : CallAdapter.Factory() {
            override fun get(type: Type, annotations: Array<Annotation>, cloudConfig: CloudConfig2): CallAdapter<*, *>? {
                var bodyType: Type
                // 接口方法返回类型的原始类型
                val rawType = type.getRawType()

                // 判断返回类型如果不是Observable
                if (rawType != Observable::class.java) {
                    // 同步返回类型
                    bodyType = type
                    val entityType = rawType
                    return ConfigCallAdapter<Any, Any>(cloudConfig, bodyType, entityType, false)
                }

                if (type !is ParameterizedType) {
                    throw IllegalStateException(
                        "Observable return type must be parameterized"
                                + " as Observable<Foo> or Observable<? extends Foo>"
                    )
                } else {
                    // Observable<T> 中的 T
                    val covariantType = type.getFirstTypeArgument()
                    // T 的原始类型
                    val entityType = covariantType.getRawType()

                    return ConfigCallAdapter<Any, Any>(cloudConfig, type, entityType, true)
                }
            }
        }
    }

}
