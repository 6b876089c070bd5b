package app.mode

import app.utils.logger

internal object GlobalDomainErrorHandler :
    Function1<Throwable, Unit> {

    /**
     * Invokes the function with the specified argument.
     */
    override fun invoke(error: Throwable) {
        // Logs only the message; the throwable is not rethrown to the subscriber.
        logger.log(
            tag = "GlobalDomainControl",
            message = "subscribe error: ${error.message}"
        )
    }
}
