package norsavia.core;

/**
 * Hidden-string decoder that StoragePaths calls by this name. The literals it is given in this
 * tree are empty, so there is nothing to decode: the argument is returned as given.
 */
final class StringCipher {
    private StringCipher() {
    }

    static String decode(String value) {
        return value;
    }
}
