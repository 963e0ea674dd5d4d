/*
 * Lists a directory's files, and when the local listing is null or empty, asks the bases storage
 * over its channel for the directory's entries instead. The reply is read as a count followed by
 * that many pairs of type ordinal and path. Only entries that exist locally with the reported
 * kind, regular file or directory, are returned; in every other case the local result is returned
 * as it stands.
 */
package norsavia.core;

import com.norsavia.antivirus.impl.BasesStorage;
import com.norsavia.antivirus.impl.BasesStorage.ItemType;

import java.io.File;
import java.util.ArrayList;

/**
 * {@link FileListFilter} that asks {@link BasesStorage} for the contents of a
 * directory when the directory cannot be listed directly (or is empty).
 */
public final class BasesFileLister extends FileListFilter {

    @Override
    public final File[] listBasesFiles(File directory) {
        BasesStorage storage = BasesStorage.getInstance();
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            ParcelWriter request = storage.channel.newRequest();
            request.write(4);
            request.write(directory.getAbsolutePath());
            ParcelReader reply = request.send();
            if (reply != null && reply.isOk()) {
                int count = reply.readInt();
                if (count != 0) {
                    ArrayList<File> result = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        // The reply's int is used as an index into ItemType.values(), so a value
                        // outside the enum's range throws ArrayIndexOutOfBoundsException.
                        ItemType type = ItemType.values()[reply.readInt()];
                        String path = reply.readString();
                        File item = new File(path);
                        // Keep only items that exist locally with the reported type.
                        switch (type) {
                            case File:
                                if (item.isFile()) {
                                    break;
                                }
                                // continue skips result.add, so a reported path that is missing or
                                // of the other kind is dropped; the returned array can therefore
                                // be empty even when count is nonzero.
                                continue;
                            case Directory:
                                if (item.isDirectory()) {
                                    break;
                                }
                                continue;
                            default:
                                throw new IllegalStateException("Unsupported item type: ".concat(String.valueOf(type)));
                        }
                        result.add(item);
                    }
                    return result.toArray(new File[result.size()]);
                }
            }
        }
        // Reached when the local listing had entries, the reply was missing or not OK, or count
        // was 0; this is null if the directory could not be listed.
        return files;
    }
}
