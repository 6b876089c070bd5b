/*
 * Provides process-wide executors that are created lazily on first read: one cached thread pool
 * and two single-thread executors. Each getter builds a new pool whenever its backing field is
 * null. The two shutdown methods shut a single-thread executor down and clear its field, so the
 * next read starts a fresh one. The single-thread accessors are synchronized.
 */
package com.renlano.common.executor

import com.renlano.base.utils.DebugUtil

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorManager {
    private const val TAG = "ExecutorManager"

    @JvmStatic
    var cacheThreadExecutor: ExecutorService? = null
        get() {
            if (field == null) {
                field = Executors.newCachedThreadPool()
            }
            return field
        }

    @JvmStatic
    var singleExecutor: ExecutorService? = null
        @Synchronized set
        /**
         * Synchronized, so two threads reading at once cannot each create a pool.
         */
        @Synchronized get() {
            if (field == null) {
                field = Executors.newSingleThreadExecutor()
            }
            return field
        }

    @JvmStatic
    var recordDataSyncExecutor: ExecutorService? = null
        @Synchronized set
        @Synchronized get() {
            if (field == null) {
                field = Executors.newSingleThreadExecutor()
            }
            return field
        }

    fun shutdownRecordDataSyncExecutor() {
        try {
            recordDataSyncExecutor?.shutdown()
            // Clearing the field matters because a shut-down executor rejects new tasks; the
            // getter then creates a replacement.
            recordDataSyncExecutor = null
        } catch (e: Exception) {
            DebugUtil.e(TAG, "singleExecutor shutdown error.", e)
        }
    }

    fun shutdownSingleExecutor() {
        try {
            singleExecutor?.shutdown()
            singleExecutor = null
        } catch (e: Exception) {
            DebugUtil.e(TAG, "singleExecutor shutdown error.", e)
        }
    }
}
