/*
 * Describes something callable by positional arguments or a map, exposing its parameters, return
 * type, type parameters, nullable visibility and modifier flags.
 */
package app.reflect.types

interface Callable2<out R> : Annotated {
    public fun call(vararg p0: Any?): R
    public fun callBy(p0: Map<Any?, Any?>): R
    public fun getParameters(): List<Any>
    public fun getReturnType(): FunctionType
    public fun getTypeParameters(): List<Any>
    public fun getVisibility(): Visibility?
    public fun isAbstract(): Boolean
    public fun isFinal(): Boolean
    public fun isOpen(): Boolean
    fun isSuspend(): Boolean
}
