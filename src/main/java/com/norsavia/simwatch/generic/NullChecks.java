/*
 * Provides a null check that throws IllegalArgumentException instead of NullPointerException and
 * otherwise returns its argument.
 */
package com.norsavia.simwatch.generic;

public final class NullChecks {
    private NullChecks() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument cannot be null");
        }
        return value;
    }
}
