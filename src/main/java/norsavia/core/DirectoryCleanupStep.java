package norsavia.core;

import java.io.File;

/**
 * Clears the updater's working folder ("r" under the given folder).
 */
final class DirectoryCleanupStep implements UpdateStep {
    private final String directory;

    DirectoryCleanupStep(String directory) {
        this.directory = directory;
    }

    @Override
    public boolean applyUpdate(UpdateRequest request, ParcelWriter parcel, UpdateOptions updater) {
        return delete(new File(directory, "r"));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
