package task

/**
 * [Task] that runs a single function; the function's result is ignored.
 */
class FunctionTask(
    /**
     * The function run when this task is performed.
     */
    @JvmField val action: Function0<*>, name: String
) : Task(name, true) {

    override fun nextTime(): Long {
        action.invoke()
        // Always -1: the function runs once and has no next run.
        return -1
    }
}
