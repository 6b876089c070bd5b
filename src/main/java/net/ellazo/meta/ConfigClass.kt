/*
 * Runtime-retained class annotation holding a config code and an integer type.
 */
package net.ellazo.meta

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigClass(val configCode: String = "", val type: Int = 0)
