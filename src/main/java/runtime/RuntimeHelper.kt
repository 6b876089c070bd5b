package runtime

import com.renlano.base.utils.DebugUtil
import kotlin.jvm.internal.Intrinsics

/**
 * Null checks and string joining for Java code written from Kotlin, plus one log line.
 */
object RuntimeHelper {

    @JvmStatic
    fun checkNotNullParameter(value: Any?, name: String) = Intrinsics.checkNotNullParameter(value, name)

    @JvmStatic
    fun checkNotNullExpressionValue(value: Any?, expression: String) = Intrinsics.checkNotNullExpressionValue(value, expression)

    @JvmStatic
    fun throwUninitializedPropertyAccessException(name: String) {
        Intrinsics.throwUninitializedPropertyAccessException(name)
    }

    @JvmStatic
    fun stringPlus(text: String?, value: Any?): String = Intrinsics.stringPlus(text, value)

    @JvmStatic
    fun log(message: String?) = DebugUtil.i("RuntimeHelper", message)
}
