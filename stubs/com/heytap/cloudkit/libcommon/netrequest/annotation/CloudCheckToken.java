// Stands in for the cloud SDK's CloudCheckToken annotation (com.heytap.cloudkit, vendor code): marks a request that needs the account token.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CloudCheckToken {
    boolean value() default true;
}
