/*
 * Callable property view adding const and lateinit flags, plus an accessor type.
 */
package app.reflect.types

interface PropertyDescriptor<out V> : Callable2<V> {
    public fun isConst(): Boolean
    public fun isLateinit(): Boolean

    interface Accessor<out V> : FunctionDescriptor<V> {
    }
}
