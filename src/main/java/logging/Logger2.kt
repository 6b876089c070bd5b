/*
 * Every method forwards to DebugUtil or android.util.Log, and many names are aliases that share
 * one body. For example, error, e and logException with three arguments all go to logError, and
 * the eight instance-missing variants all go to logNullInstance. The tag-message-throwable forms
 * of debug, d, v, i and log append the throwable's text and stack trace to the message through
 * withTrace. warn with a throwable instead passes the throwable to DebugUtil separately.
 */
package logging

import android.util.Log
import com.renlano.base.utils.DebugUtil
import interceptor.ActionInterceptor

/**
 * The app's small logging calls: router failures, messages under a tag, and a few values that
 * are kept process-wide.
 */
object Logger2 {

    private const val ROUTER_TAG = "StitchManager"
    private const val NO_INSTANCE = "The router instance is null, the action is not executed"

    @JvmField
    var debugEnabled = false

    @JvmField
    var countryCodes: String? = null

    // Sizes of the cached waveform, cleared when the display changes.
    @JvmField
    var waveCacheCount = 0

    @JvmField
    var waveCacheWidth = 0f

    @JvmField
    var waveCacheSpace = 0f

    @JvmField
    var waveCacheHeight = 0f

    @JvmField
    var waveCacheOffset = 0f

    /**
     * Logs an exception thrown in [method] of [tag].
     */
    @JvmStatic
    fun logError(tag: String?, method: String?, e: Throwable?) {
        // For method "load" and message "timeout" this logs "load error: timeout"; a null
        // throwable gives "load error: null".
        DebugUtil.e(tag, "$method error: ${e?.message}", e)
    }

    @JvmStatic
    fun error(tag: String?, method: String?, e: Throwable?) = logError(tag, method, e)

    @JvmStatic
    fun error(tag: String?, e: Throwable?) = DebugUtil.e(tag, e?.message, e)

    @JvmStatic
    fun e(tag: String?, method: String?, e: Throwable?) = logError(tag, method, e)

    @JvmStatic
    fun logException(tag: String?, method: String?, e: Throwable?) = logError(tag, method, e)

    /**
     * A null message becomes the text "null" through Kotlin's Any?.toString.
     */
    @JvmStatic
    fun warn(tag: String?, message: Any?) = DebugUtil.w(tag, message.toString())

    @JvmStatic
    fun logWarn(tag: String?, message: Any?) = DebugUtil.w(tag, message.toString())

    @JvmStatic
    fun info(tag: String?, message: Any?) = DebugUtil.i(tag, message.toString())

    @JvmStatic
    fun logInfo(tag: String?, message: String?) = DebugUtil.i(tag, message)

    /**
     * Uses the fixed tag "Logger".
     */
    @JvmStatic
    fun logDebug(message: String?) = DebugUtil.d("Logger", message)

    @JvmStatic
    fun debug(message: String?) = DebugUtil.d("Logger", message)

    /**
     * Logs under the router tag, whatever the caller.
     */
    @JvmStatic
    fun w(message: String?) = DebugUtil.w(ROUTER_TAG, message)

    @JvmStatic
    fun logMessage(message: String?) = DebugUtil.w(ROUTER_TAG, message)

    // The network, config and statistics code logs through the same logger: a tag, a message and
    // the throwable, if any.

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String?, message: String?, throwable: Throwable? = null) = DebugUtil.d(tag, withTrace(message, throwable))

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, throwable: Throwable? = null) = DebugUtil.d(tag, withTrace(message, throwable))

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, message: String?, throwable: Throwable? = null) = DebugUtil.v(tag, withTrace(message, throwable))

    /**
     * Takes no throwable, so the message is logged as given.
     */
    @JvmStatic
    fun verbose(tag: String?, message: String?) = DebugUtil.v(tag, message)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, message: String?, throwable: Throwable? = null) = DebugUtil.i(tag, withTrace(message, throwable))

    @JvmStatic
    fun info(tag: String?, message: String?, throwable: Throwable?) = DebugUtil.i(tag, withTrace(message, throwable))

    @JvmStatic
    @JvmOverloads
    fun log(tag: String?, message: String?, throwable: Throwable? = null) = DebugUtil.i(tag, withTrace(message, throwable))

    private fun withTrace(message: String?, throwable: Throwable?): String? =
        if (throwable == null) message else "$message\n$throwable\n${Log.getStackTraceString(throwable)}"

    @JvmStatic
    fun warn(tag: String?, message: String?, throwable: Throwable?) = DebugUtil.w(tag, message, throwable)

    @JvmStatic
    fun error(tag: String?, message: String?) = DebugUtil.e(tag, message)

    @JvmStatic
    fun e(tag: String?, message: String?) = DebugUtil.e(tag, message)

    @JvmStatic
    fun logError(tag: String?, e: Throwable?) = DebugUtil.e(tag, e?.message, e)

    @JvmStatic
    fun logException(e: Throwable?) = DebugUtil.logException(e)

    /**
     * Logs the first four parts joined, under the last one as the tag.
     */
    @JvmStatic
    fun logMessage(prefix: String?, component: Any?, middle: String?, action: Any?, tag: String?) {
        // For "a", 1, "-", 2 the message is "a1-2"; null parts print as "null". It goes straight
        // to Log.w, not through DebugUtil.
        Log.w(tag, "$prefix$component$middle$action")
    }

    /**
     * Logs that a router call found no instance of its component.
     */
    @JvmStatic
    fun logNullInstance() = Log.w(ROUTER_TAG, NO_INSTANCE)

    @JvmStatic
    fun logMissingInstance() = logNullInstance()

    @JvmStatic
    fun warnNoInstance() = logNullInstance()

    @JvmStatic
    fun logNoInstance() = logNullInstance()

    @JvmStatic
    fun logInstanceNull() = logNullInstance()

    @JvmStatic
    fun warnInstanceNull() = logNullInstance()

    @JvmStatic
    fun reportMissingInstance() = logNullInstance()

    @JvmStatic
    fun logInstanceNotFound() = logNullInstance()

    /**
     * Puts the request's own interceptors after [interceptors] and returns an iterator over all.
     */
    @JvmStatic
    fun collectInterceptors(
        requestInterceptors: List<ActionInterceptor>?,
        interceptors: MutableList<ActionInterceptor>,
        own: List<ActionInterceptor>?
    ): Iterator<ActionInterceptor> {
        // own is appended to the caller's list itself, not to a copy, so the iterator gives the
        // caller's entries and then own; a null own leaves the list as it was.
        if (own != null) interceptors.addAll(own)
        return interceptors.iterator()
    }
}
