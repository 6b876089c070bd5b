/*
 * Runtime-retained, documented value-parameter marker annotation with no members.
 */
package net.ellazo.meta

@MustBeDocumented
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ParameterFlag
