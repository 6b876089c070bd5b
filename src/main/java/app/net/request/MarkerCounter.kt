/*
 * Counts upward from zero and logs each step; the first nextValue() call returns 1, the second
 * returns 2.
 */
package app.net.request

import com.renlano.base.utils.DebugUtil

class MarkerCounter constructor(val limit: Int = 2) {
    var count = 0

    fun nextValue(): Int {
        count++
        DebugUtil.d(TAG, "next = $count")
        return count
    }

    companion object {
        private const val TAG = "MarkerCounter"
    }
}
