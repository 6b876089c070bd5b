package app.mode

import app.utils.Logger
import app.utils.log

internal object BlackEntityErrorHandler :
    Function1<Throwable, Unit> {

    /**
     * Invokes the function with the specified argument.
     */
    override fun invoke(error: Throwable) {
        // Logs only the message; the throwable is not rethrown to the subscriber.
        Logger.log(
            tag = "AppConfigControl",
            msg = "blackEntity subscribe error: ${error.message}"
        )
    }
}
