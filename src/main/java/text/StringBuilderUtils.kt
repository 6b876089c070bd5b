package text

import com.renlano.base.utils.DebugUtil

/**
 * Small helpers that join parts into a string builder and log a built message with an error.
 */
object StringBuilderUtils {

    @JvmStatic
    fun appendAll(builder: StringBuilder, vararg parts: Any?): StringBuilder {
        for (part in parts) builder.append(part)
        return builder
    }

    @JvmStatic
    fun appendAllToString(builder: StringBuilder, vararg parts: Any?): String = appendAll(builder, *parts).toString()

    @JvmStatic
    fun appendToString(builder: StringBuilder, vararg parts: Any?): String = appendAll(builder, *parts).toString()

    @JvmStatic
    fun appendValues(builder: StringBuilder, vararg parts: Any?): StringBuilder = appendAll(builder, *parts)

    @JvmStatic
    fun appendLong(builder: StringBuilder, vararg parts: Any?): StringBuilder = appendAll(builder, *parts)

    /**
     * Appends a field's value, its closing quote and the next field's label.
     */
    @JvmStatic
    fun appendField(builder: StringBuilder, value: Any?, quote: Char, next: String?): StringBuilder =
        builder.append(value).append(quote).append(next)

    @JvmStatic
    fun concat(vararg parts: Any?): StringBuilder = appendAll(StringBuilder(), *parts)

    @JvmStatic
    fun builderWithLong(vararg parts: Any?): StringBuilder = appendAll(StringBuilder(), *parts)

    /**
     * Logs [message] followed by the throwable's message as an error under [tag].
     */
    @JvmStatic
    fun logError(e: Throwable?, message: CharSequence?, tag: String?) = DebugUtil.e(tag, "$message${e?.message}")

    @JvmStatic
    fun logException(e: Throwable?, message: CharSequence?, tag: String?) = DebugUtil.e(tag, "$message${e?.message}")
}
