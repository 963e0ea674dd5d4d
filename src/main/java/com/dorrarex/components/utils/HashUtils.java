package com.dorrarex.components.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash helpers: hashCode combining and message digests.
 */
public final class HashUtils {
    private HashUtils() {
    }

    /** Combines a running hash with the next field's hash, the usual 31-multiplier way. */
    public static int combine(int seed, int value) {
        return seed * 31 + value;
    }

    /** Digest of the string's UTF-8 bytes; null when the algorithm is unknown or the text is null. */
    public static byte[] getHash(String text, String algorithm) {
        if (text == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
