package task

/**
 * A named task that may belong to a [TaskGroup].
 */
abstract class Task(
    @JvmField val name: String,
    @JvmField val isPersistent: Boolean
) {
    /**
     * The group owning this task, or null (the default) if it belongs to none.
     */
    @JvmField
    var group: TaskGroup? = null

    /**
     * Period of this task; -1 by default.
     */
    @JvmField
    var period: Long = -1

    /**
     * Performs this task and returns the time of its next run, or -1 if there is none.
     */
    abstract fun nextTime(): Long

    /**
     * The name alone, so a task shows up in logs by its name.
     */
    override fun toString(): String {
        return name
    }
}
