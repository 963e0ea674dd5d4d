package norsavia.core;

/**
 * The numeric id of the bases folder, derived from the bases hash (hex): its first 16 digits.
 */
public final class FileIdCalculator {
    private FileIdCalculator() {
    }

    public static long calculate(String hash) {
        if (hash == null || hash.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseUnsignedLong(hash.substring(0, Math.min(16, hash.length())), 16);
        } catch (NumberFormatException e) {
            return hash.hashCode();
        }
    }

    public static long calculateFileId(String hash) {
        return calculate(hash);
    }
}
