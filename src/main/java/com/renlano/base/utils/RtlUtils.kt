/*
 * Wraps text in Unicode right-to-left embedding and pop-directional-formatting marks.
 */
package com.renlano.base.utils

object RtlUtils {
    const val RTL_START = "\u202B"
    const val RTL_END = "\u202C"
    const val LTR_START = "\u202A"
    const val HALF_SPACE = "\u2000"

    @JvmStatic
    fun addDirectionSymbolForRtl(srcString: String): String {
        return "$RTL_START$srcString$RTL_END"
    }
}
