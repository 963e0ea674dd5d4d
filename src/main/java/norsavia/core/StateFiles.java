package norsavia.core;

import java.io.File;

/**
 * A package state list and the file it is saved in.
 */
final class StateFiles {
    final FileSnapshot<String> snapshot;
    final File file;

    StateFiles(FileSnapshot<String> snapshot, File file) {
        this.snapshot = snapshot;
        this.file = file;
    }
}
