package norsavia.core;

import java.io.File;

/**
 * One file of the antivirus bases.
 */
public final class BaseFile {
    public final File file;

    public BaseFile(File file) {
        this.file = file;
    }
}
