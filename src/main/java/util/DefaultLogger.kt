package util

import android.util.Log

/**
 * The log printer used when none is set: formats the message with its arguments and writes it to
 * the system log at the given level.
 */
object DefaultLogger {
    private fun format(format: String, args: Array<out Any?>): String =
        if (args.isEmpty()) format else runCatching { String.format(format, *args) }.getOrDefault(format)

    @JvmStatic
    fun verbose(tag: String, format: String, throwable: Throwable?, args: Array<out Any?>) {
        Log.v(tag, format(format, args), throwable)
    }

    @JvmStatic
    fun debug(tag: String, format: String, throwable: Throwable?, args: Array<out Any?>) {
        Log.d(tag, format(format, args), throwable)
    }

    @JvmStatic
    fun info(tag: String, format: String, throwable: Throwable?, args: Array<out Any?>) {
        Log.i(tag, format(format, args), throwable)
    }

    @JvmStatic
    fun warn(tag: String, format: String, throwable: Throwable?, args: Array<out Any?>) {
        Log.w(tag, format(format, args), throwable)
    }

    @JvmStatic
    fun error(tag: String, format: String, throwable: Throwable?, args: Array<out Any?>) {
        Log.e(tag, format(format, args), throwable)
    }
}
