package app.device

/**
 * A job state that has no handlers yet: only whether it is active.
 */
class EmptyState(@JvmField val isActive: Boolean) {
    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
