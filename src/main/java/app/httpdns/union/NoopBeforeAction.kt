/*
 * A do-nothing function value to use as an empty before-step.
 */
package app.httpdns.union

object NoopBeforeAction : () -> Unit {
    override fun invoke() {}
}
