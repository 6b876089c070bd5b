/*
 * A do-nothing function value; resolveIpList returns it when no write is deferred.
 */
package app.httpdns.union

object NoopCallback : () -> Unit {
    override fun invoke() {}
}
