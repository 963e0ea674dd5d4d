package norsavia.core;

import android.content.Context;

import java.io.File;

/**
 * Files of the package tracking, under the app's files folder.
 */
final class PackagePaths {
    /** How list items are written: Java serialization, one object per entry. */
    static final class ValueFormat {
    }

    /** How list keys are written: their UTF-8 text. */
    static final class KeyFormat {
    }

    private static final ValueFormat VALUE_FORMAT = new ValueFormat();
    private static final KeyFormat KEY_FORMAT = new KeyFormat();

    private PackagePaths() {
    }

    private static File file(Context context, String name) {
        File dir = new File(context.getFilesDir(), "sdk_packages");
        dir.mkdirs();
        return new File(dir, name);
    }

    static File installedStateFile(Context context) {
        return file(context, "installed.dat");
    }

    static File installedIndexFile(Context context) {
        return file(context, "installed.idx");
    }

    static File removedStateFile(Context context) {
        return file(context, "removed.dat");
    }

    static File removedIndexFile(Context context) {
        return file(context, "removed.idx");
    }

    static File getScanStateFile(Context context) {
        return file(context, "scan_state.dat");
    }

    static KeyFormat getKeyFormat() {
        return KEY_FORMAT;
    }

    static KeyFormat getHashFunction() {
        return KEY_FORMAT;
    }

    static ValueFormat getValueFormat() {
        return VALUE_FORMAT;
    }
}
