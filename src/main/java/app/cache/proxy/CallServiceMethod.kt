/*
 * ServiceMethod that passes the method's key, its parameter converter and the raw call arguments
 * to the call adapter and returns the adapter's result.
 */
package app.cache.proxy

import cloud.torranor.CallAdapter
import app.dbutil.MethodParams

internal class CallServiceMethod<ResultT, ReturnT>(
    private val callAdapter: CallAdapter<ResultT, ReturnT>,
    private val converter: MethodParams
) : ServiceMethod<ReturnT>() {

    override fun invoke(key: String, args: Array<Any?>): ReturnT {
        return callAdapter.invoke(key, converter, args)
    }
}
