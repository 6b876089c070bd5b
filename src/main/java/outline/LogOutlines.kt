/*
 * These static helpers cover three jobs. One appends ClassRegistry's global interceptors to a
 * list, two log a message joined with a value at info level, and one concatenates parts.
 */
package outline

import app.router.registry.ClassRegistry
import com.renlano.base.utils.DebugUtil
import interceptor.ActionInterceptor

/**
 * Log lines of a message and one value, string builders, and the global router interceptors.
 */
object LogOutlines {

    @JvmStatic
    fun addDefaultInterceptors(interceptors: MutableList<in ActionInterceptor>) {
        interceptors.addAll(ClassRegistry.globalInterceptors)
    }

    @JvmStatic
    fun logBoolean(message: String?, value: Any?, tag: String?) = DebugUtil.i(tag, "$message$value")

    @JvmStatic
    fun logInt(message: String?, value: Any?, tag: String?) = DebugUtil.i(tag, "$message$value")

    @JvmStatic
    fun newBuilder(vararg parts: Any?): StringBuilder {
        val builder = StringBuilder()
        // Each part is appended in order, and a null part appends the text null.
        for (part in parts) builder.append(part)
        return builder
    }
}
