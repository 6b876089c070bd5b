/*
 * Keeps one ByteArrayPool per string tag in a companion map, while the ArrayPool base calls
 * newArrayInstance to allocate arrays and getArraySize to measure them.
 */
package com.renlano.base.utils

import java.util.LinkedHashMap

class ByteArrayPool : ArrayPool<ByteArray> {
    constructor(maxSize: Int) : super(maxSize)
    constructor() : super()

    override fun newArrayInstance(maxSize: Int): ByteArray {
        DebugUtil.d(TAG, "Created byte array, maxSize = $maxSize")
        return ByteArray(maxSize)
    }

    override fun getArraySize(array: ByteArray): Int {
        return array.size
    }

    companion object {
        private const val TAG = "ByteArrayPool"

        private var instances: MutableMap<String, ByteArrayPool> = LinkedHashMap()

        @JvmStatic
        fun getInstance(tag: String, maxSize: Int): ByteArrayPool {
            // maxSize only takes effect when the tag is new; a later call with a different size
            // gets the existing pool.
            var instance = instances[tag]
            if (instance == null) {
                instance = ByteArrayPool(maxSize)
                instances[tag] = instance
            }
            return instance
        }

        @JvmStatic
        fun releaseArray(tag: String, data: ByteArray) {
            val pool = instances[tag]
            // An unknown or already cleared tag ignores the array.
            pool?.releaseArray(data)
        }

        @JvmStatic
        fun clear(tag: String) {
            val pool = instances[tag]
            pool?.clear()
            // After removal, the next getInstance for this tag builds a fresh pool.
            instances.remove(tag)
        }
    }
}
