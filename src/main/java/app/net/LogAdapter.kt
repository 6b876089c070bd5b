/*
 * Forwards SdkLogger.Printer calls to a LogOutput, mapping info, warn, error, verbose and debug to
 * i, w, e, v and d. Only the tag, the format string and the throwable are passed on, so the vararg
 * values are never formatted into the message.
 */
package app.net

import app.logger.SdkLogger
import app.log.LogOutput as Logger

class LogAdapter(private val logger: Logger) : SdkLogger.Printer {

    /**
     * The method reports true whatever the underlying logger does, as do all the other levels.
     */
    override fun info(tag: String, format: String, e: Throwable?, vararg obj: Any?): Boolean {
        logger.i(tag, format, e)
        return true
    }

    override fun warn(tag: String, format: String, e: Throwable?, vararg obj: Any?): Boolean {
        logger.w(tag, format, e)
        return true
    }

    override fun error(tag: String, format: String, e: Throwable?, vararg obj: Any?): Boolean {
        logger.e(tag, format, e)
        return true
    }

    override fun verbose(tag: String, format: String, e: Throwable?, vararg obj: Any?): Boolean {
        logger.v(tag, format, e)
        return true
    }

    override fun debug(tag: String, format: String, e: Throwable?, vararg obj: Any?): Boolean {
        logger.d(tag, format, e)
        return true
    }
}
