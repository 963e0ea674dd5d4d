package com.dorrarex.components.utils;

/**
 * Compares class names that may be given in full or relative to their package (".Main").
 */
public final class ClassNameUtils {
    private ClassNameUtils() {
    }

    public static boolean namesMatch(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        if (first.equals(second)) {
            return true;
        }
        return simpleName(first).equals(simpleName(second))
                && (first.startsWith(".") || second.startsWith("."));
    }

    private static String simpleName(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
