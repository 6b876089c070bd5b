package app.logger

import android.util.Log
import app.log.LogLevel2

/**
 * The config engine's logger: writes to the system log every message at or above its level, with
 * its tag in front of the caller's tag. The engine keeps the last one built in [logger].
 */
class SdkLogger(private val level: LogLevel2 = LogLevel2.LEVEL_INFO, private val tag: String = "") {

    /** Where the host app wants the lines; when set, it gets them in place of the system log. */
    @JvmField
    var log: Printer? = null

    /** A host app's log output. */
    interface Printer {
        fun verbose(tag: String, format: String, e: Throwable?, vararg obj: Any?): Boolean
        fun debug(tag: String, format: String, e: Throwable?, vararg obj: Any?): Boolean
        fun info(tag: String, format: String, e: Throwable?, vararg obj: Any?): Boolean
        fun warn(tag: String, format: String, e: Throwable?, vararg obj: Any?): Boolean
        fun error(tag: String, format: String, e: Throwable?, vararg obj: Any?): Boolean
    }

    private fun print(priority: LogLevel2, tag: String, msg: String, throwable: Throwable?, args: Array<out Any?>) {
        if (priority.ordinal < level.ordinal || priority == LogLevel2.LEVEL_NONE) return
        log?.let { printer ->
            when (priority) {
                LogLevel2.LEVEL_VERBOSE -> printer.verbose(tag, msg, throwable, *args)
                LogLevel2.LEVEL_DEBUG -> printer.debug(tag, msg, throwable, *args)
                LogLevel2.LEVEL_INFO -> printer.info(tag, msg, throwable, *args)
                LogLevel2.LEVEL_WARNING -> printer.warn(tag, msg, throwable, *args)
                else -> printer.error(tag, msg, throwable, *args)
            }
            return
        }
        val text = if (args.isEmpty()) msg else runCatching { String.format(msg, *args) }.getOrDefault(msg)
        val fullTag = if (this.tag.isEmpty()) tag else "${this.tag}.$tag"
        when (priority) {
            LogLevel2.LEVEL_VERBOSE -> Log.v(fullTag, text, throwable)
            LogLevel2.LEVEL_DEBUG -> Log.d(fullTag, text, throwable)
            LogLevel2.LEVEL_INFO -> Log.i(fullTag, text, throwable)
            LogLevel2.LEVEL_WARNING -> Log.w(fullTag, text, throwable)
            else -> Log.e(fullTag, text, throwable)
        }
    }

    @JvmOverloads
    fun verbose(tag: String, msg: String, throwable: Throwable? = null, args: Array<out Any?> = emptyArray()) =
        print(LogLevel2.LEVEL_VERBOSE, tag, msg, throwable, args)

    @JvmOverloads
    fun debug(tag: String, msg: String, throwable: Throwable? = null, args: Array<out Any?> = emptyArray()) =
        print(LogLevel2.LEVEL_DEBUG, tag, msg, throwable, args)

    @JvmOverloads
    fun info(tag: String, msg: String, throwable: Throwable? = null, args: Array<out Any?> = emptyArray()) =
        print(LogLevel2.LEVEL_INFO, tag, msg, throwable, args)

    @JvmOverloads
    fun warn(tag: String, msg: String, throwable: Throwable? = null, args: Array<out Any?> = emptyArray()) =
        print(LogLevel2.LEVEL_WARNING, tag, msg, throwable, args)

    @JvmOverloads
    fun error(tag: String, msg: String, throwable: Throwable? = null, args: Array<out Any?> = emptyArray()) =
        print(LogLevel2.LEVEL_ERROR, tag, msg, throwable, args)

    companion object {
        /** The last logger the engine set up; null until a config instance is built. */
        @JvmStatic
        var logger: SdkLogger? = null

        @JvmStatic
        fun verbose(logger: SdkLogger, tag: String, msg: String) = logger.verbose(tag, msg)

        @JvmStatic
        fun debug(logger: SdkLogger, tag: String, msg: String) = logger.debug(tag, msg)

        @JvmStatic
        fun info(logger: SdkLogger, tag: String, msg: String) = logger.info(tag, msg)

        @JvmStatic
        fun error(logger: SdkLogger, tag: String, msg: String, throwable: Throwable? = null) = logger.error(tag, msg, throwable)
    }
}
