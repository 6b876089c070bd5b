/*
 * A function annotation kept at runtime, holding one string value.
 */
package app.mimelia

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ConfigName(val value: String)
