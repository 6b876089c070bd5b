package checks

import kotlin.jvm.internal.Intrinsics

/**
 * Equality and parameter checks for Java code written from Kotlin.
 */
object ObjectChecks {

    @JvmStatic
    fun isEqual(first: Any?, second: Any?): Boolean = Intrinsics.areEqual(first, second)

    @JvmStatic
    fun checkParameter(value: Any?, name: String) = Intrinsics.checkNotNullParameter(value, name)
}
