package logcore

/**
 * The log settings; a [Printer] takes each line at its level and answers whether it printed it.
 */
class LogConfig {
    interface Printer {
        fun verbose(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean

        fun debug(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean

        fun info(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean

        fun warn(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean

        fun error(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean
    }
}
