/*
 * A Runnable that invokes before and then action on one thread.
 */
package app.httpdns.union

class SequentialActions(private val before: () -> Any?, private val action: () -> Any?) : Runnable {
    override fun run() {
        before()
        action()
    }
}
