// Stands in for the cloud SDK's CloudReplaceHost annotation (com.heytap.cloudkit, vendor code): marks a request whose host is replaced.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CloudReplaceHost {
    String hostUrl() default "";
}
