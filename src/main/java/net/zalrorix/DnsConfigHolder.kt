/*
 * Holds a ServiceLocator and defers reading its config until the lazy is accessed.
 */
package net.zalrorix

import app.service.ServiceLocator

class DnsConfigHolder(val config: ServiceLocator) {
    private val loggerLazy = lazy { config.config }
}
