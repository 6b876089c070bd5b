package app.mode

import app.utils.Logger
import app.utils.log

internal object AppConfigErrorHandler :
    Function1<Throwable, Unit> {

    /**
     * Invokes the function with the specified argument.
     */
    override fun invoke(error: Throwable) {
        // Logs only the message; the throwable is not rethrown to the subscriber.
        Logger.log(
            tag = "AppConfigControl",
            msg = "appConfig subscribe error: ${error.message}"
        )
    }
}
