package app.device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Starts coroutines for Java callers, which cannot use the coroutine builders' default arguments.
 * A null start means CoroutineStart.DEFAULT. The trailing int of the Java forms is the default-mask
 * of the compiled builder call; the defaults it stands for are already applied here.
 */
object CoroutineLauncher {

    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext,
        start: CoroutineStart? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return scope.launch(context, start ?: CoroutineStart.DEFAULT, block)
    }

    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        @Suppress("UNUSED_PARAMETER") mask: Int
    ): Job {
        return launch(scope, context, start, block)
    }

    @JvmStatic
    fun `launch$default`(
        scope: CoroutineScope,
        context: CoroutineContext,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int
    ): Job {
        return launch(scope, context, start, block, mask)
    }

    @JvmStatic
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
        return kotlinx.coroutines.withContext(context, block)
    }
}
