/*
 * Describes a property read from a receiver of type T, invocable as a function, exposing its
 * delegate per receiver and a matching getter.
 */
package app.reflect.types

interface DelegatedProperty<T, V> : PropertyDescriptor<V>, Function1<T, V> {
    public fun getDelegate(p0: T): Any?
    fun getGetter(): DelegatedProperty.DelegatedGetter<T, V>

    interface DelegatedGetter<T, V> : PropertyDescriptor.Accessor<V>, Function1<T, V> {
    }
}
