/*
 * A function annotation kept at runtime with no values; only its presence matters.
 */
package app.mimelia

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ConfigMarker
