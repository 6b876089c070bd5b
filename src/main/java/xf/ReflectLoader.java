/*
 * Finds a static method declared on the given class whose one parameter accepts a Context, calls
 * it with the context and keeps its return in value. load returns the loader itself so value can
 * be read straight after. Every failure, including having no such method, surfaces as
 * ReflectException.
 */
package xf;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Loads a value from a class through reflection: the result of its static method that takes a
 * Context.
 */
public final class ReflectLoader {
    private final Class<?> type;
    public Object value;

    public ReflectLoader(Class<?> type) {
        this.type = type;
    }

    public ReflectLoader load(Context context) {
        for (Method method : type.getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            // isAssignableFrom also matches a parameter typed as a supertype of Context, such as
            // Object. If several methods match, the first one that getDeclaredMethods returns is
            // used, and that order is not fixed.
            if (Modifier.isStatic(method.getModifiers()) && params.length == 1
                    && params[0].isAssignableFrom(Context.class)) {
                try {
                    method.setAccessible(true);
                    value = method.invoke(null, context);
                    return this;
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + ": no static method taking a Context"));
    }
}
