/*
 * Marker annotation with no members, kept in class files and allowed on classes and annotation
 * classes.
 */
package annotations

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.ANNOTATION_CLASS)
internal annotation class ClassScopeMarker
