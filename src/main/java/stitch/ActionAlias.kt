package stitch

/**
 * A second key a router method can be found under, kept at runtime for reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ActionAlias(val value: String)
