/*
 * Keeps a bounded cache of reusable arrays that all have one fixed size. Subclasses supply
 * creation and size measurement for the concrete array type. getArrayInstance hands out a cached
 * array or allocates a new one. releaseArray accepts back only arrays of the pool size while fewer
 * than the maximum count are cached, and clear empties the cache.
 */
package com.renlano.base.utils

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Non-positive arguments keep the defaults, 64 * 1024 elements and 32 cached arrays.
 */
abstract class ArrayPool<T : Any>(tempArraySize: Int = -1, maxCount: Int = MAX_ARRAY_COUNT) {

    companion object {
        private const val TAG = "ArrayPool"
        private const val MAX_ARRAY_SIZE = 64 * 1024
        private const val MAX_ARRAY_COUNT = 32
    }

    private var mTempArraySize = MAX_ARRAY_SIZE
    private var mMaxCount = MAX_ARRAY_COUNT

    private val tempQueue: Queue<T> = ConcurrentLinkedQueue<T>()

    init {
        if (tempArraySize > 0) {
            mTempArraySize = tempArraySize
        }
        if (maxCount > 0) {
            mMaxCount = maxCount
        }
    }

    abstract fun getArraySize(array: T): Int

    abstract fun newArrayInstance(size: Int): T

    fun getArrayInstance(): T {
        // An empty queue polls null, and a fresh array of the pool size is then allocated.
        val cacheArray = synchronized(tempQueue) {
            tempQueue.poll()
        } ?: return newArrayInstance(mTempArraySize)
        return cacheArray
    }

    fun releaseArray(array: T): Boolean {
        val arraySize = getArraySize(array)
        DebugUtil.d(TAG, "releaseArray, arraySize = $arraySize, mTempArraySize = $mTempArraySize")
        // Arrays of another size are refused. For example, with a pool size of 65536, releasing a
        // 1024-element array returns false.
        if (arraySize != mTempArraySize) {
            return false
        }
        synchronized(tempQueue) {
            // The size check and the offer share one lock, so concurrent releases cannot push the
            // count past mMaxCount. Duplicates are not checked, so releasing the same array twice
            // queues it twice.
            return if (tempQueue.size < mMaxCount) {
                tempQueue.offer(array)
                true
            } else {
                false
            }
        }
    }

    fun clear() {
        synchronized(tempQueue) {
            tempQueue.clear()
        }
    }
}
