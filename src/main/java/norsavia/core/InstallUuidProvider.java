/*
 * Gives each install a stable identifier. The first call creates a random UUID, upper-cased under
 * the US locale, and writes it to ksn_uuid.dat in the app's files directory; later calls, even
 * after a restart, read that file back. The value is then cached in a static field, so after a
 * successful call the file is not read again in that process. Any I/O failure reaches the caller
 * as an unchecked RuntimeException that wraps the cause.
 */
package norsavia.core;

import android.content.Context;

import com.norsavia.shared.SafeFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

/**
 * Singleton which provides install uuid.
 */
public final class InstallUuidProvider  {
    /**
     * Null until the first successful call; it is written only while holding the class lock.
     */
    private static String uuid;

    private InstallUuidProvider() {}

    /**
     * Computes or gets from cache install uuid.
     * @param context any context.
     * @return install uuid.
     */
    public static String getUuid(Context context) {
        if (uuid == null) {
            // The second null check inside the lock stops two racing first callers from each
            // creating and storing a different UUID.
            synchronized (InstallUuidProvider.class) {
                if (uuid == null) {
                    File uuidFile = new File(context.getFilesDir(), "ksn_uuid.dat");
                    try {
                        if (!uuidFile.exists()) {
                            SafeFileOutputStream stream = new SafeFileOutputStream(uuidFile);
                            String newUuid = UUID.randomUUID().toString().toUpperCase(Locale.US);
                            try {
                                stream.write(newUuid.getBytes(Charset.defaultCharset()));
                            } catch (IOException e) {
                                // close keeps what was written, so the partial file is removed.
                                stream.close();
                                uuidFile.delete();
                                throw e;
                            }
                            stream.close();
                            uuid = newUuid;
                        } else {
                            RandomAccessFile stream = new RandomAccessFile(uuidFile, "r");
                            byte[] data;
                            try {
                                int len = (int)stream.length();
                                data = new byte[len];
                                stream.readFully(data);
                            } finally {
                                stream.close();
                            }
                            // The whole file content becomes the identifier, decoded with the same
                            // default charset used when it was written.
                            uuid = new String(data, Charset.defaultCharset());
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return uuid;
    }
}
