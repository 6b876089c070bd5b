/*
 * Exposes the locator's config as an SdkLogger, read once, on first access, through a synchronized
 * lazy.
 */
package net.zalrorix

import app.service.ServiceLocator
import app.logger.SdkLogger

class DnsLoggerHolder(val config: ServiceLocator) {
    private val loggerLazy = lazy { config.config }
    val logger: SdkLogger get() = loggerLazy.value
}
