package norsavia.core;

/**
 * The check of the package tracking's scan list when it is read back.
 */
final class PackageSignatures {
    private PackageSignatures() {
    }

    static FileSnapshot.Policy getDefault() {
        return FileSnapshot.DEFAULT_POLICY;
    }
}
