package track

/**
 * Tells the crash collector whether an uncaught exception is one it reports.
 */
interface ExceptionFilter {
    fun shouldHandleException(thread: Thread, throwable: Throwable): Boolean
}
