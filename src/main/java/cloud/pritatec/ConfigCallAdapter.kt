/*
 * Turns a declared method's return type into a cloud-config query. The factory inspects the return
 * type: a plain type gives an adapter whose entity is that raw type, while Observable<Foo> gives
 * an observable adapter whose entity is Foo's raw type. On each call, invoke builds RequestParams
 * from the config code and the resolved types, then lets each parameter handler add its values in
 * parameter order. Finally it adds "config_code" and runs the query on a new ConfigObservable or
 * BaseObservable, passing this adapter along.
 */
package cloud.pritatec

import app.cloud.area.CloudConfigCtrl
import app.dbutil.MethodParams
import app.dbutil.RequestParams
import app.observable.Observable
import arrayutil.ArrayUtils
import cloud.torranor.CallAdapter
import cloud.torranor.CallAdapterFactory
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import typeutil.DimenUtil

/** 根据返回类型构建配置查询参数，并交给 Observable 执行 */
 open class ConfigCallAdapter<T : Any,R: Any>(
    val cloudConfig: CloudConfigCtrl,
    val responseType: Type?,
    val entityType: Type,
    val isObservable: Boolean
) : CallAdapter<T, R>, LogHelper {


    /**
     * A non-null configCode1 overrides the method's own config code.
     */
    @Throws(IOException::class)
    override fun invoke(configCode1: String?, methodParams: MethodParams, args: Array<Any?>?): R {
            // 配置代码解析
        val configCode = configCode1 ?: methodParams.configCode

            //  实体类解析
        val entity: Type =  if (entityType == MutableList::class.java){
                // Covers list returns. For example, a List<Foo> return gives an entity of Foo, and
                // an Observable<List<Foo>> return unwraps twice to Foo. Both cases require
                // parameterized types, because a raw List fails the ParameterizedType cast.
                val elementType = DimenUtil.getParameterUpperBound(responseType as ParameterizedType)
                DimenUtil.getRawType(  if (isObservable)  DimenUtil.getParameterUpperBound(elementType as ParameterizedType) else   elementType)}
             else {
                entityType
            }

                // The order is responseType, entityType, then the resolved entity. The last two
                // differ only for list returns.
                val typeArgs: Array<Type?> = arrayOfNulls<Type>(3)
                typeArgs[0] = responseType
                typeArgs[1] = entityType
                typeArgs[2] = entity

                val typeArgs3 = ArrayUtils.toList(typeArgs)
            //   构建请求参数
                val requestParams = RequestParams(
                    configCode,
                    null,
                    null,
                    null,
                    typeArgs3,
                    30
                )

                 // 依次交给参数处理器填充请求参数
                 if (methodParams.parameterHandlers != null) {
                     // k indexes both handlers and args, so each handler reads the argument of its
                     // own parameter. If any handler is non-null, args must be non-null.
                     var k = 0
                      val handlerCount: Int =  methodParams.parameterHandlers!!.size
                     while (k  < handlerCount ) {
                         val h = methodParams.parameterHandlers!![ k ]
                         if( h != null ){
                          h.applyCountryCode(  requestParams  , args!!.get( k ) )
                         }
                          k  ++
                     }
                 }

            // Added after all handlers have run, so it uses requestParams.configCode as it stands
            // at that point.
            requestParams.addParam("config_code", requestParams.configCode)
         // A new observable is built on every call. Observable-returning methods use
         // ConfigObservable; all others use BaseObservable.
         return (if (this.isObservable) ConfigObservable(cloudConfig, configCode) else BaseObservable(cloudConfig, configCode))
             .query(requestParams, this)
    }

    /** 默认实现：交给 LogHelper 的默认适配器处理 */
    override fun <ResultT, ReturnT> adaptResult(
        queryParams: RequestParams,
        list: List<ResultT>?
    ): ReturnT {
        // Leaves the conversion of the query's result list to LogHelper's default list adapter.
        return LogHelper.Defaults.listAdapter.adapt(queryParams, list)
    }

    companion object {
        @JvmField
         val FACTORY : CallAdapterFactory = object :CallAdapterFactory() {
            // For example, Observable<Foo> gives an entity of Foo with isObservable set to true,
            // and List<Foo> gives an entity of List with it set to false. A raw Observable throws
            // IllegalStateException. The shown branches never return null.
            override fun createAdapter(  type: Type, annotations: Array<Annotation?>, cloudConfig: CloudConfigCtrl): CallAdapter<*, *>? {
                // 实体类型提取
                val entityType = DimenUtil.getRawType(type)
                return if (entityType != Observable::class.java) {
                    ConfigCallAdapter<Any,Any>(cloudConfig,type, entityType, false)
                } else if (type is ParameterizedType) {
                    // Observable 返回类型
                    val observableEntityType = DimenUtil.getRawType(DimenUtil.getParameterUpperBound(type))
                    ConfigCallAdapter<Any,Any>( cloudConfig,type, observableEntityType, true)
                } else {
                    throw  IllegalStateException("Observable return type must be parameterized as Observable<Foo> or Observable<? extends Foo>")
                }
            }
         }
    }
}
