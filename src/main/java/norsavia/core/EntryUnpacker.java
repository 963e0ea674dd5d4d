package norsavia.core;

import androidx.annotation.NonNull;

import com.norsavia.updater.impl.UnpackEntriesType;

import java.io.File;

/**
 * Unpacks entries into a destination.
 */
public interface EntryUnpacker {
    /**
     * Unpacks entries of the given types into the provided destination.
     */
    UnpackEntriesType unpack(@NonNull File dest,
                             @NonNull UnpackEntriesType typesToUnpack,
                             boolean overwriteExisting);

    /**
     * Releases resources after extraction.
     */
    void cleanup();
}
