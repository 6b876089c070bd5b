package app.mode

import app.utils.logger

internal object BlackEntityErrorHandler :
    Function1<Throwable, Unit> {

    /**
     * Invokes the function with the specified argument.
     */
    override fun invoke(error: Throwable) {
        // Logs only the message; the throwable is not rethrown to the subscriber.
        logger.log(
            tag = "AppConfigControl",
            message = "blackEntity subscribe error: ${error.message}"
        )
    }
}
