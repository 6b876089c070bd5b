package logsink

/**
 * A sink of log lines at one level, which it reports on request.
 */
interface LogSink {
    fun logLevel(): Int

    fun report()
}
