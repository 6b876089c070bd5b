package app.mode

import app.utils.logger

internal object GlobalConfigErrorHandler :
    Function1<Throwable, Unit> {

    /**
     * Invokes the function with the specified argument.
     */
    override fun invoke(error: Throwable) {
        // Logs only the message; the throwable is not rethrown to the subscriber.
        logger.log(
            tag = "GlobalConfigControl",
            message = "subscribe error: ${error.message}"
        )
    }
}
