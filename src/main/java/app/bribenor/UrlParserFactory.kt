/*
 * Returns the SupportChecker registered with ServiceLocator; AllnetHostDns parses request URLs
 * with it and sends an empty uri when it is null.
 */
package app.bribenor

import app.net2.SupportChecker
import app.service.ServiceLocator

internal object UrlParserFactory : () -> SupportChecker? {
    override fun invoke(): SupportChecker?
        = ServiceLocator[SupportChecker::class.java]
}
