// Stands in for the cloud SDK's CloudNeedEncrypt annotation (com.heytap.cloudkit, vendor code): marks a request whose body is encrypted.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CloudNeedEncrypt {
    String version() default "";
}
