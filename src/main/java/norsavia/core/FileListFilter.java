package norsavia.core;

import java.io.File;

/**
 * Lists the files of a bases folder.
 */
public abstract class FileListFilter {
    public abstract File[] listBasesFiles(File directory);
}
