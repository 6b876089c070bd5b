/*
 * Narrows Callable2 to functions, adding external, infix, inline and operator modifier flags.
 */
package app.reflect.types

interface FunctionDescriptor<out R> : Callable2<R>, Function<R> {
    public fun isExternal(): Boolean
    public fun isInfix(): Boolean
    public fun isInline(): Boolean
    public fun isOperator(): Boolean
    override fun isSuspend(): Boolean
}
