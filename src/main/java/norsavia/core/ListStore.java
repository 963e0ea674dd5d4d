package norsavia.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a FileSnapshot: the list's entries, serialized in one file.
 */
final class ListStore {
    private ListStore() {
    }

    static <T> FileSnapshot<T> open(File indexFile, File dataFile, PackagePaths.KeyFormat keyFormat,
                                    PackagePaths.ValueFormat valueFormat, FileSnapshot.Policy policy) {
        return open(dataFile, keyFormat, valueFormat, policy);
    }

    @SuppressWarnings("unchecked")
    static <T> FileSnapshot<T> open(File file, PackagePaths.KeyFormat keyFormat, PackagePaths.ValueFormat valueFormat,
                                    FileSnapshot.Policy policy) {
        FileSnapshot<T> snapshot = new FileSnapshot<>();
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                List<T> items = (List<T>) in.readObject();
                snapshot.entries.addAll(items);
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                if (!policy.dropUnreadable) {
                    throw new IllegalStateException("Unreadable list " + file, e);
                }
            }
        }
        return snapshot;
    }

    static <T> void save(FileSnapshot<T> snapshot, File file, PackagePaths.ValueFormat valueFormat) throws IOException {
        if (!snapshot.modified && file.exists()) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject((Serializable) new ArrayList<>(snapshot.entries));
        }
        snapshot.modified = false;
    }
}
