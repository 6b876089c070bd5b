package tracelog

/**
 * Where trace lines go when a logger is set: one call per level, with the format and its arguments.
 */
interface TraceLogger {
    fun debug(tag: String, format: String, throwable: Throwable?, args: Array<out Any?>)

    fun error(tag: String, format: String, throwable: Throwable?, args: Array<out Any?>)
}
