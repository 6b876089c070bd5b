/*
 * Sentinel objects that SelectBuilder compares by identity to track its state. There is also a
 * three-argument function that ignores its arguments and returns null.
 */
package app.select

import kotlin.jvm.internal.Lambda
import v1.e_2

object SelectStates {

    @JvmField
    val STATE_REG = e_2("STATE_REG", 4)

    @JvmField
    val STATE_COMPLETED = e_2("STATE_COMPLETED", 4)

    @JvmField
    val STATE_CANCELLED = e_2("STATE_CANCELLED", 4)

    @JvmField
    val NO_RESULT = e_2("NO_RESULT", 4)

    object SelectStatesNoop : Lambda<Nothing?>(3), Function3<Any?, Any?, Any?, Nothing?> {
        override fun invoke(p1: Any?, p2: Any?, p3: Any?): Nothing? {
            return null
        }
    }

    init {
        val noop = SelectStatesNoop
    }
}
