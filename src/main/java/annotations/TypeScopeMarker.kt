/*
 * Member-less marker annotation, kept in class files, for classes and annotation classes.
 */
package annotations

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.ANNOTATION_CLASS)
internal annotation class TypeScopeMarker
