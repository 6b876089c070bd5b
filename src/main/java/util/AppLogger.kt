package util

import android.util.Log

/**
 * The questionnaire cards' logger: lines go out under "Questionnaire_" and the caller's tag; debug
 * lines only while debugging is on and the level allows them.
 */
object AppLogger {

    private const val PREFIX = "Questionnaire_"

    @JvmField
    var isDebugEnabled = Log.isLoggable("Questionnaire", Log.DEBUG)

    @JvmField
    var logLevel = Log.DEBUG

    /**
     * The logger itself, for callers that hold it in a variable.
     */
    @JvmField
    val logger: AppLogger = this

    @JvmStatic
    fun formatMessage(message: String?): String = "[${Thread.currentThread().name}] ${message ?: ""}"

    @JvmStatic
    fun d(tag: String?, message: String?) {
        if (isDebugEnabled && logLevel <= Log.DEBUG) Log.d(PREFIX + tag, formatMessage(message))
    }

    @JvmStatic
    fun debug(tag: String?, message: String?) = d(tag, message)

    @JvmStatic
    fun info(tag: String?, message: String?) {
        if (logLevel <= Log.INFO) Log.i(PREFIX + tag, formatMessage(message))
    }

    @JvmStatic
    fun log(tag: String?, message: String?) = info(tag, message)

    @JvmStatic
    fun warn(tag: String?, message: String?) {
        if (logLevel <= Log.WARN) Log.w(PREFIX + tag, formatMessage(message))
    }

    @JvmStatic
    fun error(tag: String?, message: String?) {
        Log.e(PREFIX + tag, formatMessage(message))
    }

    @JvmStatic
    fun e(tag: String?, message: String?) = error(tag, message)
}
