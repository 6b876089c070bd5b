/*
 * Registers a UserAgentProvider on the given locator that always returns the supplied user-agent
 * string.
 */
@file:JvmName("UserAgentUtils")

package app.net2

import app.service.ServiceLocator

fun registerUserAgent(sm: ServiceLocator, userAgent: String) {
    sm.registerService(UserAgentProvider::class.java, object : UserAgentProvider {
        override fun getUserAgent(): String {
            return userAgent
        }
    })
}
