package report

/**
 * Reports the last error it was given.
 */
interface ErrorReporter {
    fun report()
}
