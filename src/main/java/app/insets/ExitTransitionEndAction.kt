package app.insets

/**
 * Exit transition end action.
 * Finalizes the transition if not cancelled.
 */
internal class ExitTransitionEndAction(
    private val helper: ImageTransitionHelper,
    private val onTransitionEnd: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // A cancelled exit leaves isTransitioning set and never calls onTransitionEnd.
        if (!helper.isCancelled) {
            helper.isTransitioning = false
            onTransitionEnd()
        }
    }
}
