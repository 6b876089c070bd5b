/*
 * Supplies ShortArray buffers through ArrayPool, plus a companion registry that keeps one pool per
 * tag. getInstance builds a pool with maxSize the first time a tag is seen and returns the same
 * pool afterwards, ignoring later maxSize values. releaseArray hands an array back to that tag's
 * pool and does nothing for an unknown tag. clear empties the pool and removes the tag, so the
 * next getInstance for that tag creates a fresh pool.
 */
package com.renlano.base.utils

class ShortArrayPool : ArrayPool<ShortArray> {
    constructor()
    constructor(maxSize: Int) : super(maxSize)

    override fun newArrayInstance(maxSize: Int): ShortArray {
        DebugUtil.d(TAG, "Created short array, maxSize = $maxSize")
        return ShortArray(maxSize)
    }

    override fun getArraySize(array: ShortArray): Int {
        return array.size
    }

    companion object {
        private const val TAG = "ShortArrayPool"
        private var instances: MutableMap<String, ShortArrayPool> = LinkedHashMap()

        @JvmStatic
        fun getInstance(tag: String, maxSize: Int): ShortArrayPool {
            var shortArrayPool = instances[tag]
            if (shortArrayPool == null) {
                DebugUtil.d(TAG, "getInstance, tag = $tag, maxSize = $maxSize")
                shortArrayPool = ShortArrayPool(maxSize)
                instances[tag] = shortArrayPool
            }
            return shortArrayPool
        }

        @JvmStatic
        fun releaseArray(tag: String, data: ShortArray) {
            val shortArrayPool = instances[tag]
            DebugUtil.d(TAG, "releaseArray, shortArrayPool = $shortArrayPool, data = $data")
            shortArrayPool?.releaseArray(data)
        }

        @JvmStatic
        fun clear(tag: String) {
            val shortArrayPool: ArrayPool<ShortArray>? = instances[tag]
            shortArrayPool?.clear()
            instances.remove(tag)
        }
    }
}
