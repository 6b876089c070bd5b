package exceptionlog

import android.util.Log

/**
 * Logs a caught exception under [tag], the message built from [prefix] and the exception.
 */
object ExceptionLogger {
    @JvmStatic
    fun log(e: Throwable, prefix: StringBuilder, tag: String) {
        Log.e(tag, prefix.append(e.message).toString(), e)
    }
}
