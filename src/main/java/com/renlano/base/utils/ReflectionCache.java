/*
 * A single instance from build() keeps two concurrent maps: one from class name to Class, and one
 * from a signature key to a public Method. Each lookup reads its map first, and only on a miss
 * searches and stores the result. A failed search throws before the put, so nothing is stored and
 * the next call searches again.
 */
package com.renlano.base.utils;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up classes and methods by name for reflective calls, keeping what it found so a repeated
 * lookup does not search again.
 */
public final class ReflectionCache {
    private static final ReflectionCache INSTANCE = new ReflectionCache();

    private final ConcurrentHashMap<String, Class<?>> classes = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Method> methods = new ConcurrentHashMap<>();

    public static ReflectionCache build() {
        return INSTANCE;
    }

    public Class<?> forName(String name) throws ClassNotFoundException {
        Class<?> cached = classes.get(name);
        if (cached == null) {
            cached = Class.forName(name);
            classes.put(name, cached);
        }
        return cached;
    }

    public Method getMethod(Class<?> owner, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // The key is the owner's name, '#', the method name, then ',' and each parameter type
        // name; for example, bar(String, int) on a.Foo gives a.Foo#bar,java.lang.String,int.
        StringBuilder key = new StringBuilder(owner.getName()).append('#').append(name);
        for (Class<?> type : parameterTypes) {
            key.append(',').append(type.getName());
        }
        Method cached = methods.get(key.toString());
        if (cached == null) {
            cached = owner.getMethod(name, parameterTypes);
            methods.put(key.toString(), cached);
        }
        return cached;
    }
}
