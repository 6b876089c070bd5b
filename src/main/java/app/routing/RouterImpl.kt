/*
 * Dispatches a ConfigFile to the matching RouteTarget callback based on its runtime type, and
 * provides the factory that builds these routers.
 */
package app.routing

import app.core.ConfigFile
import app.core.ConvertData
import app.core.SingleCall

class RouterImpl(
    private val target: RouteTarget,
    private val action: ConfigFile
) : Router {

    override fun dispatch() {
        // SingleCall sends its item and ConvertData sends its value(); any other ConfigFile
        // subtype is silently ignored.
        when (action) {
            is SingleCall -> target.onSingle(action.item)
            is ConvertData -> target.onConvert(action.value())
        }
    }

    class Factory : Router.RouterFactory {
        override fun create(target: RouteTarget, action: ConfigFile): Router {
            return RouterImpl(target, action)
        }

        /**
         * Every Factory is equal to every other Factory, and the hash comes from the class, so it
         * stays consistent with equals.
         */
        override fun equals(other: Any?): Boolean {
            return other is Factory
        }

        override fun hashCode(): Int {
            return Factory::class.java.hashCode()
        }
    }
}
