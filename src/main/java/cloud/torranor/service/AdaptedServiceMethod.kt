/*
 * Runs a parsed service method by passing its key, request spec and arguments to the call adapter
 * chosen for it.
 */
package cloud.torranor.service

import cloudconfig.api.CallAdapter
import checkupdate.ServiceMethodSpec
import java.io.IOException

/**
 * 执行方法调用
 */
internal class AdaptedServiceMethod<ResultT, ReturnT>(private val callAdapter: CallAdapter<ResultT, ReturnT>,
                                                     private val requestSpec: ServiceMethodSpec) : ServiceMethod<ReturnT>() {
    @Throws(IOException::class)
    override fun invoke(serviceKey: String, args: Array<Any>): ReturnT {
        // The array is only retyped to fit the adapter's signature.
        return callAdapter.execute(serviceKey, requestSpec, args as Array<Any?>)
    }
}
