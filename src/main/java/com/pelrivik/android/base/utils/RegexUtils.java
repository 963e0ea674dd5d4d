/*
 * Checks that a non-empty input matches a regex in full; null or empty input returns false without
 * compiling the pattern.
 */
package com.pelrivik.android.base.utils;

import androidx.collection.SimpleArrayMap;

import java.util.regex.Pattern;

public final class RegexUtils {
    static {
        new SimpleArrayMap<>();
    }

    public static boolean isMatch(final String regex, final CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
