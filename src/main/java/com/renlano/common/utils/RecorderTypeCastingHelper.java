/*
 * Casts the object to clazz when it is an instance; otherwise returns null.
 */
package com.renlano.common.utils;

public final class RecorderTypeCastingHelper {
    public static <T> T typeCasting(Class<T> clazz, Object o) {
        return (o != null && clazz.isInstance(o)) ? (T) o : null;
    }
}
