/*
 * Describes a named type that can test whether a value is its instance.
 */
package app.reflect.types

interface ClassLike<T> : Typed, Annotated {
    public fun getTypeName(): String
    public fun isInstance(p0: Any?): Boolean
}
