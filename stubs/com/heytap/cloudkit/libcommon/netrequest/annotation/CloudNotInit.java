// Stands in for the cloud SDK's CloudNotInit annotation (com.heytap.cloudkit, vendor code): marks a request sent before the SDK's init.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CloudNotInit {
    boolean value() default true;
}
