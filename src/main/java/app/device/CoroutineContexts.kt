package app.device

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * The undispatched coroutine, if any, that a resume runs in: it keeps the thread context in place
 * itself. Resumes here start no undispatched coroutines, so there is none.
 */
object CoroutineContexts {

    @JvmStatic
    fun updateUndispatched(delegate: Continuation<*>, context: CoroutineContext, oldValue: Any?): UndispatchedState? = null

    interface UndispatchedState {
        /** True when the caller is to restore the thread context. */
        fun clearThreadContext(): Boolean
    }
}
