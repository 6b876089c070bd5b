/*
 * Declares a router that dispatches one ConfigFile action to a RouteTarget, and a factory that
 * creates routers. The shared default factory is exposed to Java as a static field.
 */
package app.routing

import app.core.ConfigFile

interface Router {
    fun dispatch()

    interface RouterFactory {
        fun create(target: RouteTarget, action: ConfigFile): Router
        companion object {
            @JvmField
            val DEFAULT_FACTORY: RouterImpl.Factory = RouterImpl.Factory()
        }
    }
}
