// Stands in for the cloud SDK's CloudRetry annotation (com.heytap.cloudkit, vendor code): marks a request retried on failure.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CloudRetry {
    int maxRetryCount() default 3;

    long retryInterval() default 1000L;

    String[] retryTypes() default {};
}
