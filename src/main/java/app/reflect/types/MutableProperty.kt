/*
 * Describes a property read without a receiver, invocable as a no-argument function, with its
 * delegate and getter.
 */
package app.reflect.types

interface MutableProperty<V> : PropertyDescriptor<V>, Function0<V> {
    public fun getDelegate(): Any?
    fun getGetter(): MutableProperty.MutableGetter<V>

    interface MutableGetter<V> : PropertyDescriptor.Accessor<V>, Function0<V> {
    }
}
