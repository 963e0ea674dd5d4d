package com.norsavia.shared;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file whole or not at all: the bytes go to a temporary file beside it, which takes the
 * file's name on close.
 */
public final class SafeFileOutputStream extends OutputStream {
    private final File target;
    private final File temp;
    private final FileOutputStream out;

    public SafeFileOutputStream(File target) throws IOException {
        this.target = target;
        this.temp = new File(target.getPath() + ".tmp");
        this.out = new FileOutputStream(temp);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        out.getFD().sync();
        out.close();
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("Cannot write " + target);
        }
    }
}
