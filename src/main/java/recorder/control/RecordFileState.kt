/*
 * Shared state for a recording file: its observer, and deletedBySelf, which RecordFileObserver
 * checks before reacting.
 */
package recorder.control

class RecordFileState {
    var observer: RecordFileObserver? = null
    var deletedBySelf: Boolean = false
}
