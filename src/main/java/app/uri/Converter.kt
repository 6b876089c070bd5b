package app.uri

import convert.ConvertContext

/** @param <T> source value type
 * @param <V> destination value type
 */
interface Converter<T, V> {
    /**
     * Convert given source `value` to destination type
     * @param context convert context
     * @param value source value
     * @return A destination type value
     */
    fun convert(value: T, context: ConvertContext): V
}
