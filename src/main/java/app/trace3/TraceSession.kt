/*
 * Serves a count and a list of trace ids through ValueProvider from volatile fields, which start
 * at 0 and an empty list.
 */
package app.trace3

import app.log.Logger
import app.trace.ValueProvider

class TraceSession(private val logger: Logger) : ValueProvider {

    @Volatile
    private var status: Int = 0

    @Volatile
    private var ready: Boolean = false

    @Volatile
    private var traceIds: List<String> = ArrayList()

    override fun getCount(): Int {
        return status
    }


    override fun getValues(): List<String> {
        return traceIds
    }
}
