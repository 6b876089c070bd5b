package app.router

import stitch.StitchManager

/**
 * Calls an action of a module by its router key and the action's @ConfigKey name, so the caller
 * needs no direct dependency on the module.
 */
object Router {

    /**
     * The arguments of one call, set in the block given to forAction.
     */
    class ActionCall(val component: String, val action: String) {
        var args: Array<out Any?> = emptyArray()
            private set

        fun withArgs(vararg args: Any?) {
            this.args = args
        }
    }

    /**
     * Returns the action's result, or null when the key, the action or an instance is missing, or
     * the call fails.
     */
    @JvmStatic
    fun <T> forAction(component: String, action: String, block: ActionCall.() -> Unit = {}): T? {
        val call = ActionCall(component, action).apply(block)
        return StitchManager.execute<T>(component, action, *call.args)
    }
}
