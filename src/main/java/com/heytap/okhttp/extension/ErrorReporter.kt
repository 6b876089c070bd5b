/*
 * Handles each reported exception by calling collect() on the locator's ErrorCollector, and does
 * nothing when none is registered.
 */
package com.heytap.okhttp.extension

import adapter.ExceptionHandler
import app.service.ServiceLocator
import iinterface.ErrorCollector

class ErrorReporter(private val heyCenter: ServiceLocator
) : ExceptionHandler {

    override fun report(eventId: String?, e: Throwable?) {
        heyCenter.getService(ErrorCollector::class.java)?.collect()
    }
}
