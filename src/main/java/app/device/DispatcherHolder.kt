package app.device

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers that Java callers hand to CoroutineLauncher: background work on the IO pool,
 * UI work on the main thread, CPU work on the default pool.
 */
object DispatcherHolder {
    @JvmField
    val background: CoroutineDispatcher = Dispatchers.IO

    @JvmField
    val main: CoroutineDispatcher = Dispatchers.Main

    @JvmField
    val dispatcher: CoroutineDispatcher = Dispatchers.Default
}
