/*
 * Binary search over strings holding numbers sorted ascending by Long value, returning target's
 * index or -1; non-numeric entries throw from toLong.
 */
package com.renlano.base.utils

object SearchUtil {
    @JvmStatic
    fun binSearch(srcArray: ArrayList<String>, target: Long): Int {
        var start = 0
        var end = srcArray.size - 1
        while (start <= end) {
            // The midpoint is computed as start plus half the gap, so it cannot overflow Int the
            // way start plus end can.
            val mid = (end - start) / 2 + start
            when {
                target < srcArray[mid].toLong() -> {
                    end = mid - 1
                }
                target > srcArray[mid].toLong() -> {
                    start = mid + 1
                }
                else -> {
                    return mid
                }
            }
        }
        return -1

    }
}
