package util

import com.renlano.base.utils.DebugUtil
import interceptor.ActionInterceptor
import stat.StatEvent

/**
 * Small helpers that join strings, log a message with one value under a tag, and join the
 * interceptors of a router call. A behaviour has one name; the few second names left are called by
 * files still left out of the build.
 */
object LogUtil {

    /**
     * Puts the request's own interceptors after [interceptors] and returns an iterator over all.
     */
    @JvmStatic
    fun concatIterator(
        requestInterceptors: List<ActionInterceptor>?,
        interceptors: MutableList<ActionInterceptor>,
        own: List<ActionInterceptor>?
    ): Iterator<ActionInterceptor> {
        if (own != null) interceptors.addAll(own)
        return interceptors.iterator()
    }

    @JvmStatic
    fun addAllAndIterate(a: List<ActionInterceptor>?, list: MutableList<ActionInterceptor>, own: List<ActionInterceptor>?) =
        concatIterator(a, list, own)

    /**
     * Logs the first four parts joined, as a warning under the last one as the tag.
     */
    @JvmStatic
    fun logConcat(prefix: String?, first: Any?, middle: String?, second: Any?, tag: String?) {
        DebugUtil.w(tag, "$prefix$first$middle$second")
    }

    @JvmStatic
    fun logJoined(prefix: String?, first: Any?, middle: String?, second: Any?, tag: String?) =
        logConcat(prefix, first, middle, second, tag)

    @JvmStatic
    fun logMissingMethod(prefix: String?, first: Any?, middle: String?, second: Any?, tag: String?) =
        logConcat(prefix, first, middle, second, tag)

    @JvmStatic
    fun error(tag: String?, message: String?) = DebugUtil.e(tag, message)

    /**
     * Logs [message] and [value] joined, under [tag].
     */
    @JvmStatic
    fun logWithValue(message: String?, value: Any?, tag: String?) = DebugUtil.i(tag, "$message$value")

    @JvmStatic
    fun log(value: Any?) = DebugUtil.i("LogUtil2", value.toString())

    @JvmStatic
    fun debugConcat(message: String?, value: Any?, tag: String?) = DebugUtil.d(tag, "$message$value")

    @JvmStatic
    fun verboseConcat(message: String?, value: Any?, tag: String?) = DebugUtil.v(tag, "$message$value")

    @JvmStatic
    fun logError(message: String?, e: Throwable?, tag: String?) = DebugUtil.e(tag, "$message$e")

    /**
     * Logs [message] and the throwable's text as an error under [tag].
     */
    @JvmStatic
    fun logException(message: String?, e: Throwable?, tag: String?) = DebugUtil.e(tag, "$message$e")

    /**
     * Logs an exception thrown in [method] of [tag].
     */
    @JvmStatic
    fun logError(tag: String?, method: String?, e: Throwable?) = DebugUtil.e(tag, "$method error: ${e?.message}", e)

    @JvmStatic
    fun logNoInstance() = DebugUtil.w("StitchManager", "The router instance is null, the action is not executed")

    /**
     * Appends [value] to [builder] and logs the whole under [tag].
     */
    @JvmStatic
    fun logAppended(builder: StringBuilder, value: Any?, tag: String?) = DebugUtil.i(tag, builder.append(value).toString())

    @JvmStatic
    fun appendAndLog(builder: StringBuilder, value: Any?, tag: String?) = DebugUtil.i(tag, builder.append(value).toString())

    @JvmStatic
    fun logWithSuffix(builder: StringBuilder, value: Any?, tag: String?) = DebugUtil.i(tag, builder.append(value).toString())

    @JvmStatic
    fun concat(vararg parts: Any?): String = builderOf(*parts).toString()

    @JvmStatic
    fun buildMessage(vararg parts: Any?): String = builderOf(*parts).toString()

    @JvmStatic
    fun buildKey(prefix: String?, key: Any?): String = "$prefix$key"

    @JvmStatic
    fun joinPath(vararg parts: Any?): String = builderOf(*parts).toString()

    @JvmStatic
    fun builderOf(vararg parts: Any?): StringBuilder {
        val builder = StringBuilder()
        for (part in parts) builder.append(part)
        return builder
    }

    @JvmStatic
    fun newBuilder(vararg parts: Any?): StringBuilder = builderOf(*parts)

    @JvmStatic
    fun appendAll(builder: StringBuilder, vararg parts: Any?): StringBuilder {
        for (part in parts) builder.append(part)
        return builder
    }

    @JvmStatic
    fun appendToString(builder: StringBuilder, vararg parts: Any?): String = appendAll(builder, *parts).toString()

    @JvmStatic
    fun appendPath(builder: StringBuilder, vararg parts: Any?): String = appendAll(builder, *parts).toString()

    @JvmStatic
    fun appendPathSegments(builder: StringBuilder, vararg parts: Any?): String = appendAll(builder, *parts).toString()

    /**
     * Appends [value] and the closing character and returns the text (the end of a toString).
     */
    @JvmStatic
    fun finishInt(builder: StringBuilder, value: Int, end: Char): String = builder.append(value).append(end).toString()

    /**
     * One step of a hashCode: adds the hash of [value] (0 for null) and multiplies by [factor].
     */
    @JvmStatic
    fun combineHash(value: Any?, result: Int, factor: Int): Int = (result + (value?.hashCode() ?: 0)) * factor

    /**
     * The failure of a caught call: the throwable itself.
     */
    @JvmStatic
    fun unwrap(e: Throwable?): Throwable? = e

    /**
     * Puts one last parameter into the builder's params and builds the event.
     */
    @JvmStatic
    fun putAndBuild(params: MutableMap<String, Any?>, key: String, value: Any?, builder: StatEvent.StatEventBuilder): StatEvent {
        params[key] = value
        return StatEvent(builder)
    }
}
