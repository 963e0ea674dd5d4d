/*
 * Works out two locations for the scanner. paths[0] is the native library directory, taken from
 * the shared native library config or, when that is null or empty, from the app's own
 * nativeLibraryDir. paths[1] is a decoded subdirectory name under the parent of the app's files
 * directory. getFilesPath exposes only the second.
 */
package norsavia.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class StoragePaths implements PathsProvider {
    public final String[] paths = { null, null };

    public StoragePaths(Context context) {
        String root = context.getFilesDir().getParentFile().getAbsolutePath() + File.separator +
                StringCipher.decode("");
        String libraryPath = com.norsavia.shared.NativeLibraryConfig.getInstance().getNativeLibraryDir();
        if (TextUtils.isEmpty(libraryPath)) {
            libraryPath = context.getApplicationInfo().nativeLibraryDir;
        }

        // Fall back to the default location when the expected library is not in the chosen directory.
        File markerLib = new File(libraryPath, StringCipher.decode(""));
        if (!markerLib.exists()) {
            libraryPath = StringCipher.decode("");
        }

        this.paths[0] = libraryPath;
        this.paths[1] = root;
    }

    @Override
    public final String getFilesPath() {
        return paths[1];
    }
}
