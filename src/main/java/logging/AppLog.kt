/*
 * Sends each log call to the Android log, gated by the LocalLogger in config, and also to
 * remoteLogger when isReport is true. Setting either field to null switches off that side. debug
 * needs isLogOpen and a log level of DEBUG or lower, while error checks only the level. info and
 * errorWithThrowable hand all filtering to the logger's i and e.
 */
package logging

import android.util.Log
import logging2.LocalLogger
import logreport.ReportLogger

/**
 * 对外log打印入口
 */
object AppLog {

    @JvmField
    var config: LocalLogger? = LocalLogger()

    @JvmField
    var remoteLogger: ReportLogger? = ReportLogger()

    /**
     * 打印debug信息
     */
    @JvmStatic
    fun debug(tag: String?, message: String?, isReport: Boolean) {
        // A local copy is needed to smart-cast the mutable field, and it keeps one instance for
        // both the check and the call.
        val localLogger = config
        if (localLogger != null && localLogger.isLogOpen && localLogger.logLevel <= Log.DEBUG) {
            // Android's Log rejects a null message, so null is turned into an empty string.
            Log.d(tag, message ?: "")
        }
        if (isReport) {
            remoteLogger?.debug(tag, message)
        }
    }

    /**
     * 打印 error 信息
     */
    @JvmStatic
    fun error(tag: String?, message: String?, isReport: Boolean) {
        val localLogger = config
        // Unlike debug, this does not check isLogOpen.
        if (localLogger != null && localLogger.logLevel <= Log.ERROR) {
            Log.e(tag, message ?: "")
        }
        if (isReport) {
            remoteLogger?.error(tag, message)
        }
    }

    /**
     * 打印关键信息的log
     */
    @JvmStatic
    fun info(tag: String?, message: String?, isReport: Boolean) {
        config?.i(tag, message)
        if (isReport) {
            remoteLogger?.i(tag, message)
        }
    }

    /**
     * 打印exception信息
     */
    @JvmStatic
    fun errorWithThrowable(tag: String?, message: String?, throwable: Throwable?, isReport: Boolean) {
        config?.e(tag, message, throwable)
        if (isReport) {
            remoteLogger?.e(tag, message, throwable)
        }
    }
}
