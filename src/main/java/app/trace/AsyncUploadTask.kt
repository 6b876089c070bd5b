/*
 * Runnable that reports one segment with an empty list.
 */
package app.trace

class AsyncUploadTask(val reporter: TraceReporter, val segment: TraceSegment) : Runnable {
	override fun run() {
		reporter.report(segment, ArrayList())
	}
}
