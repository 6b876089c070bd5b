/*
 * Helpers that move work between the IO and main dispatchers with coroutines. Callers either pass
 * a scope, whose cancellation stops the work, or let a helper create a new scope for each call,
 * which the helper keeps no reference to. ioToMain computes on IO and gives the result to a
 * callback in the launching scope's context, and doInIOThread is ioToMain without a callback.
 * safeCheck blocks its caller until it gets a result, a timeout or an exception.
 */
package com.renlano.common.utils

import android.os.Looper
import com.renlano.base.utils.DebugUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object CoroutineUtils {
    private const val TAG = "CoroutineUtils"
    private const val TIMEOUT_CHECK = 500L

    val mainScope: CoroutineScope by lazy {
        MainScope()
    }

    /**
     * The delay runs under IO but only suspends. funDoInMain then runs on Main, and cancelling
     * coroutineScope before that skips it.
     */
    fun delayInIoDoInMain(delayDuration: Long, coroutineScope: CoroutineScope, funDoInMain: () -> Unit) {
        DebugUtil.d(TAG, "delayInIoDoInMain start")
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                delay(delayDuration)
            }
            withContext(Dispatchers.Main) {
                funDoInMain()
            }
        }
    }

    /**
     * Runs function at once when called on the main thread. Otherwise it posts function through a
     * new MainScope, so it runs later and the caller does not wait.
     */
    fun doInMain(function: () -> Unit) {
        when {
            Looper.getMainLooper() != Looper.myLooper() -> {
                MainScope().launch {
                    function.invoke()
                }
            }

            else -> {
                function.invoke()
            }
        }
    }

    /**
     * Runs [method] on the IO dispatcher and waits at most [TIMEOUT_CHECK] ms for it;
     * returns [defaultValue] on timeout, null result or failure.
     */
    fun <T> safeCheck(method: () -> T, defaultValue: T): T {
        DebugUtil.d(TAG, "safeCheck start")
        return try {
            // Blocks the calling thread for up to TIMEOUT_CHECK ms. The async job lives in its own
            // IO scope, so on timeout it is not cancelled and keeps running. For example, a method
            // taking 800 ms yields defaultValue after 500 ms.
            runBlocking {
                val deferred = CoroutineScope(Dispatchers.IO).async {
                    method()
                }
                val result = withTimeoutOrNull(TIMEOUT_CHECK) {
                    deferred.await()
                } ?: defaultValue.apply {
                    DebugUtil.d(TAG, "safeCheck timeout: default=$this")
                }
                result
            }
        } catch (e: Exception) {
            DebugUtil.d(TAG, "safeCheck failed: default=$defaultValue, ${e.message}")
            defaultValue
        }
    }

    /**
     * Each call gets a new Main-dispatcher scope, so resultAction runs on the main thread and the
     * work is tied to no caller lifecycle.
     */
    fun <T> ioToMain(conditionAction: () -> T, resultAction: ((value: T) -> Unit)?) {
        ioToMain(conditionAction, resultAction, CoroutineScope(Dispatchers.Main))
    }

    fun <T> ioToMain(
        conditionAction: () -> T,
        resultAction: ((value: T) -> Unit)?,
        coroutineScope: CoroutineScope
    ) {
        DebugUtil.d(TAG, "ioToMain start")
        coroutineScope.launch {
            // If conditionAction throws, the launched coroutine fails and resultAction is skipped.
            val deferred = async(Dispatchers.IO) {
                conditionAction()
            }
            resultAction?.invoke(deferred.await())
        }
    }

    fun <T> doInIOThread(conditionAction: () -> T, coroutineScope: CoroutineScope){
        ioToMain(conditionAction, null, coroutineScope)
    }
}
