/*
 * Annotation for fields, kept at run time so reflection can read it, with an optional string
 * value.
 */
package app.ralnorix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldMarker {

    String value() default "";
}
