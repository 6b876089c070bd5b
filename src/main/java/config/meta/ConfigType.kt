/*
 * Class-level annotation carrying a config code and an integer type, both with defaults.
 */
package config.meta

@Target(AnnotationTarget.CLASS)
annotation class ConfigType(val configCode: String="", val type: Int = 0)
