/*
 * Contract for dispatching an EventType with an optional ServiceProvider and extra arguments.
 */
package app.net2

import event.EventType
import iinterface.ServiceProvider

interface ActionDispatcher {
    fun dispatch(r: EventType, w: ServiceProvider?, vararg params: Any?)
}
