package dispatch

import app.device.CompletionStates
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * A continuation that resumes [delegate] on [dispatcher]: the result waits in [pendingState] until
 * the dispatcher runs it.
 */
class DispatchedResume(
    @JvmField val dispatcher: CoroutineDispatcher,
    @JvmField val delegate: Continuation<Any?>
) : Continuation<Any?>, Runnable {

    @JvmField
    var pendingState: Any? = null

    /** 0: resume at once; 1: resume unless the job was cancelled in between. */
    @JvmField
    var resumeMode = 0

    @JvmField
    val countOrElement: Any? = ThreadContexts.threadContextElements(delegate.context)

    override val context: CoroutineContext
        get() = delegate.context

    override fun resumeWith(result: Result<Any?>) {
        pendingState = CompletionStates.toState(result, null)
        resumeMode = 0
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            run()
        }
    }

    override fun run() {
        val state = pendingState
        pendingState = null
        val oldValue = ThreadContexts.update(context, countOrElement)
        try {
            delegate.resumeWith(CompletionStates.toResult(state))
        } catch (e: Throwable) {
            handleFatalException(e, null)
        } finally {
            ThreadContexts.restore(context, oldValue)
        }
    }

    /** A failure while resuming is a fault of the coroutine machinery: it is raised again. */
    fun handleFatalException(exception: Throwable, finallyException: Throwable?) {
        if (finallyException != null) {
            exception.addSuppressed(finallyException)
        }
        throw IllegalStateException("Fatal exception in coroutines machinery for $this", exception)
    }

    override fun toString(): String = "DispatchedResume[$dispatcher, $delegate]"
}
