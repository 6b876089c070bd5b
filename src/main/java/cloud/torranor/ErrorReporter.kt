/*
 * Declares a sink that reports an event name together with its throwable.
 */
package cloud.torranor

interface ErrorReporter {

  fun report(event: String, throwable: Throwable)
}
