package outline

import com.renlano.base.utils.DebugUtil
import interceptor.ActionInterceptor

/**
 * Joins a router call's interceptors and logs a message with one value.
 */
object ListOutlines {

    /**
     * Puts the request's own interceptors after [interceptors] and returns an iterator over all.
     */
    @JvmStatic
    fun addAllAndIterate(
        requestInterceptors: List<ActionInterceptor>?,
        interceptors: MutableList<in ActionInterceptor>,
        own: List<ActionInterceptor>?
    ): Iterator<Any?> {
        if (own != null) interceptors.addAll(own)
        return interceptors.iterator()
    }

    @JvmStatic
    fun logMessage(prefix: String?, first: Any?, middle: String?, second: Any?, tag: String?) =
        DebugUtil.w(tag, "$prefix$first$middle$second")

    @JvmStatic
    fun debugBoolean(message: String?, value: Any?, tag: String?) = DebugUtil.d(tag, "$message$value")
}
