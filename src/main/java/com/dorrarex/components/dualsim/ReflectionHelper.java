package com.dorrarex.components.dualsim;

import java.lang.reflect.Method;

/**
 * Finds a one-parameter method among the names given, trying the preferred parameter types first
 * and then the fallback ones.
 */
final class ReflectionHelper {
    private ReflectionHelper() {
    }

    static Method findMethod(Class<?> cls, String[] names, Class<?>[] preferredTypes, Class<?>[] fallbackTypes) {
        for (Class<?>[] types : new Class<?>[][]{preferredTypes, fallbackTypes}) {
            for (String name : names) {
                for (Class<?> type : types) {
                    try {
                        Method method = cls.getMethod(name, type);
                        method.setAccessible(true);
                        return method;
                    } catch (NoSuchMethodException ignored) {
                    }
                }
            }
        }
        return null;
    }
}
