package util

import app.router.registry.ClassRegistry
import com.renlano.base.utils.DebugUtil
import interceptor.ActionInterceptor
import request.ActionRequest

/**
 * Small helpers that start string builders, log a message with one value under a tag, and build
 * router requests. A behaviour has one name; the few second names left are called by files still
 * left out of the build.
 */
object StringBuilders {

    @JvmStatic
    fun newBuilder(text: String?): StringBuilder = StringBuilder().append(text)

    @JvmStatic
    fun of(text: String?): StringBuilder = StringBuilder().append(text)

    @JvmStatic
    fun create(text: String?): StringBuilder = StringBuilder().append(text)

    @JvmStatic
    fun builderOf(vararg parts: Any?): StringBuilder {
        val builder = StringBuilder()
        for (part in parts) builder.append(part)
        return builder
    }

    @JvmStatic
    fun concat(vararg parts: Any?): String = builderOf(*parts).toString()

    /**
     * Appends [value] between [quote]s and the closing character and returns the text (the end of
     * a toString).
     */
    @JvmStatic
    fun finish(builder: StringBuilder, value: Any?, quote: Char, end: Char): String =
        builder.append(value).append(quote).append(end).toString()

    /**
     * A one-entry map, open for more entries.
     */
    @JvmStatic
    fun createMap(key: String, value: String): MutableMap<String, String> = hashMapOf(key to value)

    /**
     * Builds the request of [builder] with [params] as its arguments; [target] is the builder the
     * request is built from (the same one).
     */
    @JvmStatic
    fun buildRequest(builder: ActionRequest.Builder, params: Array<out Any?>?, target: ActionRequest.Builder): ActionRequest =
        ActionRequest.build(target, params)

    @JvmStatic
    fun buildWithParams(builder: ActionRequest.Builder, params: Array<out Any?>?, target: ActionRequest.Builder): ActionRequest =
        ActionRequest.build(target, params)

    @JvmStatic
    fun newActionRequest(builder: ActionRequest.Builder, params: Array<out Any?>?, target: ActionRequest.Builder): ActionRequest =
        ActionRequest.build(target, params)

    /**
     * Puts the global interceptors into [interceptors].
     */
    @JvmStatic
    fun addDefaultInterceptors(interceptors: MutableList<ActionInterceptor>) {
        interceptors.addAll(ClassRegistry.globalInterceptors)
    }

    @JvmStatic
    fun prepareInterceptors(interceptors: MutableList<ActionInterceptor>) = addDefaultInterceptors(interceptors)

    /**
     * Logs [message] and [value] joined, under [tag] (the one name is LogUtil.logWithValue; these
     * two are the names left-out callers use).
     */
    @JvmStatic
    fun logValue(message: String?, value: Any?, tag: String?) = DebugUtil.i(tag, "$message$value")

    @JvmStatic
    fun logResult(message: String?, value: Any?, tag: String?) = DebugUtil.i(tag, "$message$value")

    @JvmStatic
    fun logException(message: String?, e: Throwable?, tag: String?) = DebugUtil.e(tag, "$message$e")

    /**
     * Appends [value] to [builder] and logs the whole under [tag].
     */
    @JvmStatic
    fun logAppended(builder: StringBuilder, value: Any?, tag: String?) = DebugUtil.i(tag, builder.append(value).toString())

    @JvmStatic
    fun appendAndLog(builder: StringBuilder, value: Any?, tag: String?) = DebugUtil.i(tag, builder.append(value).toString())
}
