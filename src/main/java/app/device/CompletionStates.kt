package app.device

/**
 * A coroutine's result kept as a state: the value itself, the value with the handler to call if
 * the job was cancelled before it resumed ([CancelHandlerResult]), or a failure ([FailedState]).
 */
object CompletionStates {

    @JvmStatic
    fun toState(result: Result<Any?>, onCancellation: ((Throwable) -> Unit)?): Any? {
        val exception = result.exceptionOrNull()
        if (exception != null) {
            return FailedState(exception)
        }
        val value = result.getOrNull()
        return if (onCancellation != null) CancelHandlerResult(value, onCancellation) else value
    }

    /** The result that a state stands for. */
    @JvmStatic
    fun toResult(state: Any?): Result<Any?> = when (state) {
        is FailedState -> Result.failure(state.cause)
        is CancelHandlerResult -> Result.success(state.result)
        else -> Result.success(state)
    }
}

class CancelHandlerResult(@JvmField val result: Any?, @JvmField val onCancellation: (Throwable) -> Unit)

class FailedState(@JvmField val cause: Throwable)
