/*
 * Runtime-retained function annotation holding a config id and a nonull flag.
 */
package net.ellazo.meta

@MustBeDocumented
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigMethod(
    val configId: String = "",
    val nonull: Boolean = false
)
