package checks

import kotlin.jvm.internal.Intrinsics

/**
 * The null checks Kotlin puts on parameters and values, for Java code written from Kotlin.
 */
object NullChecks {

    @JvmStatic
    fun checkParameterNotNull(value: Any?, name: String) = Intrinsics.checkNotNullParameter(value, name)

    @JvmStatic
    fun checkValueNotNull(value: Any?, expression: String) = Intrinsics.checkNotNullExpressionValue(value, expression)
}
