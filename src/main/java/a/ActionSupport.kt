package a

import android.util.Log
import interceptor.ActionInterceptor

/**
 * Joins the interceptors of a router call and logs what it cannot find.
 */
object ActionSupport {

    /**
     * Puts the request's own interceptors after [interceptors] and returns an iterator over all.
     */
    @JvmStatic
    fun joinInterceptors(
        requestInterceptors: List<ActionInterceptor>?,
        interceptors: MutableList<ActionInterceptor>,
        own: List<ActionInterceptor>?
    ): Iterator<ActionInterceptor> {
        if (own != null) interceptors.addAll(own)
        return interceptors.iterator()
    }

    /**
     * Logs the first four parts joined, under the last one as the tag.
     */
    @JvmStatic
    fun logMessage(prefix: String?, component: Any?, middle: String?, action: Any?, tag: String) {
        Log.w(tag, "$prefix$component$middle$action")
    }
}
