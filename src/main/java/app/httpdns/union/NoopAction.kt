/*
 * A function value that does nothing, passed where an action is required.
 */
package app.httpdns.union

object NoopAction : () -> Unit {
    override fun invoke() {}
}
